/*
 * On each tick, after the game's own update, every zombie in a server level is handed to the mod's
 * mob director for its direct siege step.
 */
package io.github.solmevex.huntcore.mixin;

import io.github.solmevex.huntcore.HuntcoreMod;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.zombie.Zombie;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Zombie.class)
public abstract class ZombieMixin {
    @Inject(method = "tick", at = @At("TAIL"))
    private void huntcore$runDirectSiegeTick(CallbackInfo callbackInfo) {
        Zombie zombie = (Zombie) (Object) this;
        // Client-side copies of the zombie are skipped here, so the director is only ever given a
        // ServerLevel.
        if (!(zombie.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        HuntcoreMod.getMobDirector().tickZombieDirect(serverLevel, zombie);
    }
}
