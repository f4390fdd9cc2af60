// Stand-in for net.minecraft.world.entity.monster.Creeper (Minecraft): swell, swell direction, ignition, powered state; explodes (is removed) at full swell.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private int swell;
    private int maxSwell = 30;
    private int swellDir = -1;
    private boolean powered;
    private boolean ignited;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineAttributes() {
        super.defineAttributes();
        defineAttribute(Attributes.MOVEMENT_SPEED, 0.25);
    }

    @Override
    public void tick() {
        if (isAlive()) {
            if (ignited) {
                setSwellDir(1);
            }
            swell = Math.max(0, swell + swellDir);
            if (swell >= maxSwell) {
                swell = maxSwell;
                explodeCreeper();
            }
        }
        super.tick();
    }

    private void explodeCreeper() {
        // Only removes the creeper; the real one also makes an explosion and may leave an effect
        // cloud.
        discard();
    }

    public int getSwellDir() {
        return swellDir;
    }

    public void setSwellDir(int direction) {
        this.swellDir = direction;
    }

    public boolean isPowered() {
        return powered;
    }

    public void thunderHit(ServerLevel level, LightningBolt lightning) {
        // A strike sets the creeper alight for 8 seconds and deals 5 damage before powering it.
        setRemainingFireTicks(160);
        // Takes health off directly, with no lightning damage source as the real strike uses.
        setHealth(getHealth() - 5.0F);
        powered = true;
    }
}
