/*
 * Grants kill-milestone advancements and item rewards while the endless night runs. Every 20
 * server ticks, on the overworld only, it walks each non-spectator player. For each one it awards
 * the root advancement, reads the player's run hostile kills from the tracker, and awards each
 * milestone whose threshold is met. A reward is built and handed out only when its advancement is
 * newly awarded, so completed advancements are what keep rewards from repeating.
 */
package io.github.solmevex.huntcore.progress;

import io.github.solmevex.huntcore.HuntcoreMod;
import io.github.solmevex.huntcore.logging.HuntcoreLog;
import io.github.solmevex.huntcore.world.HuntcoreWorldState;

import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

public final class HuntcoreKillMilestoneManager {
    /**
     * Milestones are checked only on ticks where the server tick count is a multiple of this
     * value.
     */
    private static final long CHECK_INTERVAL_TICKS = 20L;
    /**
     * Gates the milestone card UI; while false, the card call in grantMilestoneIfNeeded is
     * skipped.
     */
    private static final boolean SHOW_MILESTONE_CARDS = false;
    private static final Identifier ROOT_ADVANCEMENT_ID = Identifier.fromNamespaceAndPath(
            "huntcore",
            "kill_milestones/root"
    );
    /**
     * Must stay sorted by ascending killsRequired, because tickLevel breaks at the first unmet
     * threshold. For example, at 120 run kills the first four milestones are passed on and the
     * loop stops at the 200 entry.
     */
    private static final List<KillMilestone> MILESTONES = List.of(
            new KillMilestone(10, "first_blood", "10", RewardFactory.steaks(10)),
            new KillMilestone(25, "the_hunt_begins", "25", RewardFactory.shield()),
            new KillMilestone(50, "no_turning_back", "50", RewardFactory.ironSword()),
            new KillMilestone(100, "survivor", "100", RewardFactory.goldenApples(16)),
            new KillMilestone(200, "horde_breaker", "200", RewardFactory.diamondSword()),
            new KillMilestone(300, "night_reaper", "300", RewardFactory.bow()),
            new KillMilestone(500, "apocalypse_walker", "500", RewardFactory.enchantedGoldenApples(5)),
            new KillMilestone(1000, "the_night_feared_you", "1000", RewardFactory.netheriteSword())
    );

    public void tickLevel(ServerLevel world) {
        // Work runs only on the overworld tick, and the loop covers every player on the server, so
        // players are processed once per server tick rather than once per dimension.
        if (world.dimension() != Level.OVERWORLD) {
            return;
        }

        // Uses the server-wide tick count, so all players are checked on the same ticks.
        if (world.getServer().getTickCount() % CHECK_INTERVAL_TICKS != 0L) {
            return;
        }

        HuntcoreWorldState state = HuntcoreWorldState.get(world);
        // Before the endless night starts nothing is checked, and no kill baseline is recorded
        // yet.
        if (!state.isEndlessNightStarted()) {
            return;
        }

        ServerAdvancementManager advancementManager = world.getServer().getAdvancements();
        for (ServerPlayer player : world.getServer().getPlayerList().getPlayers()) {
            if (player.isSpectator()) {
                continue;
            }

            // The root is awarded to every checked player regardless of kills, so it is done
            // before any milestone is granted.
            ensureRootUnlocked(player, advancementManager);

            // On a player's first check after the night starts, this call also records their kill
            // baseline, so kills made before that point never count toward milestones.
            int runHostileKills = HuntcoreHostileKillTracker.getNightRunHostileKills(player, state);
            for (KillMilestone milestone : MILESTONES) {
                if (runHostileKills < milestone.killsRequired()) {
                    break;
                }

                // Milestones that are already completed are passed here as well;
                // grantMilestoneIfNeeded returns early for them.
                grantMilestoneIfNeeded(player, advancementManager, milestone);
            }
        }
    }

    private void ensureRootUnlocked(
            ServerPlayer player,
            ServerAdvancementManager advancementManager
    ) {
        AdvancementHolder root = advancementManager.get(ROOT_ADVANCEMENT_ID);
        // A missing root advancement is skipped silently, while a missing milestone advancement is
        // logged.
        if (root == null) {
            return;
        }

        PlayerAdvancements playerAdvancements = player.getAdvancements();
        AdvancementProgress progress = playerAdvancements.getOrStartProgress(root);
        if (!progress.isDone()) {
            // The advancement is awarded through its "unlock" criterion, the same criterion name
            // used for the milestones.
            playerAdvancements.award(root, "unlock");
        }
    }

