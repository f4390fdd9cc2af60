/*
 * Hooks the start of each Camel travel call so that, on the server, camel husks get their mounted
 * travel speed enforced by the mob director before vanilla movement runs.
 */
package io.github.solmevex.huntcore.mixin;

import io.github.solmevex.huntcore.HuntcoreMod;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.camel.Camel;
import net.minecraft.world.entity.animal.camel.CamelHusk;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camel.class)
public abstract class CamelMixin {
	@Inject(method = "travel", at = @At("HEAD"))
	private void huntcore$applyCamelHuskTravelSpeed(Vec3 travelVector, CallbackInfo callbackInfo) {
		// Casting through Object reaches the target instance.
		Camel camel = (Camel) (Object) this;
		// Plain camels and client-side levels skip the call.
		if (camel instanceof CamelHusk camelHusk && camel.level() instanceof ServerLevel serverLevel) {
			HuntcoreMod.getMobDirector().enforceMountedHunterTravelSpeed(serverLevel, camelHusk);
		}
	}
}
