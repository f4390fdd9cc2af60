/*
 * Tests the kill, loot box and trial milestones. Advancements are granted at set counts. Item
 * rewards go into the player's inventory, and whatever does not fit is dropped as item entities.
 * Trial progress is counted per player.
 */
package io.github.solmevex.huntcore.progress;

import static org.junit.jupiter.api.Assertions.*;

import io.github.solmevex.huntcore.HostTest;
import io.github.solmevex.huntcore.HuntcoreMod;
import io.github.solmevex.huntcore.world.HuntcoreWorldState;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class MilestonesTest extends HostTest {
    /**
     * Sets the clock well past preparation and ticks 20 times so the endless night starts; job21
     * confirms that the state flag flips.
     */
    HuntcoreWorldState night() {
        host.tick();
        host.server.overworld().setGameTime(20000);
        host.tick(20);
        return HuntcoreWorldState.get(host.server.overworld());
    }

    boolean done(ServerPlayer p, String path) {
        return p.getAdvancements().getOrStartProgress(host.server.getAdvancements().get(Identifier.fromNamespaceAndPath("huntcore", path))).isDone();
    }

    /**
     * Sums matching stacks over the 36 main inventory slots.
     */
    int count(ServerPlayer p, Item item) {
        int n = 0;
        for (int i = 0; i < 36; i++) if (p.getInventory().getItem(i).is(item)) n += p.getInventory().getItem(i).getCount();
        return n;
    }

    void kill(int n) {
        for (int i = 0; i < n; i++) player.killMob(new Zombie(EntityType.ZOMBIE, host.server.overworld()));
    }

    @Test
    void job17KillMilestones() {
        night();
        // Nine kills complete the root but not first_blood; the tenth kill grants first_blood with
        // 10 cooked beef.
        kill(9);
        host.tick(20);
        assertTrue(done(player, "kill_milestones/root"));
        assertFalse(done(player, "kill_milestones/first_blood"));
        kill(1);
        host.tick(20);
        assertTrue(done(player, "kill_milestones/first_blood"));
        assertEquals(10, count(player, Items.COOKED_BEEF));
        // Five more kills bring nothing: no more beef, and the_hunt_begins still needs more than
        // 15 kills.
        kill(5);
        host.tick(40);
        assertEquals(10, count(player, Items.COOKED_BEEF));
        assertFalse(done(player, "kill_milestones/the_hunt_begins"));
    }

    /** Fills every slot but the last with cobblestone and leaves room there for {@code room} more of {@code item}. */
    void roomFor(Item item, int room) {
        for (int i = 0; i < 35; i++) player.getInventory().setItem(i, new ItemStack(Items.COBBLESTONE, 64));
        player.getInventory().setItem(35, new ItemStack(item, item.getDefaultMaxStackSize() - room));
    }

    /**
     * Totals the stack counts of item entities on the ground, where rewards that don't fit end up.
     */
    int dropped(Item item) {
        return host.server.overworld().entities.stream()
            .filter(e -> e instanceof ItemEntity drop && drop.getItem().is(item))
            .mapToInt(e -> ((ItemEntity) e).getItem().getCount()).sum();
    }

    @Test
    void partlyFittingRewardsDropTheRest() {
        night();
        // There is room for 4 of the 10 beef from first_blood, so 6 drop.
        roomFor(Items.COOKED_BEEF, 4);
        kill(10);
        host.tick(20);
        assertEquals(6, dropped(Items.COOKED_BEEF));
        roomFor(Items.COOKED_BEEF, 2);
        // The loot box reward, with room for 2, adds 4 more beef on the ground.
        new HuntcoreLootBoxMilestoneManager().onLootBoxOpened(player, 1);
        assertEquals(6 + 4, dropped(Items.COOKED_BEEF));
        // After nine completions, with room for one apple, the tenth completion leaves two
        // enchanted golden apples on the ground.
        for (int i = 0; i < 9; i++) HuntcoreMod.getTrialMilestoneManager().onTrialCompleted(player);
        roomFor(Items.ENCHANTED_GOLDEN_APPLE, 1);
        HuntcoreMod.getTrialMilestoneManager().onTrialCompleted(player);
        assertEquals(2, dropped(Items.ENCHANTED_GOLDEN_APPLE));
    }

    @Test
    void job21TrialSpawners() {
        HuntcoreWorldState state = HuntcoreWorldState.get(host.server.overworld());
        assertFalse(state.isEndlessNightStarted());
        night();
        assertTrue(state.isEndlessNightStarted());
        ServerPlayer other = host.join("Other");
        // The first completion grants trial_survivor and the kill root, plus one splash potion.
        HuntcoreMod.getTrialMilestoneManager().onTrialCompleted(player);
        assertTrue(done(player, "trial_milestones/trial_survivor") && done(player, "kill_milestones/root"));
        assertEquals(1, count(player, Items.SPLASH_POTION));
        // A second completion by the player and one by another player give no potion, and the
        // player does not yet reach proven_contender. The player's own third completion reaches
        // it, while the other player has only trial_survivor.
        HuntcoreMod.getTrialMilestoneManager().onTrialCompleted(player);
        HuntcoreMod.getTrialMilestoneManager().onTrialCompleted(other);
        assertEquals(1, count(player, Items.SPLASH_POTION));
        assertFalse(done(player, "trial_milestones/proven_contender"));
        HuntcoreMod.getTrialMilestoneManager().onTrialCompleted(player);
        assertTrue(done(player, "trial_milestones/proven_contender"));
        assertTrue(done(other, "trial_milestones/trial_survivor"));
        assertFalse(done(other, "trial_milestones/proven_contender"));
    }
}
