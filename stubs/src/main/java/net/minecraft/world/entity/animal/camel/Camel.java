// Stand-in for net.minecraft.world.entity.animal.camel.Camel (Minecraft): camel with its base attributes; travel is the movement step (no physics here).
package net.minecraft.world.entity.animal.camel;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Camel extends PathfinderMob {
    public Camel(EntityType<? extends Camel> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineAttributes() {
        super.defineAttributes();
        defineAttribute(Attributes.MAX_HEALTH, 32.0);
        defineAttribute(Attributes.MOVEMENT_SPEED, 0.09);
    }

    /**
     * Does nothing here; Minecraft moves the camel.
     */
    public void travel(Vec3 travelVector) {
    }
}
