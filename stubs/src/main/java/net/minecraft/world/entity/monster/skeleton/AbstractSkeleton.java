// Stand-in for net.minecraft.world.entity.monster.skeleton.AbstractSkeleton (Minecraft): skeleton kinds, spawned holding a bow.
package net.minecraft.world.entity.monster.skeleton;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public abstract class AbstractSkeleton extends Monster {
    protected AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineAttributes() {
        super.defineAttributes();
        defineAttribute(Attributes.MOVEMENT_SPEED, 0.25);
    }

    @Override
    protected void populateDefaultEquipmentSlots() {
        // Always just a bow, without the random armor the real method adds through super.
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
    }
}
