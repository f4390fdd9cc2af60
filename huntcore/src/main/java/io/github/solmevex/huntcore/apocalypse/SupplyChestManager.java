/*
 * Runs periodic supply drops in the overworld during the endless night. Each tick it advances the
 * night, checks whether the current drop's chest is gone or reached, and, when the shared
 * HuntcoreWorldState says a drop is due, places a loot-filled chest 100 to 200 blocks from a
 * random player. The chest position is stored in the world state both as the active drop, which
 * drives a client beam, and as a registered drop, which the block-use listener from register uses
 * to credit openers to the milestone manager. Loot quality comes from weighted tiers that shift
 * upward as the world's drop count grows.
 */
package io.github.solmevex.huntcore.apocalypse;

import io.github.solmevex.huntcore.network.HuntcoreCinematicPayload;
import io.github.solmevex.huntcore.network.HuntcoreUiPackets;
import io.github.solmevex.huntcore.progress.HuntcoreLootBoxMilestoneManager;
import io.github.solmevex.huntcore.world.HuntcoreWorldState;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;

public final class SupplyChestManager {
	/**
	 * 6000 ticks, which is five minutes at the standard 20 ticks per second, passed to the world
	 * state's due check.
	 */
	private static final long SUPPLY_DROP_INTERVAL_TICKS = 20L * 60L * 5L;
	private static final int MIN_DROP_DISTANCE = 100;
	private static final int MAX_DROP_DISTANCE = 200;
	/**
	 * Number of random positions tried for one due drop before trySpawnSupplyChest reports
	 * failure.
	 */
	private static final int PLACEMENT_ATTEMPTS = 28;
	/**
	 * Distance in blocks from the chest centre within which any non-spectator counts as having
	 * reached the drop; it is compared squared, so 100.
	 */
	private static final double SUPPLY_DROP_PICKUP_RADIUS = 10.0;
	/**
	 * The three tier weights sum to 100, so with no prior drops they act as direct percentages:
	 * 60% common, 28% mid, 12% rare.
	 */
	private static final int COMMON_CHEST_WEIGHT = 60;
	private static final int MID_CHEST_WEIGHT = 28;
	private static final int RARE_CHEST_WEIGHT = 12;

