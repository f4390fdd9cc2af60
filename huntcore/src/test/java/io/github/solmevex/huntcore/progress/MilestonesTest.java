package io.github.solmevex.huntcore.progress;

import static org.junit.jupiter.api.Assertions.*;

import io.github.solmevex.huntcore.HostTest;
import io.github.solmevex.huntcore.HuntcoreMod;
import io.github.solmevex.huntcore.world.HuntcoreWorldState;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class MilestonesTest extends HostTest {
    HuntcoreWorldState night() {
        host.tick();
        host.server.overworld().setGameTime(20000);
        host.tick(20);
        return HuntcoreWorldState.get(host.server.overworld());
    }

    boolean done(ServerPlayer p, String path) {
        return p.getAdvancements().getOrStartProgress(host.server.getAdvancements().get(Identifier.fromNamespaceAndPath("huntcore", path))).isDone();
    }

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
        kill(9);
        host.tick(20);
        assertTrue(done(player, "kill_milestones/root"));
        assertFalse(done(player, "kill_milestones/first_blood"));
        kill(1);
        host.tick(20);
        assertTrue(done(player, "kill_milestones/first_blood"));
        assertEquals(10, count(player, Items.COOKED_BEEF));
        kill(5);
        host.tick(40);
        assertEquals(10, count(player, Items.COOKED_BEEF));
        assertFalse(done(player, "kill_milestones/the_hunt_begins"));
    }

    @Test
    void job21TrialSpawners() {
        HuntcoreWorldState state = HuntcoreWorldState.get(host.server.overworld());
        assertFalse(state.isEndlessNightStarted());
        night();
        assertTrue(state.isEndlessNightStarted());
        ServerPlayer other = host.join("Other");
        HuntcoreMod.getTrialMilestoneManager().onTrialCompleted(player);
        assertTrue(done(player, "trial_milestones/trial_survivor") && done(player, "kill_milestones/root"));
        assertEquals(1, count(player, Items.SPLASH_POTION));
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
