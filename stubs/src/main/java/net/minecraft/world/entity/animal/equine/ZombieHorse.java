// Stand-in for net.minecraft.world.entity.animal.equine.ZombieHorse (Minecraft): zombie horse with its base attributes.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Here a PathfinderMob, whereas the real class extends AbstractHorse.
 */
public class ZombieHorse extends PathfinderMob {
    public ZombieHorse(EntityType<? extends ZombieHorse> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineAttributes() {
        super.defineAttributes();
        defineAttribute(Attributes.MAX_HEALTH, 25.0);
        defineAttribute(Attributes.MOVEMENT_SPEED, 0.2);
    }
}
