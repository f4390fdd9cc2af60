/*
 * Runs the preparation phase and starts the endless night when it ends. tickLevel asks the world
 * state whether preparation is active. If it is, it keeps time running, forces clear weather and
 * removes hostile mobs once a second. Otherwise, in the overworld, it hands off to
 * EndlessNightManager once the state says night should start. onEntityLoaded also removes monsters
 * as they load during preparation, which complements the periodic sweep.
 */
package io.github.solmevex.huntcore.apocalypse;

import io.github.solmevex.huntcore.ui.HuntcoreUiManager;
import io.github.solmevex.huntcore.world.HuntcoreWorldState;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

public final class PreparationDayManager {
    private final EndlessNightManager endlessNightManager;
    private final HuntcoreUiManager uiManager;

    public PreparationDayManager(EndlessNightManager endlessNightManager, HuntcoreUiManager uiManager) {
        this.endlessNightManager = endlessNightManager;
        this.uiManager = uiManager;
    }

    public void tickLevel(ServerLevel world) {
        HuntcoreWorldState state = HuntcoreWorldState.get(world);
        // This runs before any state query, so the preparation checks below work on initialized
        // data.
        state.ensureInitialized(world);

        if (state.isPreparationActive(world)) {
            if (!world.getGameRules().get(GameRules.ADVANCE_TIME)) {
                world.getGameRules().set(GameRules.ADVANCE_TIME, true, world.getServer());
            }

            world.getWeatherData().setClearWeatherTime(6000);
            world.getWeatherData().setRainTime(0);
            world.getWeatherData().setThunderTime(0);
            world.getWeatherData().setRaining(false);
            world.getWeatherData().setThundering(false);

            // Every 20 game ticks, one second at the normal tick rate, all loaded Monster entities
            // are discarded.
            if (world.getGameTime() % 20L == 0L) {
                clearHostileMobs(world);
            }

            return;
        }

        if (world.dimension().equals(Level.OVERWORLD) && state.shouldStartEndlessNight(world)) {
            endlessNightManager.activate(world, state);
            // The warning flag is kept in the world state, so the broadcast happens only once even
            // if this branch runs again.
            if (!state.isSurvivalWarningShown()) {
                uiManager.broadcastSurvivalWarning(world);
                state.markSurvivalWarningShown();
            }
        }
    }

    public void onEntityLoaded(Entity entity, Level world) {
        if (!(world instanceof ServerLevel serverLevel)) {
            return;
        }

        if (!(entity instanceof Monster monster)) {
            return;
        }

        // discard removes the mob without killing it, so no drops or death handling occur.
        if (isPreparationActive(serverLevel)) {
            monster.discard();
        }
    }

    public boolean isPreparationActive(ServerLevel world) {
        return HuntcoreWorldState.get(world).isPreparationActive(world);
    }

    private void clearHostileMobs(ServerLevel world) {
        for (Entity entity : world.getAllEntities()) {
            if (entity instanceof Monster monster) {
                monster.discard();
            }
        }
    }
}
