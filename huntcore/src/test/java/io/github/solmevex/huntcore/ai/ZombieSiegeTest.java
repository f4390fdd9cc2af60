/*
 * Checks how zombies break and place blocks to reach a player. Each test calls the director's
 * per-zombie tick directly on zombies built at exact positions with empty hands. The BeforeEach
 * puts every test at night, and block layouts sit at z = 0 so that placed blocks and zombies share
 * one line. siegeTick zeroes tickCount so the break and pillar intervals fall due on that call.
 * Test ordering puts the budget test first, since the director counts its per-tick budget by tick
 * number across tests.
 */
package io.github.solmevex.huntcore.ai;

import static org.junit.jupiter.api.Assertions.*;

import io.github.solmevex.huntcore.HostTest;
import io.github.solmevex.huntcore.HuntcoreMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ZombieSiegeTest extends HostTest {
    private ServerLevel lvl;

    @BeforeEach
    void night() {
        lvl = host.server.overworld();
        host.tick();
        lvl.setGameTime(20000);
        host.tick();
    }

    private Zombie zombie(double x, double y) {
        Zombie zombie = new Zombie(EntityType.ZOMBIE, lvl);
        zombie.setPos(x, y, 0.5);
        lvl.addFreshEntity(zombie);
        zombie.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        return zombie;
    }

    /** What ZombieMixin does at the end of a zombie's tick, on a tick where the zombie's break and pillar intervals come round. */
    private void siegeTick(Zombie... zombies) {
        for (Zombie zombie : zombies) {
            zombie.tickCount = 0;
            HuntcoreMod.getMobDirector().tickZombieDirect(lvl, zombie);
        }
    }

    private void set(int x, int y, Block block) {
        lvl.setBlock(new BlockPos(x, y, 0), block.defaultBlockState(), 3);
    }

    private Block at(int x, int y) {
        return lvl.getBlockState(new BlockPos(x, y, 0)).getBlock();
    }

    @Test
    void job14ZombieSiege() {
        set(4, 64, Blocks.STONE);
        set(4, 65, Blocks.STONE);
        // The zombie is at x 6.5, with stone at x 4 at feet and head height. One siege tick makes
        // it target the player, points its navigation at them and breaks only the feet-level
        // block.
        Zombie zombie = zombie(6.5, 64);
        siegeTick(zombie);
        assertSame(player, zombie.getTarget());
        assertSame(player, zombie.getNavigation().getTargetEntity());
        assertSame(Blocks.AIR, at(4, 64));
        assertSame(Blocks.STONE, at(4, 65));
    }

    // The director lives as long as the game and keeps its siege budget by tick number, while
    // every test starts a server at tick 0, so this runs first, before any slot has been spent.
    @Test
    @Order(1)
    void siegeBudgetPerTick() {
        int budget = HuntcoreMod.CONFIG.maxSiegeActorsPerTick;
        // With a budget of 2, eight zombies facing a 4-high stone column break two blocks on the
        // first call. One host tick later, a new tick number frees two more slots, so 4 are gone
        // in total, not 16.
        HuntcoreMod.CONFIG.maxSiegeActorsPerTick = 2;
        try {
            for (int y = 64; y <= 67; y++) {
                set(4, y, Blocks.STONE);
            }
            List<Zombie> zombies = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                Zombie zombie = zombie(6.5, 64);
                zombie.setTarget(player);
                zombies.add(zombie);
            }
            Zombie[] all = zombies.toArray(new Zombie[0]);
            // Counts non-air blocks over x 1 to 8, y 60 to 68, z -3 to 3, so any break near the
            // column shows up.
            int before = solidBlocks();
            siegeTick(all);
            assertEquals(before - 2, solidBlocks());
            host.tick();
            siegeTick(all);
            assertEquals(before - 4, solidBlocks());
        } finally {
            HuntcoreMod.CONFIG.maxSiegeActorsPerTick = budget;
        }
    }

    @Test
    void siegeCadenceLetsEveryZombieBreak() {
        // Builds a stone wall at x 4, 5 high and 7 wide.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(4, 64, -3), new BlockPos(4, 68, 3))) {
            lvl.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
        }
        Zombie[] zombies = {zombie(6.5, 64), zombie(6.5, 64)};
        int[] breaks = new int[2];
        // Runs 45 real ticks and ticks both zombies after each one, without zeroing tickCount, so
        // their own cadence decides when they break. Each zombie must break at least once.
        for (int tick = 0; tick < 45; tick++) {
            host.tick();
            for (int i = 0; i < 2; i++) {
                int before = solidBlocks();
                HuntcoreMod.getMobDirector().tickZombieDirect(lvl, zombies[i]);
                breaks[i] += before - solidBlocks();
            }
        }
        assertTrue(breaks[0] > 0 && breaks[1] > 0, "blocks broken per zombie: " + breaks[0] + ", " + breaks[1]);
    }

    private int solidBlocks() {
        int count = 0;
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(1, 60, -3), new BlockPos(8, 68, 3))) {
            count += lvl.getBlockState(pos).isAir() ? 0 : 1;
        }
        return count;
    }

    @Test
    void breakerTargetChoice() {
        // Lays a bedrock floor at y 63 across x 1 to 8 and z -2 to 2.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(1, 63, -2), new BlockPos(8, 63, 2))) {
            lvl.setBlock(pos, Blocks.BEDROCK.defaultBlockState(), 3);
        }
        set(4, 64, Blocks.STONE);
        set(4, 65, Blocks.STONE);
        Zombie first = zombie(6.5, 64);
        siegeTick(first);
        assertSame(Blocks.AIR, at(4, 64), "feet-level block between zombie and player");
        assertSame(Blocks.STONE, at(4, 65));

        set(4, 64, Blocks.BEDROCK);
        Zombie second = zombie(6.5, 64);
        siegeTick(second);
        assertSame(Blocks.BEDROCK, at(4, 64));
        assertSame(Blocks.AIR, at(4, 65), "head-level block when the feet block is unbreakable");

        double hardness = HuntcoreMod.CONFIG.zombieBreakHardness;
        // A hardness cap of 1.0 is below stone's hardness, so neither stone block may be broken.
        HuntcoreMod.CONFIG.zombieBreakHardness = 1.0;
        try {
            set(4, 65, Blocks.STONE);
            set(4, 64, Blocks.STONE);
            Zombie third = zombie(6.5, 64);
            siegeTick(third);
            assertSame(Blocks.STONE, at(4, 64), "stone is harder than zombieBreakHardness");
            assertSame(Blocks.STONE, at(4, 65));
        } finally {
            HuntcoreMod.CONFIG.zombieBreakHardness = hardness;
        }

        // The player moves to y 60, below a digger standing at y 67, and the stone at y 66
        // directly under the digger must go.
        player.setPos(0.5, 60, 0.5);
        Zombie digger = zombie(1.5, 67);
        set(1, 66, Blocks.STONE);
        siegeTick(digger);
        assertSame(Blocks.AIR, at(1, 66), "digs straight down toward a player below");
    }

    @Test
    void stuckZombieTunnelsTowardAVisiblePlayer() {
        player.setPos(0.5, 64, 0.5);
        set(5, 66, Blocks.STONE);
        Zombie zombie = zombie(6.5, 66);
        // Each loop pass is one siege call plus one host tick. For six passes without movement the
        // stone stays, because the player is in sight; the seventh call breaks it.
        for (int sample = 0; sample < 6; sample++) {
            siegeTick(zombie);
            host.tick();
            assertSame(Blocks.STONE, at(5, 66), "the player is in sight, so nothing is broken before the zombie is stuck");
        }
        siegeTick(zombie);
        assertSame(Blocks.AIR, at(5, 66), "tunnels after six samples without moving");
    }

    @Test
    void pillarAndBridgeChoice() {
        // A stone column at x 0, from y 64 to 69, holds the player on top at y 70.
        for (int y = 64; y <= 69; y++) {
            set(0, y, Blocks.STONE);
        }
        player.setPos(0.5, 70, 0.5);
        Zombie climber = zombie(1.5, 64);
        // A zombie at y 64 beside the column places dirt under itself and ends up at y 65.
        siegeTick(climber);
        assertSame(Blocks.DIRT, at(1, 64), "pillars under itself toward a player 6 blocks up");
        assertEquals(65.0, climber.getY());

        for (int y = 64; y <= 68; y++) {
            set(6, y, Blocks.STONE);
        }
        // A zombie stands at y 69 on a perch at x 6 whose top is y 68, with the player one block
        // higher. It places dirt at (5,68) toward the player and stays at y 69.
        Zombie bridger = zombie(6.5, 69);
        siegeTick(bridger);
        assertSame(Blocks.DIRT, at(5, 68), "bridges from its perch toward a player 1 block up");
        assertEquals(69.0, bridger.getY());
    }
}
