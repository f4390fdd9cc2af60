/*
 * Fabric entry point that creates one shared instance of each feature manager and connects them to
 * server events. The static fields build the managers when the class loads, and the
 * preparation-day manager keeps references to the endless-night and UI managers. onInitialize then
 * registers game rules, network payload types and the run-deletion receiver, and calls register on
 * several managers. It also subscribes lambdas to entity-load, respawn, death and level-tick
 * events, each of which forwards to those managers. Static getters let other classes reach four of
 * the same instances.
 */
package io.github.solmevex.huntcore;

import io.github.solmevex.huntcore.ai.HuntcoreMobDirector;
import io.github.solmevex.huntcore.apocalypse.BedRespawnManager;
import io.github.solmevex.huntcore.apocalypse.EndlessNightManager;
import io.github.solmevex.huntcore.apocalypse.PreparationDayManager;
import io.github.solmevex.huntcore.apocalypse.SupplyChestManager;
import io.github.solmevex.huntcore.apocalypse.WitherEventManager;
import io.github.solmevex.huntcore.config.HuntcoreConfig;
import io.github.solmevex.huntcore.config.HuntcoreGameRules;
import io.github.solmevex.huntcore.logging.HuntcoreLog;
import io.github.solmevex.huntcore.network.HuntcoreCinematicPayload;
import io.github.solmevex.huntcore.network.HuntcoreDeleteRunPayload;
import io.github.solmevex.huntcore.network.HuntcoreNightStatsPayload;
import io.github.solmevex.huntcore.network.HuntcoreRunPayload;
import io.github.solmevex.huntcore.progress.HuntcoreKillMilestoneManager;
import io.github.solmevex.huntcore.progress.HuntcoreLootBoxMilestoneManager;
import io.github.solmevex.huntcore.progress.HuntcoreSurvivalRuns;
import io.github.solmevex.huntcore.progress.HuntcoreTrialMilestoneManager;
import io.github.solmevex.huntcore.ui.HuntcoreUiManager;
import io.github.solmevex.huntcore.world.HuntcoreEventStructureManager;
import io.github.solmevex.huntcore.world.HuntcoreWorldState;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public final class HuntcoreMod implements ModInitializer {
	public static final String MOD_ID = "huntcore";

	// Config is loaded once, then each manager keeps the runtime state for its feature.
	public static final HuntcoreConfig CONFIG = HuntcoreConfig.load();

	// Each manager is created in one place so the event-handling routines below do not
	// need to care about object creation details.
	private static final HuntcoreUiManager UI_MANAGER = new HuntcoreUiManager();
	private static final EndlessNightManager ENDLESS_NIGHT_MANAGER = new EndlessNightManager();
	/**
	 * Static initializers run in textual order, so ENDLESS_NIGHT_MANAGER and UI_MANAGER must stay
	 * declared above this field or the constructor would receive null.
	 */
	private static final PreparationDayManager PREPARATION_DAY_MANAGER =
		new PreparationDayManager(ENDLESS_NIGHT_MANAGER, UI_MANAGER);
	private static final BedRespawnManager BED_RESPAWN_MANAGER = new BedRespawnManager();
	private static final SupplyChestManager SUPPLY_CHEST_MANAGER = new SupplyChestManager();
	private static final WitherEventManager WITHER_EVENT_MANAGER = new WitherEventManager();
	/**
	 * CONFIG is declared above, so it is already loaded when the mob director is constructed.
	 */
	private static final HuntcoreMobDirector MOB_DIRECTOR = new HuntcoreMobDirector(CONFIG);
	private static final HuntcoreKillMilestoneManager KILL_MILESTONE_MANAGER = new HuntcoreKillMilestoneManager();
	private static final HuntcoreTrialMilestoneManager TRIAL_MILESTONE_MANAGER = new HuntcoreTrialMilestoneManager();
	private static final HuntcoreLootBoxMilestoneManager LOOT_BOX_MILESTONE_MANAGER = new HuntcoreLootBoxMilestoneManager();
	private static final HuntcoreEventStructureManager EVENT_STRUCTURE_MANAGER = new HuntcoreEventStructureManager();

	@Override
	public void onInitialize() {
		// Register custom game rules and payload types before any lifecycle callback can
		// talk to the client or mutate persistent state.
		HuntcoreGameRules.register();
		// Clientbound and serverbound payload types are registered before the receiver below,
		// which can only be bound to a type already registered for that direction.
		PayloadTypeRegistry.clientboundPlay().register(HuntcoreCinematicPayload.TYPE, HuntcoreCinematicPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(HuntcoreNightStatsPayload.TYPE, HuntcoreNightStatsPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(HuntcoreRunPayload.TYPE, HuntcoreRunPayload.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(HuntcoreDeleteRunPayload.TYPE, HuntcoreDeleteRunPayload.CODEC);
		// Deletion is queued with server.execute, using the sending player and the run id carried
		// in the payload.
		ServerPlayNetworking.registerGlobalReceiver(HuntcoreDeleteRunPayload.TYPE,
			(payload, context) -> context.server().execute(() -> HuntcoreSurvivalRuns.delete(context.player(), payload.runId())));
		UI_MANAGER.register();
		BED_RESPAWN_MANAGER.register();
		// In this class the loot-box milestone manager is reached only through the supply-chest
		// manager, which receives it here.
		SUPPLY_CHEST_MANAGER.register(LOOT_BOX_MILESTONE_MANAGER);
		EVENT_STRUCTURE_MANAGER.register();
		ServerLifecycleEvents.SERVER_STARTED.register(server -> HuntcoreLog.info("Huntcore initialized. Aggressive pursuit systems are online."));

		// Every loaded entity is handed to the managers that may want to adjust it.
		ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
			// All three managers see every loaded entity in this order, whatever its type or
			// dimension.
			PREPARATION_DAY_MANAGER.onEntityLoaded(entity, world);
			MOB_DIRECTOR.onEntityLoaded(entity, world);
			EVENT_STRUCTURE_MANAGER.onEntityLoaded(entity, world);
		});

		// Endless-night state always comes from the overworld. If it has started, the night is
		// re-activated and the new player object gets fresh night stats, whichever dimension the
		// player respawned in.
		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
			ServerLevel respawnLevel = newPlayer.level();
			if (respawnLevel.dimension() == Level.OVERWORLD) {
				HuntcoreWorldState state = HuntcoreWorldState.get(respawnLevel);
				if (state.isEndlessNightStarted()) {
					ENDLESS_NIGHT_MANAGER.activate(respawnLevel, state);
					UI_MANAGER.resetNightStats(newPlayer);
				}
				// Returning here keeps an overworld respawn from falling through and activating
				// the night a second time.
				return;
			}

			// The old player's level is used only to reach the server and its overworld, because
			// the respawn level is not the overworld on this path.
			ServerLevel overworld = oldPlayer.level().getServer().overworld();
			HuntcoreWorldState state = HuntcoreWorldState.get(overworld);
			if (state.isEndlessNightStarted()) {
				ENDLESS_NIGHT_MANAGER.activate(overworld, state);
				UI_MANAGER.resetNightStats(newPlayer);
			}
		});

		// Only player deaths are passed on to the survival-run tracking; other living entities are
		// ignored.
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
			if (entity instanceof ServerPlayer player) {
				HuntcoreSurvivalRuns.onDeath(player);
			}
		});

		// Each level tick drives every manager in a fixed order.
		ServerTickEvents.END_LEVEL_TICK.register(world -> {
			// END_LEVEL_TICK fires for every loaded level, so each call below receives nether and
			// end levels as well as the overworld.
			PREPARATION_DAY_MANAGER.tickLevel(world);
			ENDLESS_NIGHT_MANAGER.tickLevel(world);
			SUPPLY_CHEST_MANAGER.tickLevel(world);
			WITHER_EVENT_MANAGER.tickLevel(world);
			MOB_DIRECTOR.tickLevel(world);
			KILL_MILESTONE_MANAGER.tickLevel(world);
			// The UI stats are ticked after the gameplay managers, so they read the state those
			// managers left this tick.
			UI_MANAGER.tickPreparationStats(world);
			UI_MANAGER.tickNightStats(world);
		});
	}

	/**
	 * The getters return the same instances the event handlers above use, so state changed through
	 * them is shared.
	 */
	public static HuntcoreMobDirector getMobDirector() {
		return MOB_DIRECTOR;
	}

	public static PreparationDayManager getPreparationDayManager() {
		return PREPARATION_DAY_MANAGER;
	}

	public static HuntcoreUiManager getUiManager() {
		return UI_MANAGER;
	}

	public static HuntcoreTrialMilestoneManager getTrialMilestoneManager() {
		return TRIAL_MILESTONE_MANAGER;
	}
}
