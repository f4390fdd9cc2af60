// Stand-in for net.minecraft.world.entity.boss.wither.WitherBoss (Minecraft): invulnerable ticks, the three heads' target ids, nether star drop.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class WitherBoss extends Monster {
    private int invulnerableTicks;
    private final int[] alternativeTargets = new int[3];

    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineAttributes() {
        super.defineAttributes();
        defineAttribute(Attributes.MAX_HEALTH, 300.0);
        defineAttribute(Attributes.MOVEMENT_SPEED, 0.6);
        defineAttribute(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        // Only counts down here; the real Wither also explodes when the count ends and heals while
        // invulnerable.
        if (invulnerableTicks > 0) {
            invulnerableTicks--;
        }
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) {
        // The real method also calls super and gives the dropped star an extended lifetime.
        spawnAtLocation(level, Items.NETHER_STAR);
    }

    public void makeInvulnerable() {
        setInvulnerableTicks(220);
        setHealth(getMaxHealth() / 3.0F);
    }

    public int getInvulnerableTicks() {
        return invulnerableTicks;
    }

    public void setInvulnerableTicks(int ticks) {
        this.invulnerableTicks = ticks;
    }

    public int getAlternativeTarget(int head) {
        return alternativeTargets[head];
    }

    public void setAlternativeTarget(int head, int targetId) {
        alternativeTargets[head] = targetId;
    }
}
