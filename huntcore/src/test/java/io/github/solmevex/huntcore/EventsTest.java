/*
 * Drives Huntcore's night events through a host server with one joined player. The tests cover a
 * Wither spawn once enough night has passed, survival-run records that the client receives and can
 * delete, beds that set a respawn point, and spiders spawned near a trial spawner. Helpers push
 * the overworld into night, fast-forward the world state's endless-night counter without ticking
 * the server, and read the payloads the client received. Tests share the level field, so each test
 * must call night() or set level itself before any helper reads it.
 */
package io.github.solmevex.huntcore;

import static org.junit.jupiter.api.Assertions.*;

import io.github.solmevex.huntcore.network.HuntcoreDeleteRunPayload;
import io.github.solmevex.huntcore.network.HuntcoreRunPayload;
import io.github.solmevex.huntcore.world.HuntcoreWorldState;
import java.util.*;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BedPart;
import org.junit.jupiter.api.Test;

class EventsTest extends HostTest {
    ServerLevel level;

    /**
     * Ticks once, jumps game time to 20000 and ticks again so the mod sees night begin. It also
     * sets the level field that withers() reads, and returns the overworld's world state.
     */
    HuntcoreWorldState night() {
        level = host.server.overworld();
        host.tick();
        level.setGameTime(20000);
        host.tick();
        return HuntcoreWorldState.get(level);
    }

    List<WitherBoss> withers() {
        return level.entities.stream().filter(e -> e instanceof WitherBoss).map(e -> (WitherBoss) e).toList();
    }

    /**
     * Advances only the state's endless-night counter, one step per call, without running server
     * ticks, so whatever fires on the next real tick sees a night that is already far along. Stops
     * as soon as the counter reaches until, and does nothing if it is already there.
     */
    void skipNight(HuntcoreWorldState state, long until) {
        while (state.getEndlessNightTicks() < until) state.tickEndlessNightProgress();
    }

    @Test
    void job09WitherEvent() {
        HuntcoreWorldState state = night();
        // The Wither is due at the player's own night-survival start plus the configured delay.
        // The counter is brought to two short of that, so the next two server ticks show first no
        // Wither and then one.
        long due = state.getNightSurvivalStartTick(player.getUUID()) + HuntcoreMod.CONFIG.witherEventNightTicks;
        skipNight(state, due - 2);
        host.tick();
        assertTrue(withers().isEmpty());
        host.tick();
        WitherBoss wither = withers().get(0);
        double d = Math.hypot(wither.getX() - player.getX(), wither.getZ() - player.getZ());
        // The expected spawn ring is 15 to 33 blocks from the player on the horizontal plane, with
        // height ignored.
        assertTrue(d >= 15 && d <= 33, "distance " + d);
        assertTrue(wither.getInvulnerableTicks() > 0);
        assertTrue(wither.isInvulnerable(), "stays invulnerable after its spawn charge");
        assertSame(player, wither.getTarget());
        assertTrue(level.entities.stream().anyMatch(e -> e instanceof LightningBolt b && b.isVisualOnly()));
        assertTrue(chat().contains("A Wither has awakened nearby."));
        // Doubling the counter far past the due point and ticking 20 more checks that the event
        // fires only once: still one Wither and one "wither" sequence.
        skipNight(state, due * 2);
        host.tick(20);
        assertEquals(1, withers().size());
        assertEquals(1, sequences().stream().filter("wither"::equals).count());
    }

    List<HuntcoreRunPayload> runs() {
        return ClientPlayNetworking.RECEIVED.stream().filter(p -> p instanceof HuntcoreRunPayload).map(p -> (HuntcoreRunPayload) p).toList();
    }

    /**
     * Received payloads are cleared before the rejoin, so runs() afterwards shows only what the
     * server sends on join.
     */
    void rejoin() {
        host.disconnect(player);
        ClientPlayNetworking.RECEIVED.clear();
        player = host.join("Player");
    }

    @Test
    void job18SurvivalRuns() {
        night();
        host.tick(100);
        host.die(player);
        // Dying ends the run. The first run payload carries the player's name, the UUID as a
        // string, HARD difficulty and at least the 100 ticks survived.
        HuntcoreRunPayload run = runs().get(0);
        assertEquals("Player", run.playerName());
        assertEquals(player.getUUID().toString(), run.playerId());
        assertEquals("HARD", run.difficulty());
        assertTrue(run.survivedTicks() >= 100);
        rejoin();
        // After a rejoin the same run record is sent again exactly once. Once it is deleted by id
        // from the client, the next rejoin sends none.
        assertEquals(List.of(run), runs());
        ClientPlayNetworking.send(new HuntcoreDeleteRunPayload(run.id()));
        rejoin();
        assertTrue(runs().isEmpty());
    }

    @Test
    void job19BedRespawn() {
        level = host.server.overworld();
        // The foot is at (3,64,0) and the head one block east; both halves face east, so together
        // they form one bed.
        BlockPos foot = new BlockPos(3, 64, 0), head = foot.relative(Direction.EAST);
        level.setBlock(foot, Blocks.RED_BED.defaultBlockState().setValue(BedBlock.FACING, Direction.EAST), 3);
        level.setBlock(head, Blocks.RED_BED.defaultBlockState().setValue(BedBlock.FACING, Direction.EAST).setValue(BedBlock.PART, BedPart.HEAD), 3);
        // Using the foot consumes the interaction and puts the respawn point on the head block in
        // the overworld, with the vanilla set-spawn text as the last chat line.
        assertEquals(InteractionResult.CONSUME, host.useBlock(player, foot));
        assertEquals(head, player.getRespawnConfig().respawnData().pos());
        assertEquals(Level.OVERWORLD, player.getRespawnConfig().respawnData().dimension());
        assertEquals(Component.translatable("block.minecraft.set_spawn").getString(), chat().get(chat().size() - 1));
        // After the respawn point is cleared, using the head half directly must give the same head
        // position.
        player.setRespawnPosition(null, false);
        host.useBlock(player, head);
        assertEquals(head, player.getRespawnConfig().respawnData().pos());
    }

    @Test
    void job20EventSpiders() {
        night();
        // A trial spawner at (20,64,0) anchors the check. Spiders at x 16 to 23, z 6 are near it
        // and get shaped; the one at (20,64,12) gets no tag and no effect.
        level.setBlock(new BlockPos(20, 64, 0), Blocks.TRIAL_SPAWNER.defaultBlockState(), 3);
        Map<Spider, List<Object>> effects = new HashMap<>();
        for (int i = 0; i < 8; i++) {
            Spider spider = new Spider(EntityType.SPIDER, level);
            spider.setPos(16 + i, 64, 6);
            level.addFreshEntity(spider);
            // Each nearby spider gets exactly one entity tag and at most one effect when added,
            // and at least one of the eight must carry an effect.
            assertEquals(1, spider.entityTags().size());
            assertTrue(spider.getActiveEffects().size() <= 1);
            effects.put(spider, List.copyOf(spider.getActiveEffects()));
        }
        assertTrue(effects.values().stream().anyMatch(e -> !e.isEmpty()));
        effects.forEach((spider, before) -> {
            // Firing the load event again for an already-shaped spider must leave its effect list
            // unchanged, so a reload neither stacks effects nor rolls them again.
            ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(spider, level);
            assertEquals(before, List.copyOf(spider.getActiveEffects()));
        });
        Spider far = new Spider(EntityType.SPIDER, level);
        far.setPos(20, 64, 12);
        level.addFreshEntity(far);
        assertTrue(far.entityTags().isEmpty() && far.getActiveEffects().isEmpty());
    }
}
