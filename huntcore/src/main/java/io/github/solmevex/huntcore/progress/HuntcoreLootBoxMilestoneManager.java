/*
 * Turns a player's loot box open count, supplied by the caller, into milestone advancements and
 * item rewards. Each call first awards the root advancement, then walks the ascending milestone
 * table and grants every reached milestone the player lacks. A newly granted milestone builds its
 * reward, puts it in the inventory or drops what does not fit, and sends a system message naming
 * it, so repeated calls with the same count give nothing twice.
 */
package io.github.solmevex.huntcore.progress;

import io.github.solmevex.huntcore.logging.HuntcoreLog;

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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

public final class HuntcoreLootBoxMilestoneManager {
	/**
	 * The root sits under the kill milestone path and is awarded before any loot box milestone.
	 */
	private static final Identifier ROOT_ADVANCEMENT_ID = Identifier.fromNamespaceAndPath("huntcore", "kill_milestones/root");
	/**
	 * Must stay sorted by ascending threshold, because onLootBoxOpened stops at the first unmet
	 * entry.
	 */
	private static final List<LootBoxMilestone> MILESTONES = List.of(
			new LootBoxMilestone(1, "first_cache", RewardFactory.steaks(6)),
			new LootBoxMilestone(3, "supply_runner", RewardFactory.goldenApples(3)),
			new LootBoxMilestone(6, "field_ready", RewardFactory.ironBoots()),
			new LootBoxMilestone(10, "cache_hunter", RewardFactory.ironLeggings()),
			new LootBoxMilestone(15, "apocalypse_scavenger", RewardFactory.diamondHelmet())
	);

	public void onLootBoxOpened(ServerPlayer player, int openedCount) {
		ServerAdvancementManager advancementManager = player.level().getServer().getAdvancements();
		ensureRootUnlocked(player, advancementManager);

		for (LootBoxMilestone milestone : MILESTONES) {
			// Example: an openedCount of 7 grants first_cache, supply_runner and field_ready, then
			// breaks at cache_hunter's threshold of 10.
			if (openedCount < milestone.boxesRequired()) {
				break;
			}

			grantMilestoneIfNeeded(player, advancementManager, milestone);
		}
	}

	private void ensureRootUnlocked(ServerPlayer player, ServerAdvancementManager advancementManager) {
		// A missing root is skipped silently, while a missing milestone is logged.
		AdvancementHolder root = advancementManager.get(ROOT_ADVANCEMENT_ID);
		if (root == null) {
			return;
		}

		PlayerAdvancements playerAdvancements = player.getAdvancements();
		AdvancementProgress progress = playerAdvancements.getOrStartProgress(root);
		// Progress is checked first so an already finished root is not awarded again.
		if (!progress.isDone()) {
			playerAdvancements.award(root, "unlock");
		}
	}

	private void grantMilestoneIfNeeded(ServerPlayer player, ServerAdvancementManager advancementManager, LootBoxMilestone milestone) {
		AdvancementHolder advancement = advancementManager.get(milestone.advancementId());
		if (advancement == null) {
			HuntcoreLog.warn("Missing Huntcore loot box milestone advancement: " + milestone.advancementId());
			return;
		}

		PlayerAdvancements playerAdvancements = player.getAdvancements();
		AdvancementProgress progress = playerAdvancements.getOrStartProgress(advancement);
		// An already earned milestone returns here, so its reward is not handed out a second time.
		if (progress.isDone()) {
			return;
		}

		playerAdvancements.award(advancement, "unlock");
		ItemStack reward = milestone.rewardFactory().create(player);
		// Capture the name first; adding to the inventory may empty the stack.
		Component rewardName = reward.copy().getHoverName();
		giveReward(player, reward);
		player.sendSystemMessage(Component.translatable("huntcore.reward.received", rewardName));
	}

	/**
	 * Puts the whole stack in the inventory when it fits; otherwise drops the leftover as an item
	 * entity.
	 */
	private void giveReward(ServerPlayer player, ItemStack stack) {
		// A partial add leaves the remainder in the stack, so only what did not fit is dropped.
		if (player.getInventory().add(stack) && stack.isEmpty()) {
			// Syncs the open container so the client sees the new item.
			player.containerMenu.broadcastChanges();
			return;
		}

		ItemEntity dropped = player.drop(stack, false);
		if (dropped != null) {
			// The drop can be picked up at once, and setTarget reserves it for the rewarded
			// player.
			dropped.setNoPickUpDelay();
			dropped.setTarget(player.getUUID());
		}
	}

	/**
	 * Rewards are built per player because enchantments are resolved through that player's
	 * registry access.
	 */
	private interface RewardFactory {
		ItemStack create(ServerPlayer player);

		static RewardFactory steaks(int count) {
			return player -> new ItemStack(Items.COOKED_BEEF, count);
		}

		static RewardFactory goldenApples(int count) {
			return player -> new ItemStack(Items.GOLDEN_APPLE, count);
		}

		static RewardFactory ironBoots() {
			// Boots and leggings get level 2 Unbreaking and Protection with no Thorns; the helmet
			// gets level 3 of both plus Thorns I.
			return player -> armorReward(player, Items.IRON_BOOTS, 2, 2, 0);
		}

		static RewardFactory ironLeggings() {
			return player -> armorReward(player, Items.IRON_LEGGINGS, 2, 2, 0);
		}

		static RewardFactory diamondHelmet() {
			return player -> armorReward(player, Items.DIAMOND_HELMET, 3, 3, 1);
		}

		private static ItemStack armorReward(
				ServerPlayer player,
				Item item,
				int unbreakingLevel,
				int protectionLevel,
				int thornsLevel
		) {
			ItemStack stack = new ItemStack(item);
			enchant(player, stack, Enchantments.UNBREAKING, unbreakingLevel);
			enchant(player, stack, Enchantments.PROTECTION, protectionLevel);
			// A thorns level of zero adds no Thorns enchantment at all.
			if (thornsLevel > 0) {
				enchant(player, stack, Enchantments.THORNS, thornsLevel);
			}
			return stack;
		}

		private static void enchant(
				ServerPlayer player,
				ItemStack stack,
				ResourceKey<Enchantment> enchantmentKey,
				int level
		) {
			// lookupOrThrow and getOrThrow throw if the registry or key is absent, and the
			// exception propagates out of the factory.
			Holder.Reference<Enchantment> enchantment = player.registryAccess()
					.lookupOrThrow(Registries.ENCHANTMENT)
					.getOrThrow(enchantmentKey);
			stack.enchant(enchantment, level);
		}
	}

	/**
	 * Pairs a box threshold with its advancement path and reward; "first_cache" maps to
	 * huntcore:loot_box_milestones/first_cache.
	 */
	private record LootBoxMilestone(int boxesRequired, String advancementPath, RewardFactory rewardFactory) {
		Identifier advancementId() {
			return Identifier.fromNamespaceAndPath("huntcore", "loot_box_milestones/" + advancementPath);
		}
	}
}
