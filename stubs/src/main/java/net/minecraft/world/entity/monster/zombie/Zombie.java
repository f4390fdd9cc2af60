// Stand-in for net.minecraft.world.entity.monster.zombie.Zombie (Minecraft): zombie with its base attributes.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineAttributes() {
        super.defineAttributes();
        defineAttribute(Attributes.FOLLOW_RANGE, 35.0);
        defineAttribute(Attributes.MOVEMENT_SPEED, 0.23);
        defineAttribute(Attributes.ATTACK_DAMAGE, 3.0);
    }

    @Override
    public void tick() {
        // Only defers to super; the real tick also runs the drowned conversion.
        super.tick();
    }
}
