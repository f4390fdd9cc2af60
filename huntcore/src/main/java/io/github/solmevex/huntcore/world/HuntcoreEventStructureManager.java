/*
 * Buffs spiders that load into a server level during the endless night if a trial spawner block
 * entity lies near them. Each qualifying spider gets one random roll, and a tag on the entity
 * stops later loads from rolling again.
 */
package io.github.solmevex.huntcore.world;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.TrialSpawnerBlockEntity;

public final class HuntcoreEventStructureManager {
    /**
     * Entity tags are saved with the entity, so a spider reloaded from disk keeps this mark.
     */
    private static final String SPIDER_EFFECT_TAG = "huntcore.event1_spider_effect";

    public void register() {
    }

    public void onEntityLoaded(Entity entity, Level world) {
        if (!(world instanceof ServerLevel serverLevel) || !(entity instanceof Spider spider)) {
            return;
        }

        if (!HuntcoreWorldState.get(serverLevel).isEndlessNightStarted()) {
            return;
        }

        if (spider.entityTags().contains(SPIDER_EFFECT_TAG)) {
            return;
        }

        BlockPos spiderPos = spider.blockPosition();
        // The box spans 21 by 17 by 21 blocks, 7497 positions, and is scanned until the first
        // trial spawner is found.
        BlockPos minPos = spiderPos.offset(-10, -8, -10);
        BlockPos maxPos = spiderPos.offset(10, 8, 10);
        for (BlockPos checkPos : BlockPos.betweenClosed(minPos, maxPos)) {
            BlockEntity blockEntity = serverLevel.getBlockEntity(checkPos);
            if (!(blockEntity instanceof TrialSpawnerBlockEntity)) {
                continue;
            }

            applySpiderEffect(spider, serverLevel.getRandom());
            // The tag is added even when the roll grants nothing, so that spider never gets a
            // second chance.
            spider.addTag(SPIDER_EFFECT_TAG);
            return;
        }
    }

    private void applySpiderEffect(Spider spider, RandomSource random) {
        int roll = random.nextInt(4);
        switch (roll) {
            case 0 -> spider.addEffect(new MobEffectInstance(MobEffects.SPEED, 20 * 60, 0, false, false, true));
            case 1 -> spider.addEffect(new MobEffectInstance(MobEffects.STRENGTH, 20 * 60, 0, false, false, true));
            case 2 -> spider.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 500, 0, false, false, true));
            default -> {
            }
        }
    }
}