	/**
	 * The first player to open a registered supply chest is credited; the chest opens as usual.
	 */
	public void register(HuntcoreLootBoxMilestoneManager lootBoxMilestoneManager) {
		// The callback fires for every block use, not just on chests. Only server-side overworld
		// uses go on, and the world state decides whether the clicked position is a registered
		// drop. Only a non-negative result reaches the milestone manager.
		UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
			if (player instanceof ServerPlayer serverPlayer && world instanceof ServerLevel serverLevel && serverLevel.dimension().equals(Level.OVERWORLD)) {
				int opened = HuntcoreWorldState.get(serverLevel).recordSupplyDropOpened(hitResult.getBlockPos(), serverPlayer.getUUID());
				if (opened >= 0) {
					lootBoxMilestoneManager.onLootBoxOpened(serverPlayer, opened);
				}
			}
			// PASS lets normal interaction continue, so the chest still opens and other listeners
			// still run.
			return InteractionResult.PASS;
		});
	}

	public void tickLevel(ServerLevel world) {
		if (!world.dimension().equals(Level.OVERWORLD)) {
			return;
		}

		HuntcoreWorldState state = HuntcoreWorldState.get(world);
		if (!state.isEndlessNightStarted()) {
			return;
		}

		// Night progress advances on every overworld tick once the night has started, even when no
		// players are online.
		state.tickEndlessNightProgress();
		// The active drop is checked before the due test, so a broken or reached chest clears its
		// beam whether or not a new drop is due.
		tickActiveSupplyDrop(world, state);
		if (!state.isSupplyDropDue(SUPPLY_DROP_INTERVAL_TICKS)) {
			return;
		}

		// With no non-spectator players the method returns before marking, so the due check runs
		// again on later ticks.
		List<ServerPlayer> players = world.getPlayers(player -> !player.isSpectator());
		if (players.isEmpty()) {
			return;
		}

		if (!trySpawnSupplyChest(world, players, state)) {
			return;
		}

		// Marking happens only after a chest was actually placed. If every placement attempt
		// fails, the drop stays unmarked and the due check runs again next tick.
		state.markSupplyDropSpawned();
	}

	private boolean trySpawnSupplyChest(ServerLevel world, List<ServerPlayer> players, HuntcoreWorldState state) {
		RandomSource random = world.getRandom();
		// One random non-spectator anchors every attempt for this drop.
		ServerPlayer anchor = players.get(random.nextInt(players.size()));

		for (int attempt = 0; attempt < PLACEMENT_ATTEMPTS; attempt++) {
			double angle = random.nextDouble() * (Math.PI * 2.0);
			// nextInt(101) gives 0 to 100, so the distance spans 100 to 200 blocks inclusive. For
			// example, angle 0 and distance 150 put the candidate 150 blocks toward +X from the
			// anchor.
			int distance = MIN_DROP_DISTANCE + random.nextInt(MAX_DROP_DISTANCE - MIN_DROP_DISTANCE + 1);
			BlockPos horizontalCandidate = BlockPos.containing(
				anchor.getX() + Math.cos(angle) * distance,
				anchor.getY(),
				anchor.getZ() + Math.sin(angle) * distance
			);
			// The anchor's Y is discarded here. The heightmap returns the first position above the
			// highest motion-blocking, non-leaf block in that column, so the chest is placed on
			// top of the terrain.
			BlockPos dropPos = world.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, horizontalCandidate);

			if (!isValidDropLocation(world, dropPos)) {
				continue;
			}

			// UPDATE_ALL sends the change to clients and updates neighbours.
			world.setBlock(dropPos, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, Direction.Plane.HORIZONTAL.getRandomDirection(random)), Block.UPDATE_ALL);
			// If the placed block has no chest block entity, the block is removed and the next
			// position is tried. On success the chest is filled using the current drop count, then
			// stored as active for the beam and as registered for open credit.
			if (world.getBlockEntity(dropPos) instanceof ChestBlockEntity chestEntity) {
				fillSupplyChest(world, chestEntity, random, state.getSupplyDropCount());
				state.setActiveSupplyDrop(dropPos);
				state.registerSupplyDrop(dropPos);
				broadcastDropLocation(world, dropPos);
				return true;
			}

			world.removeBlock(dropPos, false);
		}

		return false;
	}

	/**
	 * A location needs motion-blocking ground directly below and no fluid in either block. The
	 * chest block and the one above must be empty, with open sky above the chest.
	 */
	private boolean isValidDropLocation(ServerLevel world, BlockPos dropPos) {
		BlockPos groundPos = dropPos.below();
		if (!world.getBlockState(groundPos).blocksMotion()) {
			return false;
		}
		if (!world.getFluidState(dropPos).isEmpty() || !world.getFluidState(groundPos).isEmpty()) {
			return false;
		}
		return world.isEmptyBlock(dropPos) && world.isEmptyBlock(dropPos.above()) && world.canSeeSky(dropPos.above());
	}

	private void fillSupplyChest(ServerLevel world, Container chest, RandomSource random, int supplyDropCount) {
		// Every tier adds food, tools, armor and resources, and the whole list is built before any
		// slot is chosen.
		int chestTier = rollChestTier(random, supplyDropCount);
		List<ItemStack> loot = new ArrayList<>();
		addFoodLoot(loot, random, chestTier);
		addToolLoot(world, loot, random, chestTier);
		addArmorLoot(world, loot, random, chestTier);
		addResourceLoot(loot, random, chestTier, supplyDropCount);

		for (ItemStack stack : loot) {
			// Each stack gets a random slot, with up to ten rerolls while the slot is taken; if
			// the last pick is still occupied, the stack is not placed. Stacks are never merged,
			// so the two arrow stacks take separate slots.
			int slot = random.nextInt(chest.getContainerSize());
			int guard = 0;
			while (!chest.getItem(slot).isEmpty() && guard++ < 10) {
				slot = random.nextInt(chest.getContainerSize());
			}
			if (chest.getItem(slot).isEmpty()) {
				chest.setItem(slot, stack);
			}
		}
	}

	/**
	 * At 6 drops and again at 12, weight moves from common to the better tiers while the total
	 * stays 100: 52/32/16 from 6 drops and 46/34/20 from 12. For example, at 7 drops a roll of 60
	 * is not below 52 but is below 84, so the tier is 1.
	 */
	private int rollChestTier(RandomSource random, int supplyDropCount) {
		int commonWeight = COMMON_CHEST_WEIGHT;
		int midWeight = MID_CHEST_WEIGHT;
		int rareWeight = RARE_CHEST_WEIGHT;

		if (supplyDropCount >= 6) {
			commonWeight -= 8;
			midWeight += 4;
			rareWeight += 4;
		}
		if (supplyDropCount >= 12) {
			commonWeight -= 6;
			midWeight += 2;
			rareWeight += 4;
		}

		int total = commonWeight + midWeight + rareWeight;
		// The roll is 0 to total-1, and the tiers take consecutive ranges in the order common,
		// mid, rare.
		int roll = random.nextInt(total);
		if (roll < commonWeight) {
			return 0;
		}
		if (roll < commonWeight + midWeight) {
			return 1;
		}
		return 2;
	}

	private void addFoodLoot(List<ItemStack> loot, RandomSource random, int chestTier) {
		if (chestTier == 0) {
			// Counts are a base plus nextInt(n), giving base to base+n-1; 9 + nextInt(7) yields 9
			// to 15 bread.
			loot.add(stack(Items.BREAD, 9 + random.nextInt(7)));
			loot.add(stack(Items.APPLE, 5 + random.nextInt(5)));
			loot.add(stack(Items.COOKED_MUTTON, 6 + random.nextInt(5)));
			loot.add(stack(Items.COOKED_BEEF, 4 + random.nextInt(4)));
			return;
		}

		if (chestTier == 1) {
			loot.add(stack(Items.COOKED_BEEF, 8 + random.nextInt(7)));
			loot.add(stack(Items.BAKED_POTATO, 9 + random.nextInt(7)));
			loot.add(stack(Items.COOKED_CHICKEN, 6 + random.nextInt(5)));
			loot.add(stack(Items.GOLDEN_APPLE, 1 + random.nextInt(2)));
			return;
		}

		loot.add(stack(Items.COOKED_BEEF, 10 + random.nextInt(8)));
		loot.add(stack(Items.GOLDEN_CARROT, 7 + random.nextInt(6)));
		loot.add(stack(Items.COOKED_PORKCHOP, 7 + random.nextInt(6)));
		loot.add(stack(Items.GOLDEN_APPLE, 3 + random.nextInt(2)));
	}

	private void addToolLoot(ServerLevel world, List<ItemStack> loot, RandomSource random, int chestTier) {
		// Bow Power is level 1, 2 or 3 by tier, applied only when the tier's chance roll succeeds.
		loot.add(maybeEnchantByTier(world, random, new ItemStack(Items.BOW), Enchantments.POWER, chestTier == 0 ? 1 : chestTier == 1 ? 2 : 3, enchantChanceForTier(chestTier)));
		// Arrows grow by 5 per tier, so tier 2 gives 22 to 29. A second arrow stack comes from
		// addResourceLoot.
		loot.add(stack(Items.ARROW, 12 + chestTier * 5 + random.nextInt(8)));
		// Tier 2 gets Quick Charge 2, while tiers 0 and 1 both get level 1.
		if (chestTier >= 1) {
			loot.add(maybeEnchantByTier(world, random, new ItemStack(Items.CROSSBOW), Enchantments.QUICK_CHARGE, chestTier == 1 ? 1 : 2, enchantChanceForTier(chestTier)));
		} else {
			loot.add(maybeEnchantByTier(world, random, new ItemStack(Items.CROSSBOW), Enchantments.QUICK_CHARGE, 1, enchantChanceForTier(chestTier)));
		}

		if (chestTier == 0) {
			loot.add(new ItemStack(Items.GOLDEN_PICKAXE));
			loot.add(new ItemStack(Items.GOLDEN_AXE));
			loot.add(new ItemStack(Items.STONE_SWORD));
			loot.add(maybeEnchantByTier(world, random, new ItemStack(random.nextBoolean() ? Items.STONE_SPEAR : Items.GOLDEN_SPEAR), Enchantments.SHARPNESS, 1, enchantChanceForTier(chestTier)));
			return;
		}

		if (chestTier == 1) {
			loot.add(maybeEnchantByTier(world, random, new ItemStack(random.nextBoolean() ? Items.COPPER_PICKAXE : Items.IRON_PICKAXE), Enchantments.EFFICIENCY, 1, enchantChanceForTier(chestTier)));
			loot.add(maybeEnchantByTier(world, random, new ItemStack(random.nextBoolean() ? Items.COPPER_AXE : Items.IRON_AXE), Enchantments.SHARPNESS, 1, enchantChanceForTier(chestTier)));
			loot.add(maybeEnchantByTier(world, random, new ItemStack(random.nextBoolean() ? Items.COPPER_SWORD : Items.IRON_SWORD), Enchantments.SHARPNESS, 1, enchantChanceForTier(chestTier)));
			loot.add(new ItemStack(Items.SHIELD));
			loot.add(maybeEnchantByTier(world, random, new ItemStack(random.nextBoolean() ? Items.COPPER_SPEAR : Items.IRON_SPEAR), Enchantments.SHARPNESS, 1, enchantChanceForTier(chestTier)));
			return;
		}

		// The diamond pickaxe always gets random enchantments at level 5 first, then may also get
		// Efficiency 2 from the tier roll.
		loot.add(maybeEnchantByTier(world, random, maybeEnchant(world, random, new ItemStack(Items.DIAMOND_PICKAXE), 5), Enchantments.EFFICIENCY, 2, enchantChanceForTier(chestTier)));
		loot.add(maybeEnchantByTier(world, random, new ItemStack(Items.DIAMOND_AXE), Enchantments.SHARPNESS, 2, enchantChanceForTier(chestTier)));
		loot.add(maybeEnchantByTier(world, random, new ItemStack(Items.DIAMOND_SWORD), Enchantments.SHARPNESS, 2, enchantChanceForTier(chestTier)));
		loot.add(new ItemStack(Items.SHIELD));
		loot.add(maybeEnchantByTier(world, random, new ItemStack(Items.DIAMOND_SPEAR), Enchantments.SHARPNESS, 2, enchantChanceForTier(chestTier)));
	}

	private void addArmorLoot(ServerLevel world, List<ItemStack> loot, RandomSource random, int chestTier) {
		if (chestTier == 0) {
			// Tier 0 armor is never enchanted; each piece is a coin flip between leather and gold.
			loot.add(random.nextBoolean() ? new ItemStack(Items.LEATHER_CHESTPLATE) : new ItemStack(Items.GOLDEN_CHESTPLATE));
			loot.add(random.nextBoolean() ? new ItemStack(Items.LEATHER_BOOTS) : new ItemStack(Items.GOLDEN_BOOTS));
			return;
		}

		if (chestTier == 1) {
			// The tier 1 helmet and chestplate always get random level-3 enchantments and then may
			// get Protection 1; the boots only get the Protection roll.
			loot.add(maybeEnchantByTier(world, random, maybeEnchant(world, random, new ItemStack(random.nextBoolean() ? Items.COPPER_HELMET : Items.IRON_HELMET), 3), Enchantments.PROTECTION, 1, enchantChanceForTier(chestTier)));
			loot.add(maybeEnchantByTier(world, random, maybeEnchant(world, random, new ItemStack(random.nextBoolean() ? Items.COPPER_CHESTPLATE : Items.IRON_CHESTPLATE), 3), Enchantments.PROTECTION, 1, enchantChanceForTier(chestTier)));
			loot.add(maybeEnchantByTier(world, random, new ItemStack(random.nextBoolean() ? Items.COPPER_BOOTS : Items.IRON_BOOTS), Enchantments.PROTECTION, 1, enchantChanceForTier(chestTier)));
			return;
		}

		// Every tier 2 piece gets random level-5 enchantments first; only the chestplate's extra
		// Protection roll is level 2.
		loot.add(maybeEnchantByTier(world, random, maybeEnchant(world, random, new ItemStack(Items.DIAMOND_HELMET), 5), Enchantments.PROTECTION, 1, enchantChanceForTier(chestTier)));
		loot.add(maybeEnchantByTier(world, random, maybeEnchant(world, random, new ItemStack(Items.DIAMOND_CHESTPLATE), 5), Enchantments.PROTECTION, 2, enchantChanceForTier(chestTier)));
		loot.add(maybeEnchantByTier(world, random, maybeEnchant(world, random, new ItemStack(Items.DIAMOND_LEGGINGS), 5), Enchantments.PROTECTION, 1, enchantChanceForTier(chestTier)));
	}

	private void addResourceLoot(List<ItemStack> loot, RandomSource random, int chestTier, int supplyDropCount) {
		loot.add(stack(Items.TORCH, 16 + random.nextInt(17)));
		loot.add(stack(Items.COAL, 8 + random.nextInt(9)));
		loot.add(stack(Items.OAK_PLANKS, 16 + chestTier * 6 + random.nextInt(9)));
		loot.add(stack(Items.COBBLESTONE, 24 + chestTier * 8 + random.nextInt(13)));
		loot.add(stack(Items.ARROW, 8 + chestTier * 4 + random.nextInt(9)));
		// Ender pearls scale with the drop count, not the tier: 1 + min(5, count / 3). So 7 drops
		// give 3 pearls, and 15 or more give the cap of 6.
		loot.add(stack(Items.ENDER_PEARL, 1 + Math.min(5, supplyDropCount / 3)));

		if (chestTier == 0) {
			loot.add(stack(Items.IRON_INGOT, 4 + random.nextInt(5)));
			loot.add(stack(Items.OAK_LOG, 8 + random.nextInt(9)));
			return;
		}

		if (chestTier == 1) {
			loot.add(stack(Items.IRON_INGOT, 8 + random.nextInt(6)));
			loot.add(stack(Items.COPPER_INGOT, 8 + random.nextInt(7)));
			loot.add(stack(Items.GOLD_INGOT, 3 + random.nextInt(4)));
			loot.add(stack(Items.OAK_LOG, 10 + random.nextInt(7)));
			return;
		}

		loot.add(stack(Items.IRON_INGOT, 10 + random.nextInt(7)));
		loot.add(stack(Items.GOLD_INGOT, 6 + random.nextInt(5)));
		loot.add(stack(Items.DIAMOND, 1 + random.nextInt(3)));
		loot.add(stack(Items.OBSIDIAN, 4 + random.nextInt(4)));
	}

	private ItemStack stack(Item item, int count) {
		return new ItemStack(item, count);
	}

	/**
	 * Applies random enchantments as EnchantmentHelper chooses them for the given level, with no
	 * chance roll of its own.
	 */
	private ItemStack maybeEnchant(ServerLevel world, RandomSource random, ItemStack stack, int enchantLevel) {
		return EnchantmentHelper.enchantItem(random, stack, enchantLevel, world.registryAccess(), Optional.empty());
	}

	/**
	 * The probability that maybeEnchantByTier applies its fixed enchantment: 35%, 55% or 75%. Any
	 * tier above 1 uses 75%.
	 */
	private float enchantChanceForTier(int chestTier) {
		return switch (chestTier) {
			case 0 -> 0.35F;
			case 1 -> 0.55F;
			default -> 0.75F;
		};
	}

	private ItemStack maybeEnchantByTier(
		ServerLevel world,
		RandomSource random,
		ItemStack stack,
		ResourceKey<Enchantment> enchantmentKey,
		int level,
		float chance
	) {
		// nextFloat is in [0, 1), so a chance of 0.35 enchants only when the draw is below 0.35;
		// otherwise the stack comes back unchanged.
		if (random.nextFloat() >= chance) {
			return stack;
		}
		return enchantByTier(world, stack, enchantmentKey, level);
	}

	private ItemStack enchantByTier(
		ServerLevel world,
		ItemStack stack,
		ResourceKey<Enchantment> enchantmentKey,
		int level
	) {
		// The enchantment is looked up by key in the world's registry. The stack is modified in
		// place and returned so calls can be nested.
		stack.enchant(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(enchantmentKey), level);
		return stack;
	}

	private void tickActiveSupplyDrop(ServerLevel world, HuntcoreWorldState state) {
		BlockPos activeDropPos = state.getActiveSupplyDrop();
		if (activeDropPos == null) {
			return;
		}

		// If the active position no longer holds a chest block entity, for example after the chest
		// was broken, the position is removed from both the active slot and the registered drops.
		// Every client is then told to remove the beam.
		if (!(world.getBlockEntity(activeDropPos) instanceof ChestBlockEntity)) {
			state.forgetSupplyDrop(activeDropPos);
			state.clearActiveSupplyDrop();
			broadcastBeamClear(world);
			return;
		}

		// Reaching the chest only clears the active marker and the beam. The chest stays
		// registered for the open callback.
		double pickupRadiusSqr = SUPPLY_DROP_PICKUP_RADIUS * SUPPLY_DROP_PICKUP_RADIUS;
		for (ServerPlayer player : world.getPlayers(candidate -> !candidate.isSpectator())) {
			// Distance is measured to the centre of the chest block.
			if (player.distanceToSqr(activeDropPos.getX() + 0.5, activeDropPos.getY() + 0.5, activeDropPos.getZ() + 0.5) <= pickupRadiusSqr) {
				state.clearActiveSupplyDrop();
				broadcastBeamClear(world);
				return;
			}
		}
	}

	private void broadcastDropLocation(ServerLevel world, BlockPos dropPos) {
		Component message = Component.literal("Supply cache spotted at X: " + dropPos.getX() + " Y: " + dropPos.getY() + " Z: " + dropPos.getZ());
		// The chat message goes to the whole server player list, not just this level.
		world.getServer().getPlayerList().broadcastSystemMessage(message, false);
		for (ServerPlayer player : world.getServer().getPlayerList().getPlayers()) {
			// playSound with a null player sends the sound to everyone near the given coordinates
			// in this level, including the player it is played for.
			world.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.85F, 0.85F);
			// The payload is the beam prefix followed by x:y:z, for example the prefix then
			// 10:64:-20.
			ServerPlayNetworking.send(player, new HuntcoreCinematicPayload(HuntcoreUiPackets.SUPPLY_BEAM_PREFIX + dropPos.getX() + ":" + dropPos.getY() + ":" + dropPos.getZ()));
		}
	}

	private void broadcastBeamClear(ServerLevel world) {
		for (ServerPlayer player : world.getServer().getPlayerList().getPlayers()) {
			// Every player on the server gets the clear sequence, the same set that received the
			// beam prefix.
			ServerPlayNetworking.send(player, new HuntcoreCinematicPayload(HuntcoreUiPackets.SUPPLY_BEAM_CLEAR_SEQUENCE));
		}
	}
}
