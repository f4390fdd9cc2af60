/*
 * Keeps the wither locked onto players. At the end of each server AI step it widens the follow
 * range and picks a player. It writes that player into the main target and the head target slots,
 * or clears them all when no player qualifies. Only this target forcing is gated by the relentless
 * aggro setting. A separate redirect in the same AI step treats any non-spectator, non-creative
 * player as visible through walls, whatever that setting says.
 */
package io.github.solmevex.huntcore.mixin;

import io.github.solmevex.huntcore.HuntcoreMod;

import java.util.Comparator;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.wither.WitherBoss;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(WitherBoss.class)
public abstract class WitherBossMixin {
    @Shadow
    public abstract int getInvulnerableTicks();

    @Shadow
    public abstract int getAlternativeTarget(int index);

    @Shadow
    public abstract void setAlternativeTarget(int index, int targetId);

    @Inject(method = "customServerAiStep", at = @At("TAIL"))
    private void huntcore$forcePlayerTargets(ServerLevel world, CallbackInfo callbackInfo) {
        if (!HuntcoreMod.CONFIG.relentlessAggroEnabled) {
            return;
        }

        WitherBoss wither = (WitherBoss) (Object) this;
        ensureLongRangeTracking(wither);
        ServerPlayer playerTarget = resolvePlayerTarget(world, wither);
        if (playerTarget == null) {
            // Every head slot is reset to id 0 along with the main target, so no head keeps an
            // earlier target.
            wither.setTarget(null);
            setAlternativeTarget(0, 0);
            setAlternativeTarget(1, 0);
            setAlternativeTarget(2, 0);
            return;
        }

        wither.setTarget(playerTarget);
        setAlternativeTarget(0, playerTarget.getId());
        // Slot 0 is set on every step, but slots 1 and 2 are only overwritten once the
        // invulnerability countdown has reached zero.
        if (getInvulnerableTicks() <= 0) {
            setAlternativeTarget(1, playerTarget.getId());
            setAlternativeTarget(2, playerTarget.getId());
        }
    }

    @Redirect(
        method = "customServerAiStep",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/entity/boss/wither/WitherBoss;hasLineOfSight(Lnet/minecraft/world/entity/Entity;)Z"
        )
    )
    private boolean huntcore$ignoreWallsForPlayers(WitherBoss wither, Entity target) {
        // Only the line-of-sight calls inside customServerAiStep pass through here. Spectators,
        // creative players and non-player entities fall through to the real check, and dead
        // players are not filtered out at this point.
        if (target instanceof ServerPlayer player && !player.isSpectator() && !player.isCreative()) {
            return true;
        }
        return wither.hasLineOfSight(target);
    }

    /**
     * Keeps the current target when it is still an alive, non-spectator, non-creative player, so
     * an existing target stays chosen even when another player is nearer.
     */
    private ServerPlayer resolvePlayerTarget(ServerLevel world, WitherBoss wither) {
        LivingEntity currentTarget = wither.getTarget();
        if (currentTarget instanceof ServerPlayer player && player.isAlive() && !player.isSpectator() && !player.isCreative()) {
            return player;
        }

        // Falls back to the nearest living non-spectator, non-creative player in the level, or null
        // when there is none.
        return world.players()
            .stream()
            .filter(player -> player.isAlive() && !player.isSpectator() && !player.isCreative())
            .min(Comparator.comparingDouble(wither::distanceToSqr))
            .orElse(null);
    }

    /**
     * Sets the follow range base to the detection radius times the multiplier, but never below the
     * radius itself: radius 64 with multiplier 1.5 gives 96, and with 0.5 gives 64. It only raises
     * the value, so a larger base is kept, and a wither without the attribute is skipped.
     */
    private void ensureLongRangeTracking(WitherBoss wither) {
        AttributeInstance followRange = wither.getAttribute(Attributes.FOLLOW_RANGE);
        if (followRange == null) {
            return;
        }

        double desiredRange = Math.max(
            HuntcoreMod.CONFIG.maximumDetectionRadius,
            HuntcoreMod.CONFIG.maximumDetectionRadius * HuntcoreMod.CONFIG.pursuitRadiusMultiplier
        );
        if (followRange.getBaseValue() < desiredRange) {
            followRange.setBaseValue(desiredRange);
        }
    }
}
