// Stand-in for net.minecraft.world.entity.EntityType (Minecraft): id, category, size and factory of each entity type the mod names.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.camel.Camel;
import net.minecraft.world.entity.animal.camel.CamelHusk;
import net.minecraft.world.entity.animal.equine.ZombieHorse;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.skeleton.Bogged;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.skeleton.Stray;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>("zombie", MobCategory.MONSTER, 0.6F, 1.95F, Zombie::new);
    public static final EntityType<Skeleton> SKELETON = new EntityType<>("skeleton", MobCategory.MONSTER, 0.6F, 1.99F, Skeleton::new);
    public static final EntityType<Stray> STRAY = new EntityType<>("stray", MobCategory.MONSTER, 0.6F, 1.99F, Stray::new);
    public static final EntityType<Bogged> BOGGED = new EntityType<>("bogged", MobCategory.MONSTER, 0.6F, 1.99F, Bogged::new);
    public static final EntityType<Spider> SPIDER = new EntityType<>("spider", MobCategory.MONSTER, 1.4F, 0.9F, Spider::new);
    public static final EntityType<Creeper> CREEPER = new EntityType<>("creeper", MobCategory.MONSTER, 0.6F, 1.7F, Creeper::new);
    public static final EntityType<Phantom> PHANTOM = new EntityType<>("phantom", MobCategory.MONSTER, 0.9F, 0.5F, Phantom::new);
    public static final EntityType<WitherBoss> WITHER = new EntityType<>("wither", MobCategory.MONSTER, 0.9F, 3.5F, WitherBoss::new);
    public static final EntityType<CamelHusk> CAMEL_HUSK = new EntityType<>("camel_husk", MobCategory.MONSTER, 1.7F, 2.375F, CamelHusk::new);
    public static final EntityType<ZombieHorse> ZOMBIE_HORSE = new EntityType<>("zombie_horse", MobCategory.MONSTER, 1.3964844F, 1.6F, ZombieHorse::new);
    public static final EntityType<Camel> CAMEL = new EntityType<>("camel", MobCategory.CREATURE, 1.7F, 2.375F, Camel::new);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>("lightning_bolt", MobCategory.MISC, 0.0F, 0.0F, LightningBolt::new);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("item", MobCategory.MISC, 0.25F, 0.25F, ItemEntity::new);
    public static final EntityType<ThrownEnderpearl> ENDER_PEARL = new EntityType<>("ender_pearl", MobCategory.MISC, 0.25F, 0.25F, ThrownEnderpearl::new);
    public static final EntityType<Player> PLAYER = new EntityType<>("player", MobCategory.MISC, 0.6F, 1.8F, null);

    private final String id;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final EntityFactory<T> factory;

    private EntityType(String path, MobCategory category, float width, float height, EntityFactory<T> factory) {
        this.id = "minecraft:" + path;
        this.category = category;
        this.width = width;
        this.height = height;
        this.factory = factory;
    }

    /**
     * The spawn reason is ignored and no feature-flag check is made, whereas Minecraft returns
     * null for a type whose features the level has not enabled.
     */
    public T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.create(this, level);
    }

    public MobCategory getCategory() {
        return category;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getDescriptionId() {
        return "entity.minecraft." + id.substring(id.indexOf(':') + 1);
    }

    @Override
    public String toString() {
        return id;
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
