// Stand-in for net.minecraft.world.entity.monster.Monster (Minecraft): hostile pathfinding mobs, with an attack damage attribute.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Monster extends PathfinderMob {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineAttributes() {
        super.defineAttributes();
        defineAttribute(Attributes.ATTACK_DAMAGE, 2.0);
    }
}
