/*
 * Checks how the mob director and difficulty scaler shape hostile mobs. Covered are zombie
 * targeting and speed at night, changes made when a mob loads, extra hunter spawns around the
 * player, charged creeper spawns, camel husk travel speed, and per-difficulty scaling. Several
 * tests change fields on the shared HuntcoreMod.CONFIG so events happen within a few hundred
 * ticks, then put the old values back in finally blocks, since that object outlives each test.
 * Speed checks divide an attribute's value by its base value, which isolates the difficulty
 * multiplier from changes made to the base itself.
 */
package io.github.solmevex.huntcore.ai;

import static org.junit.jupiter.api.Assertions.*;

import io.github.solmevex.huntcore.HostTest;
import io.github.solmevex.huntcore.HuntcoreMod;
import io.github.solmevex.huntcore.config.HuntcoreDifficulty;
import io.github.solmevex.huntcore.config.HuntcoreGameRules;

import java.util.Collections;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.camel.CamelHusk;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.zombie.Zombie;

import org.junit.jupiter.api.Test;

class HuntcoreMobDirectorTest extends HostTest {
    private ServerLevel lvl() {
        return host.server.overworld();
    }

    /**
     * Ticks once, jumps game time to 20000 and ticks again so the mod sees night begin.
     */
    private void night() {
        host.tick();
        lvl().setGameTime(20000);
        host.tick();
    }

    private Zombie zombie(double x) {
        Zombie zombie = new Zombie(EntityType.ZOMBIE, lvl());
        zombie.setPos(x, 64, 0.5);
        lvl().addFreshEntity(zombie);
        return zombie;
    }

    /**
     * Finds every zombie within 64 blocks of the player's bounding box on each axis.
     */
    private List<Zombie> zombies() {
        return lvl().getEntitiesOfClass(Zombie.class, player.getBoundingBox().inflate(64, 64, 64), z -> true);
    }

    private void difficulty(HuntcoreDifficulty difficulty) {
        lvl().getGameRules().set(HuntcoreGameRules.DIFFICULTY, difficulty, host.server);
    }

    @Test
    void job11PursuitAndTuning() {
        int phaseTwo = HuntcoreMod.CONFIG.phaseTwoNightTicks;
        // Phase two is cut to 40 night ticks so the phase_two sequence falls inside the 300 ticks
        // this test runs.
        HuntcoreMod.CONFIG.phaseTwoNightTicks = 40;
        try {
            night();
            Zombie zombie = zombie(20.5);
            AttributeInstance speed = zombie.getAttribute(Attributes.MOVEMENT_SPEED);
            assertNull(zombie.getTarget());
            // Before any tick the new zombie has no target, and its speed carries no multiplier on
            // top of its base.
            assertEquals(1.0, speed.getValue() / speed.getBaseValue(), 1e-9);
            difficulty(HuntcoreDifficulty.EASY);
            // After 200 ticks under EASY the zombie targets the player, its follow range is at
            // least the base detection radius and its base speed is at least 0.265. The EASY
            // multiplier then halves the final speed relative to that base.
            host.tick(200);
            assertSame(player, zombie.getTarget());
            assertTrue(zombie.getAttribute(Attributes.FOLLOW_RANGE).getBaseValue() >= HuntcoreMod.CONFIG.baseDetectionRadius);
            assertTrue(speed.getBaseValue() >= 0.265, "late-night zombie speed: " + speed.getBaseValue());
            assertEquals(0.5, speed.getValue() / speed.getBaseValue(), 1e-9);
            host.tick(100);
            // phase_two must play exactly once, even though night keeps running after it.
            assertEquals(1, Collections.frequency(sequences(), "phase_two"));
        } finally {
            HuntcoreMod.CONFIG.phaseTwoNightTicks = phaseTwo;
        }
    }

