/*
 * Counts each player's completed trials and turns the count into milestone advancements and
 * rewards. Each completion is first recorded in the per-world trial progress state, which returns
 * the new total. The root advancement is then ensured, and the ascending milestone table is
 * walked, granting each reached milestone the player lacks along with its item. Rewards that do
 * not fit the inventory are dropped for that player.
 */
package io.github.solmevex.huntcore.progress;

import io.github.solmevex.huntcore.logging.HuntcoreLog;
import io.github.solmevex.huntcore.world.HuntcoreTrialProgressState;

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
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

public final class HuntcoreTrialMilestoneManager {
	/**
	 * Shares the kill milestone root path, which is awarded before any trial milestone.
	 */
	private static final Identifier ROOT_ADVANCEMENT_ID = Identifier.fromNamespaceAndPath("huntcore", "kill_milestones/root");
	/**
	 * Kept in ascending order of trialsRequired, since onTrialCompleted breaks at the first
	 * threshold not yet met.
	 */
	private static final List<TrialMilestone> MILESTONES = List.of(
			new TrialMilestone(1, "trial_survivor", RewardFactory.strongHealingSplash()),
			new TrialMilestone(3, "proven_contender", RewardFactory.strongSpeedPotion()),
			new TrialMilestone(6, "arena_veteran", RewardFactory.strongStrengthPotion()),
			new TrialMilestone(10, "trial_conqueror", RewardFactory.enchantedGoldenApples(3)),
			new TrialMilestone(15, "unstoppable_champion", RewardFactory.diamondSpear())
	);

	public void onTrialCompleted(ServerPlayer player) {
		// Recording comes first so the returned total already includes this trial; each call adds
		// one.
		int completedCount = HuntcoreTrialProgressState.get(player.level()).recordCompletedTrial(player.getUUID());
		ServerAdvancementManager advancementManager = player.level().getServer().getAdvancements();
		ensureRootUnlocked(player, advancementManager);

		for (TrialMilestone milestone : MILESTONES) {
			// Example: a third completion grants trial_survivor if still missing and
			// proven_contender, then breaks at arena_veteran's threshold of 6.
			if (completedCount < milestone.trialsRequired()) {
				break;
			}

			grantMilestoneIfNeeded(player, advancementManager, milestone);
		}
	}

	private void ensureRootUnlocked(ServerPlayer player, ServerAdvancementManager advancementManager) {
		AdvancementHolder root = advancementManager.get(ROOT_ADVANCEMENT_ID);
		// Without a loaded root the milestones are still processed; only the root award is
		// skipped.
		if (root == null) {
			return;
		}

		PlayerAdvancements advancements = player.getAdvancements();
		AdvancementProgress progress = advancements.getOrStartProgress(root);
		if (!progress.isDone()) {
			advancements.award(root, "unlock");
		}
	}

	private void grantMilestoneIfNeeded(
			ServerPlayer player,
			ServerAdvancementManager advancementManager,
			TrialMilestone milestone
	) {
		AdvancementHolder advancement = advancementManager.get(milestone.advancementId());
		// A missing advancement is logged and its reward withheld, but later milestones in the
		// loop are still tried.
		if (advancement == null) {
			HuntcoreLog.warn("Missing Huntcore trial milestone advancement: " + milestone.advancementId());
			return;
		}

		PlayerAdvancements advancements = player.getAdvancements();
		AdvancementProgress progress = advancements.getOrStartProgress(advancement);
		// Already earned milestones return early, so an advancement yields its reward once.
		if (progress.isDone()) {
			return;
		}

		advancements.award(advancement, "unlock");
		ItemStack reward = milestone.rewardFactory().create(player);
		// Capture the name first; adding to the inventory may empty the stack.
		Component rewardName = reward.copy().getHoverName();
		giveReward(player, reward);
		player.sendSystemMessage(Component.translatable("huntcore.reward.received", rewardName));
	}

	private void giveReward(ServerPlayer player, ItemStack stack) {
		// A partial add leaves the part that did not fit in the stack, so the drop below carries
		// only that remainder.
		if (player.getInventory().add(stack) && stack.isEmpty()) {
			player.containerMenu.broadcastChanges();
			return;
		}

		ItemEntity dropped = player.drop(stack, false);
		if (dropped != null) {
			// Immediate pickup, reserved for the rewarded player through setTarget.
			dropped.setNoPickUpDelay();
			dropped.setTarget(player.getUUID());
		}
	}

	/**
	 * Factories take the player so the spear's enchantments resolve from that player's registry
	 * access; the potion and apple factories ignore it.
	 */
	private interface RewardFactory {
		ItemStack create(ServerPlayer player);

		/**
		 * Each potion stack carries its potion through PotionContents on the given item, splash or
		 * drinkable.
		 */
		static RewardFactory strongHealingSplash() {
			return player -> PotionContents.createItemStack(Items.SPLASH_POTION, Potions.STRONG_HEALING);
		}

		static RewardFactory strongSpeedPotion() {
			return player -> PotionContents.createItemStack(Items.POTION, Potions.STRONG_SWIFTNESS);
		}

		static RewardFactory strongStrengthPotion() {
			return player -> PotionContents.createItemStack(Items.POTION, Potions.STRONG_STRENGTH);
		}

		static RewardFactory enchantedGoldenApples(int count) {
			return player -> new ItemStack(Items.ENCHANTED_GOLDEN_APPLE, count);
		}

		static RewardFactory diamondSpear() {
			return player -> {
				ItemStack stack = new ItemStack(Items.DIAMOND_SPEAR);
				// Sharpness V, Lunge III and Unbreaking III; each lookup throws if its key is not
				// in the enchantment registry.
				enchant(player, stack, Enchantments.SHARPNESS, 5);
				enchant(player, stack, Enchantments.LUNGE, 3);
				enchant(player, stack, Enchantments.UNBREAKING, 3);
				return stack;
			};
		}

		private static void enchant(
				ServerPlayer player,
				ItemStack stack,
				ResourceKey<Enchantment> enchantmentKey,
				int level
		) {
			Holder.Reference<Enchantment> enchantment = player.registryAccess()
					.lookupOrThrow(Registries.ENCHANTMENT)
					.getOrThrow(enchantmentKey);
			stack.enchant(enchantment, level);
		}
	}

	/**
	 * The path is prefixed with trial_milestones in the huntcore namespace, so "trial_survivor"
	 * maps to huntcore:trial_milestones/trial_survivor.
	 */
	private record TrialMilestone(int trialsRequired, String advancementPath, RewardFactory rewardFactory) {
		Identifier advancementId() {
			return Identifier.fromNamespaceAndPath("huntcore", "trial_milestones/" + advancementPath);
		}
	}
}
