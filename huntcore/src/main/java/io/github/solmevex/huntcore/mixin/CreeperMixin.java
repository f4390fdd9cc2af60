/*
 * Makes a targeting creeper blow up sooner by raising its fuse counter at the end of each tick,
 * after the game's own update. Once the target is inside the configured explosion distance, it
 * forces the fuse to count up and adds a configured boost. It also jumps the counter close to or
 * onto its limit when the target is very near or the creeper is off the ground.
 */
package io.github.solmevex.huntcore.mixin;

import io.github.solmevex.huntcore.HuntcoreMod;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Creeper.class)
public abstract class CreeperMixin {
    @Shadow
    private int swell;
    @Shadow
    private int maxSwell;

    @Shadow
    public abstract int getSwellDir();

    @Shadow
    public abstract void setSwellDir(int direction);

    @Inject(method = "tick", at = @At("TAIL"))
    private void huntcore$accelerateExplosion(CallbackInfo callbackInfo) {
        Creeper creeper = (Creeper) (Object) this;
        if (!HuntcoreMod.CONFIG.buffCreepers) {
            return;
        }

        LivingEntity target = creeper.getTarget();
        if (target == null) {
            return;
        }

        double explosionDistance = HuntcoreMod.CONFIG.creeperExplosionDistance;
        if (creeper.distanceToSqr(target) > explosionDistance * explosionDistance) {
            return;
        }

        // The point-blank radius never drops below 2.25 blocks, whatever the commit distance is
        // set to; inside it the counter is lifted to one short of maxSwell.
        double pointBlankDistance = Math.max(2.25, HuntcoreMod.CONFIG.creeperCommitDistance);
        if (creeper.distanceToSqr(target) <= pointBlankDistance * pointBlankDistance) {
            swell = Math.max(swell, maxSwell - 1);
        }

        if (getSwellDir() <= 0) {
            setSwellDir(1);
        }

        int swellBoost = HuntcoreMod.CONFIG.creeperSwellBoost;
        // Being off the ground, or rising faster than 0.08 per tick, switches to the airborne
        // boost and first lifts the counter to one short of maxSwell.
        if (!creeper.onGround() || creeper.getDeltaMovement().y > 0.08) {
            swellBoost = HuntcoreMod.CONFIG.creeperAirborneSwellBoost;
            swell = Math.max(swell, maxSwell - 1);
        }
        // Adds one less than the boost, but at least one: a boost of 3 adds 2, and a boost of 0 or
        // 1 adds 1.
        swell += Math.max(1, swellBoost - 1);
        // 6.25 is 2.5 squared, so within 2.5 blocks the counter reaches maxSwell outright; this
        // method only sets the counter and triggers nothing itself.
        if (creeper.distanceToSqr(target) <= 6.25) {
            swell = Math.max(swell, maxSwell);
        }
    }
}