    @Test
    void job12SpawnShapingOnLoad() {
        Phantom phantom = new Phantom(EntityType.PHANTOM, lvl());
        lvl().addFreshEntity(phantom);
        // A phantom loaded through the director has its max health set to 10 and current health no
        // higher, even before night() is called.
        HuntcoreMod.getMobDirector().onEntityLoaded(phantom, lvl());
        assertEquals(10.0, phantom.getMaxHealth(), 1e-6);
        assertTrue(phantom.getHealth() <= 10.0F);

        night();
        Skeleton skeleton = new Skeleton(EntityType.SKELETON, lvl());
        skeleton.setPos(8.5, 64, 3.5);
        lvl().addFreshEntity(skeleton);
        // At night, a skeleton added near the player is removed, and a zombie appears at exactly
        // its x and z, already targeting the player.
        assertTrue(skeleton.isRemoved());
        Zombie replacement = zombies().stream().filter(z -> z.getX() == 8.5 && z.getZ() == 3.5).findFirst().orElseThrow();
        assertSame(player, replacement.getTarget());
    }

    @Test
    void job13ExtraNightSpawns() {
        int cap = HuntcoreMod.CONFIG.maxNearbyNightHuntersPerPlayer;
        // Hunters near the player are capped at 3. Starting from none, 400 ticks of night must
        // fill that cap and go no further.
        HuntcoreMod.CONFIG.maxNearbyNightHuntersPerPlayer = 3;
        try {
            night();
            assertTrue(zombies().isEmpty());
            host.tick(400);
            List<Zombie> hunters = zombies();
            assertEquals(3, hunters.size());
            for (Zombie hunter : hunters) {
                assertSame(player, hunter.getTarget());
                double distance = Math.sqrt(hunter.distanceToSqr(player));
                // Each extra hunter must be between 12 and 30 blocks from the player, at y 64.
                assertTrue(distance > 12 && distance < 30, "spawn distance " + distance);
                assertEquals(64.0, hunter.getY());
            }
        } finally {
            HuntcoreMod.CONFIG.maxNearbyNightHuntersPerPlayer = cap;
        }
    }

    @Test
    void chargedCreepersSpawnUnhurt() {
        int start = HuntcoreMod.CONFIG.chargedCreeperStartNightTicks;
        double chance = HuntcoreMod.CONFIG.chargedCreeperSpawnChance;
        int interval = HuntcoreMod.CONFIG.chargedCreeperSpawnIntervalTicks;
        // With start 0, chance 1 and interval 200, exactly one creeper must appear in the first
        // 200 ticks of night, with the night spawn boost rule turned off.
        HuntcoreMod.CONFIG.chargedCreeperStartNightTicks = 0;
        HuntcoreMod.CONFIG.chargedCreeperSpawnChance = 1.0;
        HuntcoreMod.CONFIG.chargedCreeperSpawnIntervalTicks = 200;
        try {
            night();
            lvl().getGameRules().set(HuntcoreGameRules.NIGHT_SPAWN_BOOST, false, host.server);
            host.tick(200);
            List<Creeper> creepers = lvl().getEntitiesOfClass(Creeper.class, player.getBoundingBox().inflate(64, 64, 64), c -> true);
            assertEquals(1, creepers.size());
            assertTrue(creepers.get(0).isPowered());
            // That creeper must be charged, yet not burning and at full health.
            assertFalse(creepers.get(0).isOnFire(), "no fire from the charging bolt");
            assertEquals(creepers.get(0).getMaxHealth(), creepers.get(0).getHealth());
        } finally {
            HuntcoreMod.CONFIG.chargedCreeperStartNightTicks = start;
            HuntcoreMod.CONFIG.chargedCreeperSpawnChance = chance;
            HuntcoreMod.CONFIG.chargedCreeperSpawnIntervalTicks = interval;
        }
    }

