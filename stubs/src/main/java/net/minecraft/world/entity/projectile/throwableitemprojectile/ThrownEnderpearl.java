// Stand-in for net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl (Minecraft): a thrown pearl with owner, item and launch motion; no flight.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ThrownEnderpearl extends Entity {
    private Entity owner;
    private ItemStack item = ItemStack.EMPTY;

    public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) {
        super(type, level);
    }

    public ThrownEnderpearl(Level level, LivingEntity owner, ItemStack item) {
        this(EntityType.ENDER_PEARL, level);
        this.owner = owner;
        this.item = item;
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
    }

    public ItemStack getItem() {
        return item;
    }

    /**
     * inaccuracy is ignored, unlike the real shoot, which adds random spread; only the normalized
     * direction scaled by velocity remains.
     */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        double length = Math.sqrt(x * x + y * y + z * z);
        if (length < 1.0E-7) {
            setDeltaMovement(new Vec3(0.0, 0.0, 0.0));
            return;
        }
        setDeltaMovement(new Vec3(x / length * velocity, y / length * velocity, z / length * velocity));
    }
}
