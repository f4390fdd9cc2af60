// Stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation (Minecraft): records the goal a mob was sent to (entity or position); no pathfinding.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class PathNavigation {
    private final Mob mob;
    private Entity targetEntity;
    private BlockPos targetPos;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /**
     * Always returns true and never moves the mob, whereas Minecraft returns false when no path is
     * found.
     */
    public boolean moveTo(Entity entity, double speed) {
        this.targetEntity = entity;
        this.targetPos = entity.blockPosition();
        return true;
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        this.targetEntity = null;
        this.targetPos = BlockPos.containing(x, y, z);
        return true;
    }

    public void stop() {
        targetEntity = null;
        targetPos = null;
    }

    public boolean isDone() {
        return targetPos == null || mob.blockPosition().equals(targetPos);
    }

    public Entity getTargetEntity() {
        return targetEntity;
    }
}