    @Test
    void job16CamelHuskTravel() {
        CamelHusk moving = new CamelHusk(EntityType.CAMEL_HUSK, lvl());
        CamelHusk resting = new CamelHusk(EntityType.CAMEL_HUSK, lvl());
        lvl().addFreshEntity(moving);
        lvl().addFreshEntity(resting);
        // Only the camel husk that is moving is tuned; the resting one keeps speed 0.
        moving.setSpeed(0.05F);
        HuntcoreMod.getMobDirector().enforceMountedHunterTravelSpeed(lvl(), moving);
        HuntcoreMod.getMobDirector().enforceMountedHunterTravelSpeed(lvl(), resting);
        double tuned = moving.getAttribute(Attributes.MOVEMENT_SPEED).getValue();
        // The expected speed is 0.09 scaled by 0.265 / 0.23, about 0.1037. The entity's current
        // speed must be set to the same value as the attribute.
        assertEquals(0.09 * 0.265 / 0.23, tuned, 1e-3);
        assertEquals((float) tuned, moving.getSpeed(), 1e-6);
        assertEquals(0.0F, resting.getSpeed());
    }

    @Test
    void difficultyScaling() {
        // For a phantom limit of 3, EASY, MEDIUM and HARD give 1, 2 and 3, and EASY does not go
        // below 1 for a limit of 1. A zombie weight of 48 gives 24, 32 and 48: half, two thirds
        // and all of it.
        assertEquals(List.of(1, 2, 3), List.of(HuntcoreDifficulty.EASY.phantomLimit(3), HuntcoreDifficulty.MEDIUM.phantomLimit(3), HuntcoreDifficulty.HARD.phantomLimit(3)));
        assertEquals(1, HuntcoreDifficulty.EASY.phantomLimit(1));
        assertEquals(List.of(24, 32, 48), List.of(HuntcoreDifficulty.EASY.zombieSpawnWeight(48), HuntcoreDifficulty.MEDIUM.zombieSpawnWeight(48), HuntcoreDifficulty.HARD.zombieSpawnWeight(48)));

        HuntcoreDifficultyScaler scaler = new HuntcoreDifficultyScaler();
        int ramp = HuntcoreMod.CONFIG.difficultyRampDays;
        try {
            // With ramp days at 0, the scaler returns the top values at once: aggression of 1 plus
            // the progressive bonus, and the maximum detection radius. With the scaling rule off,
            // it returns 1 and the base radius.
            HuntcoreMod.CONFIG.difficultyRampDays = 0;
            host.tick();
            assertEquals(1.0 + HuntcoreMod.CONFIG.progressiveAggressionBonus, scaler.getAggressionMultiplier(lvl(), HuntcoreMod.CONFIG), 1e-9);
            assertEquals(HuntcoreMod.CONFIG.maximumDetectionRadius, scaler.getDetectionRadius(lvl(), HuntcoreMod.CONFIG), 1e-9);
            lvl().getGameRules().set(HuntcoreGameRules.DIFFICULTY_SCALING, false, host.server);
            assertEquals(1.0, scaler.getAggressionMultiplier(lvl(), HuntcoreMod.CONFIG), 1e-9);
            assertEquals(HuntcoreMod.CONFIG.baseDetectionRadius, scaler.getDetectionRadius(lvl(), HuntcoreMod.CONFIG), 1e-9);
        } finally {
            HuntcoreMod.CONFIG.difficultyRampDays = ramp;
        }

        night();
        Zombie zombie = zombie(5.5);
        AttributeInstance speed = zombie.getAttribute(Attributes.MOVEMENT_SPEED);
        // The same zombie is reloaded under each difficulty in turn, and value over base must
        // equal that difficulty's scale every time. So a reload replaces the multiplier instead of
        // stacking it, in any order.
        for (HuntcoreDifficulty difficulty : List.of(HuntcoreDifficulty.MEDIUM, HuntcoreDifficulty.EASY, HuntcoreDifficulty.HARD)) {
            difficulty(difficulty);
            HuntcoreMod.getMobDirector().onEntityLoaded(zombie, lvl());
            assertEquals(difficulty.scale(), speed.getValue() / speed.getBaseValue(), 1e-9, difficulty.name());
        }
    }
}
