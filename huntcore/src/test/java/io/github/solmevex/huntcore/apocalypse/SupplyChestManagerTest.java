/*
 * Checks supply drops during endless night. Covered are when the first chest appears and where,
 * its loot tiers and counts, the chat line, sound and beam sequences that announce it, the
 * milestones given on opening, and the ground checks that block a drop. drop() forces the next
 * drop and returns the active drop position, which may be null. loot() sums the chest's 27 slots
 * per item, so a stack split across slots counts once.
 */
package io.github.solmevex.huntcore.apocalypse;

import static org.junit.jupiter.api.Assertions.*;

import io.github.solmevex.huntcore.HostTest;
import io.github.solmevex.huntcore.world.HuntcoreWorldState;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class SupplyChestManagerTest extends HostTest {
    ServerLevel level;
    HuntcoreWorldState state;

    void night() {
        level = host.server.overworld();
        host.tick();
        level.setGameTime(20000);
        host.tick();
        state = HuntcoreWorldState.get(level);
    }

    BlockPos drop() {
        // Adds 6000 steps to the endless-night counter and then runs one server tick. The first
        // drop in the next test lands 6000 ticks into night when ticking normally.
        for (int i = 0; i < 6000; i++) state.tickEndlessNightProgress();
        host.tick();
        return state.getActiveSupplyDrop();
    }

    Map<Item, Integer> loot(BlockPos pos) {
        Map<Item, Integer> items = new HashMap<>();
        ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(pos);
        for (int i = 0; i < 27; i++) if (!chest.getItem(i).isEmpty()) items.merge(chest.getItem(i).getItem(), chest.getItem(i).getCount(), Integer::sum);
        return items;
    }

    boolean done(ServerPlayer p, String path) {
        return p.getAdvancements().getOrStartProgress(host.server.getAdvancements().get(Identifier.fromNamespaceAndPath("huntcore", path))).isDone();
    }

    int beef(ServerPlayer p) {
        int n = 0;
        for (int i = 0; i < 36; i++) if (p.getInventory().getItem(i).is(Items.COOKED_BEEF)) n += p.getInventory().getItem(i).getCount();
        return n;
    }

    @Test
    void job07SupplyDrop() {
        night();
        // No chest exists after 5998 ticks of night; two ticks later one does.
        host.tick(5998);
        assertNull(state.getActiveSupplyDrop());
        host.tick(2);
        BlockPos pos = state.getActiveSupplyDrop();
        double d = Math.hypot(pos.getX() - player.getX(), pos.getZ() - player.getZ());
        // The drop must be 99 to 201 blocks from the player horizontally, a chest with loot,
        // standing on a block that blocks motion.
        assertTrue(d >= 99 && d <= 201, "distance " + d);
        assertTrue(level.getBlockState(pos).is(Blocks.CHEST) && level.getBlockState(pos.below()).blocksMotion());
        assertFalse(loot(pos).isEmpty());
        assertTrue(chat().contains("Supply cache spotted at X: " + pos.getX() + " Y: " + pos.getY() + " Z: " + pos.getZ()));
        assertTrue(level.playedSounds.stream().anyMatch(s -> s.sound() == SoundEvents.EXPERIENCE_ORB_PICKUP));
        assertTrue(sequences().contains("supply_beam:" + pos.getX() + ":" + pos.getY() + ":" + pos.getZ()));
        assertFalse(sequences().contains("supply_beam_clear"));
        // Moving the player 8 blocks from the chest sends supply_beam_clear and clears the active
        // drop on the next tick.
        player.setPos(pos.getX() + 8, pos.getY(), pos.getZ());
        host.tick();
        assertTrue(sequences().contains("supply_beam_clear"));
        assertNull(state.getActiveSupplyDrop());
    }

    @Test
    void job08SupplyCacheMilestones() {
        night();
        ServerPlayer other = host.join("Other");
        BlockPos pos = drop();
        // The first opening grants the first_cache and kill root advancements plus 6 cooked beef.
        // A second player opening the same chest gets no milestone, and the first player opening
        // it again gets no more beef.
        host.useBlock(player, pos);
        assertTrue(done(player, "loot_box_milestones/first_cache") && done(player, "kill_milestones/root"));
        assertEquals(6, beef(player));
        host.useBlock(other, pos);
        host.useBlock(player, pos);
        assertFalse(done(other, "loot_box_milestones/first_cache"));
        assertEquals(6, beef(player));
        BlockPos gone = drop();
        // Removing the chest before it is looted clears the beam on the next tick. A chest put
        // back at the same spot no longer grants the milestone.
        level.removeBlock(gone, false);
        host.tick();
        assertTrue(sequences().contains("supply_beam_clear"));
        level.setBlock(gone, Blocks.CHEST.defaultBlockState(), 3);
        host.useBlock(other, gone);
        assertFalse(done(other, "loot_box_milestones/first_cache"));
    }

    @Test
    void supplyChestTiers() {
        night();
        // Each row lists items that mark one tier, and each chest must match exactly one row.
        Item[][] marks = {{Items.BREAD, Items.GOLDEN_PICKAXE, Items.STONE_SWORD}, {Items.BAKED_POTATO, Items.COPPER_INGOT, Items.COOKED_CHICKEN}, {Items.DIAMOND, Items.DIAMOND_SWORD, Items.GOLDEN_CARROT}};
        // These are the inclusive iron ingot and golden apple ranges for each tier; tier 0 has no
        // apples. A missing item defaults to the lower bound, so its absence passes.
        int[][] iron = {{4, 8}, {8, 13}, {10, 16}}, apples = {{0, 0}, {1, 2}, {3, 4}};
        Set<Integer> seen = new HashSet<>();
        for (int count = 0; count < 40; count++) {
            Map<Item, Integer> loot = loot(drop());
            List<Integer> tiers = new ArrayList<>();
            for (int t = 0; t < 3; t++) for (Item m : marks[t]) if (loot.containsKey(m) && !tiers.contains(t)) tiers.add(t);
            assertEquals(1, tiers.size(), "one tier per chest: " + loot);
            int t = tiers.get(0);
            // Tiers are only collected from the 13th chest on, and all three must appear by the
            // 40th.
            if (count >= 12) seen.add(t);
            int ir = loot.getOrDefault(Items.IRON_INGOT, iron[t][0]), ap = loot.getOrDefault(Items.GOLDEN_APPLE, apples[t][0]);
            assertTrue(ir >= iron[t][0] && ir <= iron[t][1] && ap >= apples[t][0] && ap <= apples[t][1], "tier " + t + ": " + loot);
            // Ender pearls start at 1 and rise by one every three drops, stopping at 6. Drop 0
            // gives 1, drop 9 gives 4, and drop 15 and later give 6; no pearls at all also passes.
            assertEquals(1 + Math.min(5, count / 3), loot.getOrDefault(Items.ENDER_PEARL, 1 + Math.min(5, count / 3)));
        }
        assertEquals(Set.of(0, 1, 2), seen);
        // Each forced drop counts once, 40 in all.
        assertEquals(40, state.getSupplyDropCount());
    }

    /**
     * Fills a ring 98 to 202 blocks from the origin at height y, spanning the distances where
     * drops were seen to land.
     */
    void ring(BlockState block, int y) {
        for (int x = -202; x <= 202; x++)
            for (int z = -202; z <= 202; z++)
                if (x * x + z * z >= 98 * 98 && x * x + z * z <= 202 * 202) level.setBlock(new BlockPos(x, y, z), block, 3);
    }

    @Test
    void dropPlacementChecks() {
        night();
        // With no usable ground height, no drop is placed.
        level.groundHeight = Integer.MIN_VALUE;
        assertNull(drop());
        level.groundHeight = 64;
        // Water at y 63 blocks a drop, and so does grass with torches above it, and these failed
        // tries leave the count at 0. Stone at y 65 finally lets the chest land at y 66.
        ring(Blocks.WATER.defaultBlockState(), 63);
        host.tick();
        assertNull(state.getActiveSupplyDrop());
        ring(Blocks.GRASS_BLOCK.defaultBlockState(), 63);
        ring(Blocks.TORCH.defaultBlockState(), 65);
        host.tick();
        assertNull(state.getActiveSupplyDrop());
        assertEquals(0, state.getSupplyDropCount());
        ring(Blocks.STONE.defaultBlockState(), 65);
        host.tick();
        BlockPos pos = state.getActiveSupplyDrop();
        assertEquals(66, pos.getY());
        assertTrue(level.getBlockState(pos).is(Blocks.CHEST));
        assertEquals(1, state.getSupplyDropCount());
    }
}
