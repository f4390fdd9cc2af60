/*
 * Delays world creation so the player picks a Huntcore difficulty first. The first onCreate is
 * cancelled and the selection screen opens; its callback writes the choice into the Huntcore game
 * rule and the vanilla difficulty. It then sets a per-screen flag, shows the create-world screen
 * again and calls onCreate through the invoker, and this time the injection lets the call through.
 */
package io.github.solmevex.huntcore.client.mixin;

import io.github.solmevex.huntcore.client.ui.HuntcoreDifficultySelectionScreen;
import io.github.solmevex.huntcore.config.HuntcoreGameRules;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.world.Difficulty;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CreateWorldScreen.class)
public abstract class CreateWorldScreenMixin {
    @Shadow
    @Final
    private WorldCreationUiState uiState;
    /**
     * Per screen instance, and never cleared here, so after one choice every later onCreate on
     * this screen goes straight through.
     */
    private boolean huntcore$difficultySelected;

    /**
     * Calling this runs the real onCreate, which passes through the HEAD injection again.
     */
    @Invoker("onCreate")
    protected abstract void huntcore$continueCreatingWorld();

    // Intercepts world creation once to let the player pick a Huntcore difficulty first.
    @Inject(method = "onCreate", at = @At("HEAD"), cancellable = true)
    private void huntcore$chooseDifficulty(CallbackInfo callbackInfo) {
        if (huntcore$difficultySelected) {
            return;
        }
        callbackInfo.cancel();
        var createWorldScreen = (Screen) (Object) this;
        var client = Minecraft.getInstance();
        // The hardcore flag is passed so the selection screen knows the world's hardcore setting.
        client.setScreen(new HuntcoreDifficultySelectionScreen(createWorldScreen, difficulty -> {
            uiState.getGameRules().set(HuntcoreGameRules.DIFFICULTY, difficulty, null);
            // Huntcore's MEDIUM has no vanilla counterpart by name and maps to NORMAL; EASY and
            // HARD map directly.
            uiState.setDifficulty(switch (difficulty) {
                case EASY -> Difficulty.EASY;
                case MEDIUM -> Difficulty.NORMAL;
                case HARD -> Difficulty.HARD;
            });
            // Must come before the invoker call, or the re-entered onCreate would be cancelled
            // again and reopen the selection screen.
            huntcore$difficultySelected = true;
            client.setScreen(createWorldScreen);
            huntcore$continueCreatingWorld();
        }, uiState.isHardcore()));
    }
}