    private void grantMilestoneIfNeeded(
            ServerPlayer player,
            ServerAdvancementManager advancementManager,
            KillMilestone milestone
    ) {
        AdvancementHolder advancement = advancementManager.get(milestone.advancementId());
        if (advancement == null) {
            HuntcoreLog.warn("Missing Huntcore kill milestone advancement: " + milestone.advancementId());
            return;
        }

        PlayerAdvancements playerAdvancements = player.getAdvancements();
        AdvancementProgress progress = playerAdvancements.getOrStartProgress(advancement);
        // Completed progress is the only guard against a second reward, so each milestone's reward
        // goes to a player once for as long as the advancement stays done.
        if (progress.isDone()) {
            return;
        }

        playerAdvancements.award(advancement, "unlock");

        // The stack is built fresh for each grant, and the player supplies the registry access
        // needed to resolve enchantments.
        ItemStack reward = milestone.rewardFactory().create(player);
        // The name is read before giveReward, because adding to the inventory can shrink the
        // passed stack to empty.
        Component rewardName = reward.copy().getHoverName();
        giveReward(player, reward);
        player.sendSystemMessage(Component.translatable("huntcore.reward.received", rewardName));
        if (SHOW_MILESTONE_CARDS) {
            HuntcoreMod.getUiManager().sendKillMilestoneCard(player, milestone.cardTextureId());
        }
    }

    private void giveReward(ServerPlayer player, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }

        // add may take all or only part of the stack. The menu is synced and the method returns
        // only when nothing remains; otherwise the remainder is dropped, or the whole stack if add
        // failed.
        if (player.getInventory().add(stack) && stack.isEmpty()) {
            player.containerMenu.broadcastChanges();
            return;
        }

        ItemEntity dropped = player.drop(stack, false);
        if (dropped != null) {
            // The dropped item can be picked up at once and is marked with the player as its
            // target.
            dropped.setNoPickUpDelay();
            dropped.setTarget(player.getUUID());
        }
    }

    /**
     * One milestone: the run kill threshold, the advancement path under huntcore:kill_milestones/,
     * the card texture id and the reward builder.
     */
    private record KillMilestone(
            int killsRequired,
            String advancementPath,
            String cardTextureId,
            RewardFactory rewardFactory
    ) {
        /**
         * For example, the path "survivor" gives huntcore:kill_milestones/survivor.
         */
        Identifier advancementId() {
            return Identifier.fromNamespaceAndPath("huntcore", "kill_milestones/" + advancementPath);
        }
    }

    /**
     * Builds a new reward stack per call; the player argument supplies registry access for
     * enchantments.
     */
    private interface RewardFactory {
        ItemStack create(ServerPlayer player);

        static RewardFactory steaks(int count) {
            return player -> new ItemStack(Items.COOKED_BEEF, count);
        }

        static RewardFactory goldenApples(int count) {
            return player -> new ItemStack(Items.GOLDEN_APPLE, count);
        }

        static RewardFactory enchantedGoldenApples(int count) {
            return player -> new ItemStack(Items.ENCHANTED_GOLDEN_APPLE, count);
        }

        static RewardFactory shield() {
            return player -> {
                ItemStack stack = new ItemStack(Items.SHIELD);
                enchant(player, stack, Enchantments.UNBREAKING, 1);
                return stack;
            };
        }

        static RewardFactory ironSword() {
            return player -> {
                ItemStack stack = new ItemStack(Items.IRON_SWORD);
                enchant(player, stack, Enchantments.SHARPNESS, 2);
                enchant(player, stack, Enchantments.KNOCKBACK, 1);
                return stack;
            };
        }

        static RewardFactory diamondSword() {
            return player -> {
                ItemStack stack = new ItemStack(Items.DIAMOND_SWORD);
                enchant(player, stack, Enchantments.SHARPNESS, 3);
                enchant(player, stack, Enchantments.UNBREAKING, 3);
                enchant(player, stack, Enchantments.KNOCKBACK, 1);
                return stack;
            };
        }

        static RewardFactory bow() {
            return player -> {
                ItemStack stack = new ItemStack(Items.BOW);
                enchant(player, stack, Enchantments.POWER, 5);
                enchant(player, stack, Enchantments.UNBREAKING, 3);
                enchant(player, stack, Enchantments.PUNCH, 1);
                return stack;
            };
        }

        static RewardFactory netheriteSword() {
            return player -> {
                ItemStack stack = new ItemStack(Items.NETHERITE_SWORD);
                enchant(player, stack, Enchantments.UNBREAKING, 3);
                enchant(player, stack, Enchantments.SMITE, 5);
                enchant(player, stack, Enchantments.MENDING, 1);
                enchant(player, stack, Enchantments.KNOCKBACK, 2);
                enchant(player, stack, Enchantments.SWEEPING_EDGE, 3);
                return stack;
            };
        }

        /**
         * Resolves the enchantment from the player's registry access; getOrThrow makes an unknown
         * key throw instead of silently leaving the enchantment off.
         */
        private static void enchant(
                ServerPlayer player,
                ItemStack stack,
                ResourceKey<Enchantment> enchantmentKey,
                int level
        ) {
            Holder.Reference<Enchantment> enchantment = player
                    .registryAccess()
                    .lookupOrThrow(Registries.ENCHANTMENT)
                    .getOrThrow(enchantmentKey);
            stack.enchant(enchantment, level);
        }
    }
}
