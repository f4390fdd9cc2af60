// Stand-in for net.minecraft.world.entity.monster.spider.Spider (Minecraft): spider with its base attributes.
package net.minecraft.world.entity.monster.spider;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Spider extends Monster {
    public Spider(EntityType<? extends Spider> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineAttributes() {
        super.defineAttributes();
        defineAttribute(Attributes.MAX_HEALTH, 16.0);
        defineAttribute(Attributes.MOVEMENT_SPEED, 0.3);
    }
}
