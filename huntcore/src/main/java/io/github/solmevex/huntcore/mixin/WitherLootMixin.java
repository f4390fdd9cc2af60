/*
 * Replaces the wither's item drop in dropCustomDeathLoot with an enchanted netherite chestplate.
 * Every spawnAtLocation(ServerLevel, ItemLike) call in that method is redirected here. The item it
 * was given is ignored, and the chestplate is spawned at the wither in its place.
 */
package io.github.solmevex.huntcore.mixin;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(WitherBoss.class)
public abstract class WitherLootMixin extends Monster {
    protected WitherLootMixin(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    @Redirect(
        method = "dropCustomDeathLoot",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/entity/boss/wither/WitherBoss;spawnAtLocation(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/level/ItemLike;)Lnet/minecraft/world/entity/item/ItemEntity;"
        )
    )
    private ItemEntity huntcore$replaceNetherStarDrop(
        WitherBoss wither,
        ServerLevel level,
        ItemLike ignoredItem
    ) {
        ItemStack chestplate = new ItemStack(Items.NETHERITE_CHESTPLATE);
        // Enchantments are looked up from the level's registry at drop time; lookupOrThrow and
        // getOrThrow throw if the registry or an entry is missing, which aborts the drop.
        Registry<Enchantment> enchantments = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        chestplate.enchant(enchantments.getOrThrow(Enchantments.PROTECTION), 4);
        chestplate.enchant(enchantments.getOrThrow(Enchantments.UNBREAKING), 3);
        chestplate.enchant(enchantments.getOrThrow(Enchantments.MENDING), 1);
        chestplate.enchant(enchantments.getOrThrow(Enchantments.THORNS), 3);
        ItemEntity itemEntity = wither.spawnAtLocation(level, chestplate);
        // spawnAtLocation can return null; in that case no item exists and null goes back to the
        // caller. Otherwise the dropped item gets an extended lifetime, glows, and is made
        // invulnerable.
        if (itemEntity != null) {
            itemEntity.setExtendedLifetime();
            itemEntity.setGlowingTag(true);
            itemEntity.setInvulnerable(true);
        }
        return itemEntity;
    }
}
