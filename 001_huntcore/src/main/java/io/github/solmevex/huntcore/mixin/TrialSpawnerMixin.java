package io.github.solmevex.huntcore.mixin;

import io.github.solmevex.huntcore.world.HuntcoreWorldState;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.trialspawner.TrialSpawner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TrialSpawner.class)
public abstract class TrialSpawnerMixin {
    @Inject(method = "tickServer", at = @At("HEAD"), cancellable = true)
    private void huntcore$waitForEndlessNight(
        ServerLevel world,
        BlockPos pos,
        boolean playerNearby,
        CallbackInfo ci
    ) {
        // Only Overworld spawners are held back; other dimensions tick normally.
        if (!world.dimension().equals(Level.OVERWORLD)) {
            return;
        }
        // Cancelling at HEAD freezes the spawner entirely until endless night has started in this
        // world.
        if (!HuntcoreWorldState.get(world).isEndlessNightStarted()) {
            ci.cancel();
        }
    }
}
