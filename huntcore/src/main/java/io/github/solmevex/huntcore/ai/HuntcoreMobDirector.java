/*
 * Drives hostile mobs against players who are neither spectators nor in creative mode. When a
 * monster loads, it may be re-equipped, sped up or swapped for another mob. Each level tick, it
 * assigns targets, boosts swimming and climbing pursuers, adds extra night, phantom and
 * charged-creeper spawns, converts surplus skeletons and discards far idle monsters. The entry
 * points are onEntityLoaded, tickLevel, tickZombieDirect and enforceMountedHunterTravelSpeed;
 * their callers decide when each runs. Per-monster work is staggered by entity id modulo an
 * interval, and the shared state is a per-dimension siege budget plus per-zombie pearl cooldowns,
 * both keyed to the server tick counter.
 */
package io.github.solmevex.huntcore.ai;

import io.github.solmevex.huntcore.HuntcoreMod;
import io.github.solmevex.huntcore.config.HuntcoreConfig;
import io.github.solmevex.huntcore.config.HuntcoreDifficulty;
import io.github.solmevex.huntcore.config.HuntcoreGameRules;
import io.github.solmevex.huntcore.world.HuntcoreWorldState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.camel.CamelHusk;
import net.minecraft.world.entity.animal.equine.ZombieHorse;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.skeleton.Bogged;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.skeleton.Stray;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Holds no per-level state other than the three maps below, so one instance can serve every
 * dimension; the siege budget maps are keyed by dimension so levels do not share a per-tick
 * budget.
 */
public final class HuntcoreMobDirector {
    /**
     * tickLevel runs rebalanceNearbySkeletons only when the server tick count is a multiple of
     * this, that is once every 80 ticks, and only during an apocalypse night.
     */
    private static final long NEARBY_SKELETON_REBALANCE_INTERVAL = 80L;
    /**
     * Measured against the zombie's own tickCount, so zombies loaded at different times re-path on
     * different ticks; for example, a zombie at tickCount 42 re-paths and one at 43 does not.
     */
    private static final int DIRECT_ZOMBIE_MOVE_INTERVAL = 6;
    /**
     * addTag returns false when the tag is already present, which makes the gear roll happen at
     * most once per monster; the tag is removed again when the roll equipped nothing, so a later
     * load can retry.
     */
    private static final String PHASE_TWO_GEAR_TAG = "huntcore.phase_two_gear";
    /**
     * Both onEntityLoaded and trySpawnPhantom call applyReducedPhantomHealth; this tag makes sure
     * maximum health is halved at most once per phantom, whichever path reaches it first.
     */
    private static final String REDUCED_PHANTOM_HEALTH_TAG = "huntcore.reduced_phantom_health";
    /**
     * A single fixed id lets applyGroundSpeedScale replace or remove its own multiplier without
     * stacking a new one on each refresh.
     */
    private static final Identifier GROUND_SPEED_MODIFIER =
        Identifier.fromNamespaceAndPath("huntcore", "difficulty_ground_speed");

    /**
     * Every tuning value is read from this object at the moment it is used, none are copied into
     * fields here.
     */
    private final HuntcoreConfig config;
    private final HuntcoreDifficultyScaler difficultyScaler = new HuntcoreDifficultyScaler();
    private final ZombieBlockBreaker zombieBlockBreaker = new ZombieBlockBreaker();
    private final ZombiePillarBuilder zombiePillarBuilder = new ZombiePillarBuilder();
    /**
     * Server tick at which the dimension's siege counter was last reset; paired with
     * siegeBudgetUsage by tryReserveSiegeSlot.
     */
    private final Map<ResourceKey<Level>, Long> siegeBudgetTicks = new HashMap<>();
    /**
     * Number of block-breaking zombies already admitted in the dimension during the tick stored in
     * siegeBudgetTicks.
     */
    private final Map<ResourceKey<Level>, Integer> siegeBudgetUsage = new HashMap<>();
    /**
     * Next server tick at which each pearl-holding zombie may throw again; a zombie with no entry
     * may throw at once because the default is 0.
     */
    private final Map<UUID, Long> zombiePearlCooldowns = new HashMap<>();

    public HuntcoreMobDirector(HuntcoreConfig config) {
        this.config = config;
    }

    /**
     * Non-server levels are ignored. Phantom health and hostile mount speed are adjusted before
     * the monster checks because neither depends on the game rule or on preparation. Monsters are
     * left untouched while preparation is active. A skeleton that rebalanceNaturalNightSpawn
     * replaces returns early because it has already been discarded.
     */
    public void onEntityLoaded(Entity entity, Level world) {
        if (!(world instanceof ServerLevel serverLevel)) {
            return;
        }

        // false keeps the phantom's current health, only capping it at the new halved maximum, so
        // a reloaded damaged phantom is not healed.
        if (entity instanceof Phantom phantom) {
            applyReducedPhantomHealth(phantom, false);
        }

        if (entity instanceof PathfinderMob mount
            && (mount instanceof CamelHusk || mount instanceof ZombieHorse)) {
            tuneMountedHunterSpeed(serverLevel, mount);
        }

        if (!(entity instanceof Monster monster)) {
            return;
        }

        // During preparation no gear, jockeys or attribute floors are applied, so monsters loaded
        // then keep their vanilla setup.
        if (HuntcoreMod.getPreparationDayManager().isPreparationActive(serverLevel)) {
            return;
        }

        // true means the skeleton was discarded and a tuned zombie took its place; continuing
        // would equip and tune a removed entity.
        if (rebalanceNaturalNightSpawn(serverLevel, monster)) {
            return;
        }

        // The pearl roll comes before the gear roll on purpose: maybeEquipZombieWeapon treats a
        // held pearl as replaceable, so a pearl zombie that also wins the weapon roll ends up with
        // a sword.
        if (monster instanceof Zombie zombie) {
            maybeEquipPearlZombie(zombie, serverLevel);
            maybeEquipPhaseTwoGear(zombie, serverLevel);
        }
        if (monster instanceof Skeleton skeleton) {
            maybeEquipPhaseTwoGear(skeleton, serverLevel);
        }
        if (monster instanceof Spider spider) {
            maybeCreateCreeperJockey(spider, serverLevel);
        }
        // Runs last so the attribute floors apply to monsters of every type, including ones just
        // equipped above.
        tuneHostileAttributes(serverLevel, monster);
    }

    /**
     * Main per-level pass. It exits early when disabled, during preparation or with no huntable
     * players. It then handles monsters near players, hostile mounts, the three optional spawn
     * systems, skeleton rebalancing and far-monster cleanup, in that order.
     */
    public void tickLevel(ServerLevel world) {
        if (!isEnabled(world)) {
            return;
        }
        if (HuntcoreMod.getPreparationDayManager().isPreparationActive(world)) {
            return;
        }

        List<ServerPlayer> players = world.getPlayers(this::isHuntablePlayer);
        if (players.isEmpty()) {
            return;
        }
        // The phase-two warning is checked only when at least one huntable player is present, so
        // an empty level does not consume the one-time broadcast.
        tickPhaseTwoWarning(world);

        double aggressionMultiplier = difficultyScaler.getAggressionMultiplier(world, config);
        List<List<ServerPlayer>> playerGroups = buildPlayerGroups(players);
        double detectionRadius = difficultyScaler.getDetectionRadius(world, config);
        // All scheduling in this class uses the server tick count rather than level time, so the
        // modulo schedules stay aligned across dimensions.
        long gameTime = world.getServer().getTickCount();
        double detectionRadiusSqr = detectionRadius * detectionRadius;
        // Squared pursuit radius is the squared detection radius times the multiplier squared; for
        // example, detection 32 and multiplier 1.5 give 1024 × 2.25 = 2304, that is 48 blocks.
        double pursuitRadiusSqr = detectionRadiusSqr * config.pursuitRadiusMultiplier * config.pursuitRadiusMultiplier;
        // The three intervals are clamped to at least 1 because each is used as a modulo divisor
        // in the shouldScan, shouldRetarget and shouldRefreshAttributes checks.
        int retargetInterval = Math.max(1, config.retargetIntervalTicks);
        int attributeRefreshInterval = Math.max(1, config.attributeRefreshIntervalTicks);
        int monsterScanInterval = Math.max(1, config.monsterScanIntervalTicks);
        // The search box reaches the larger of the pursuit distance and the night-spawn check
        // radius; for example, 32 × 1.5 = 48 against a check radius of 40 gives 48.
        double candidateRadius = Math.max(detectionRadius * config.pursuitRadiusMultiplier, config.nightSpawnCheckRadius);
        // Vertical reach is 35% of the horizontal radius, clamped to 18..32; for example, 48 gives
        // 16.8, raised to 18, and 100 gives 35, lowered to 32.
        double candidateVerticalRadius = Math.max(18.0, Math.min(32.0, candidateRadius * 0.35));
        List<Monster> candidateMonsters = collectNearbyMonsters(world, players, candidateRadius, candidateVerticalRadius);

        // Monsters already chasing a huntable player within pursuit range are processed every
        // tick. Others only act on their staggered scan tick, which keeps per-tick cost roughly
        // proportional to monsters divided by the scan interval.
        for (Monster monster : candidateMonsters) {
            // Runs before the skip checks so fire is cleared on every candidate on every tick, not
            // just on scan ticks.
            preventSunBurnDuringApocalypse(world, monster);
            ServerPlayer target = getTrackedTarget(monster, pursuitRadiusSqr);
            boolean shouldScan = shouldScanMonster(monster, gameTime, monsterScanInterval);
            if (!shouldScan && target == null) {
                continue;
            }
            // A refresh needs both the scan schedule and the refresh schedule to select this
            // monster on the same tick, since both compare the id against the same tick modulo
            // different intervals.
            if (shouldScan && shouldRefreshAttributes(monster, gameTime, attributeRefreshInterval)) {
                tuneHostileAttributes(world, monster);
            }
            // New targets are only searched within the plain detection radius; the wider pursuit
            // radius only keeps an existing chase alive.
            if (target == null && shouldScan && shouldRetarget(monster, gameTime, retargetInterval)) {
                target = findNearestPlayer(monster, players, detectionRadiusSqr);
            }
            if (target == null) {
                continue;
            }
            // The target is reapplied each tick so a monster that dropped its target on its own is
            // pulled back onto the chased player.
            monster.setTarget(target);
            applyWaterPursuitBoost(monster, target);

            if (monster instanceof Creeper creeper) {
                tickCreeper(creeper, target, aggressionMultiplier);
            }
        }
        // Uses the same search box as the monsters so mounts carrying riders near players are kept
        // at hunter speed.
        tickMountedHunterSpeeds(world, players, candidateRadius, candidateVerticalRadius, gameTime);

        // Extra night spawns need the config switch, the NIGHT_SPAWN_BOOST game rule and either
        // darkness or a started endless night.
        if (config.extraNightSpawnsEnabled
            && world.getGameRules().get(HuntcoreGameRules.NIGHT_SPAWN_BOOST)
            && isApocalypseNight(world)) {
            tickNightSpawns(world, playerGroups, aggressionMultiplier);
        }
        // Phantom and charged-creeper spawns are tied to the endless night only, not to ordinary
        // darkness.
        if (config.phantomSpawnsEnabled && HuntcoreWorldState.get(world).isEndlessNightStarted()) {
            tickPhantomSpawns(world, playerGroups, aggressionMultiplier);
        }
        if (config.chargedCreeperSpawnsEnabled && HuntcoreWorldState.get(world).isEndlessNightStarted()) {
            tickChargedCreeperSpawns(world, playerGroups);
        }

        if (isApocalypseNight(world) && gameTime % NEARBY_SKELETON_REBALANCE_INTERVAL == 0L) {
            rebalanceNearbySkeletons(world, players);
        }
        // The cleanup interval is clamped to at least 20 ticks, so cleanup runs no more often than
        // once a second.
        if (gameTime % Math.max(20, config.remoteMonsterCleanupIntervalTicks) == 0L) {
            recycleFarMonsters(world, players);
        }
    }

    /**
     * Collects a box around each player and keeps the union. The id set drops monsters found again
     * in an overlapping box, so in tickLevel each monster is processed once per tick even when
     * several players are close together.
     */
    private List<Monster> collectNearbyMonsters(ServerLevel world, List<ServerPlayer> players, double horizontalRadius, double verticalRadius) {
        List<Monster> monsters = new ArrayList<>();
        Set<Integer> seenIds = new HashSet<>();
        for (ServerPlayer player : players) {
            AABB searchBox = player.getBoundingBox().inflate(horizontalRadius, verticalRadius, horizontalRadius);
            for (Monster monster : world.getEntitiesOfClass(Monster.class, searchBox, this::isEligibleMonster)) {
                if (seenIds.add(monster.getId())) {
                    monsters.add(monster);
                }
            }
        }
        return monsters;
    }

    /**
     * Covers both the config switch and the ENABLED game rule. onEntityLoaded does not check it
     * except through rebalanceNaturalNightSpawn, so load-time gear and attribute tuning happen
     * regardless.
     */
    private boolean isEnabled(ServerLevel world) {
        return config.relentlessAggroEnabled && world.getGameRules().get(HuntcoreGameRules.ENABLED);
    }

    /**
     * True in natural darkness or at any time once the endless night has started.
     */
    private boolean isApocalypseNight(ServerLevel world) {
        return world.isDarkOutside() || HuntcoreWorldState.get(world).isEndlessNightStarted();
    }

    private boolean isHuntablePlayer(ServerPlayer player) {
        return !player.isSpectator() && !player.isCreative();
    }

    private boolean isEligibleMonster(Monster monster) {
        return !monster.isRemoved() && !monster.isDeadOrDying();
    }

    /**
     * Applies only to skeletons and only when enabled at night. It finds the nearest huntable
     * player inside the check radius, using true 3D distance. It swaps the skeleton for a zombie
     * aimed at that player when the player's skeleton count is above the cap, or when skeleton
     * night spawns are weighted to zero. For example, with cap 3, a count of 4 triggers the swap
     * and a count of 3 does not.
     */
    private boolean rebalanceNaturalNightSpawn(ServerLevel world, Monster monster) {
        if (!isEnabled(world) || !isApocalypseNight(world)) {
            return false;
        }

        if (monster instanceof Skeleton skeleton) {
            double searchRadiusSqr = config.nightSpawnCheckRadius * config.nightSpawnCheckRadius;
            ServerPlayer player = world.getPlayers(this::isHuntablePlayer).stream()
                .filter(candidate -> candidate.distanceToSqr(skeleton) <= searchRadiusSqr)
                .min((first, second) -> Double.compare(first.distanceToSqr(skeleton), second.distanceToSqr(skeleton)))
                .orElse(null);
            if (player == null) {
                return false;
            }

            boolean exceedsSkeletonCap = countNearbySkeletons(world, player, config.nightSpawnCheckRadius) > Math.max(0, config.maxNearbySkeletonsPerPlayer);
            boolean zombieOnly = config.skeletonNightSpawnWeight <= 0;
            if (!exceedsSkeletonCap && !zombieOnly) {
                return false;
            }

            // The zombie copies the skeleton's position and facing and is finalized as an EVENT
            // spawn. It is added to the world before the skeleton is discarded and tuned
            // afterwards; unlike replaceSkeletonWithZombie, this path does not roll for an ender
            // pearl.
            Zombie zombie = new Zombie(EntityType.ZOMBIE, world);
            zombie.snapTo(skeleton.getX(), skeleton.getY(), skeleton.getZ(), skeleton.getYRot(), skeleton.getXRot());
            zombie.finalizeSpawn(world, world.getCurrentDifficultyAt(zombie.blockPosition()), EntitySpawnReason.EVENT, null);
            zombie.setTarget(player);
            world.addFreshEntity(zombie);
            skeleton.discard();
            tuneHostileAttributes(world, zombie);
            return true;
        }

        return false;
    }

    /**
     * Trims skeletons around each player down to the cap, at most two per player per call, so a
     * large surplus is worked down over several 80-tick runs. For example, with cap 3 and 7
     * skeletons, entries 3 and 4 of the list are converted and the rest wait for the next run.
     */
    private void rebalanceNearbySkeletons(ServerLevel world, List<ServerPlayer> players) {
        int skeletonCap = Math.max(0, config.maxNearbySkeletonsPerPlayer);
        double searchRadius = config.nightSpawnCheckRadius;
        double searchRadiusSqr = searchRadius * searchRadius;
        // The box reaches at most 4 blocks up and down; the distance filter then trims its corners
        // to a sphere of the check radius.
        double verticalRadius = Math.min(4.0, searchRadius * 0.1);

        for (ServerPlayer player : players) {
            AABB searchBox = player.getBoundingBox().inflate(searchRadius, verticalRadius, searchRadius);
            List<Skeleton> skeletons = world.getEntitiesOfClass(
                Skeleton.class,
                searchBox,
                skeleton -> isEligibleMonster(skeleton) && skeleton.distanceToSqr(player) <= searchRadiusSqr
            );

            if (skeletons.size() <= skeletonCap) {
                continue;
            }

            int conversions = 0;
            // The first skeletonCap entries of the returned list are kept, so which skeletons
            // survive depends on the order getEntitiesOfClass returns them in.
            for (int index = skeletonCap; index < skeletons.size(); index++) {
                // A skeleton already discarded earlier in the same pass, for example through
                // another player's overlapping box, fails the eligibility check inside
                // replaceSkeletonWithZombie and is left alone.
                replaceSkeletonWithZombie(world, skeletons.get(index), player);
                conversions++;
                if (conversions >= 2) {
                    break;
                }
            }
        }
    }

    /**
     * Same swap as in rebalanceNaturalNightSpawn, but the zombie also gets a pearl roll before it
     * is added, so converted zombies can become pearl throwers.
     */
    private void replaceSkeletonWithZombie(ServerLevel world, Skeleton skeleton, ServerPlayer player) {
        if (!isEligibleMonster(skeleton)) {
            return;
        }

        Zombie zombie = new Zombie(EntityType.ZOMBIE, world);
        zombie.snapTo(skeleton.getX(), skeleton.getY(), skeleton.getZ(), skeleton.getYRot(), skeleton.getXRot());
        zombie.finalizeSpawn(world, world.getCurrentDifficultyAt(zombie.blockPosition()), EntitySpawnReason.EVENT, null);
        zombie.setTarget(player);
        maybeEquipPearlZombie(zombie, world);
        world.addFreshEntity(zombie);
        skeleton.discard();
        tuneHostileAttributes(world, zombie);
    }

    /**
     * Only zombies with an empty main hand qualify. Because nextDouble returns values in [0, 1), a
     * chance of 0 never grants a pearl and a chance of 1 or more always does.
     */
    private void maybeEquipPearlZombie(Zombie zombie, ServerLevel world) {
        if (!zombie.getItemBySlot(EquipmentSlot.MAINHAND).isEmpty()) {
            return;
        }
        if (world.getRandom().nextDouble() >= config.zombiePearlChance) {
            return;
        }
        zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.ENDER_PEARL));
    }

    /**
     * Rolls late-night armour and weapons once per monster, after phaseTwoNightTicks of endless
     * night. The gear tier comes from the same counter: for example, with phase thresholds
     * 24000/48000/72000 and 50000 ticks elapsed, the tier is 2.
     */
    private void maybeEquipPhaseTwoGear(Monster monster, ServerLevel world) {
        if (!config.phaseTwoGearEnabled || !HuntcoreWorldState.get(world).isEndlessNightStarted()) {
            return;
        }
        // The || short-circuits, so the tag is only added once the night is long enough; a monster
        // loaded earlier stays untagged and can still be geared on a later load.
        if (HuntcoreWorldState.get(world).getEndlessNightTicks() < config.phaseTwoNightTicks || !monster.addTag(PHASE_TWO_GEAR_TAG)) {
            return;
        }
        long nightTicks = HuntcoreWorldState.get(world).getEndlessNightTicks();
        int gearTier = nightTicks >= config.phaseFourNightTicks ? 3 : nightTicks >= config.phaseThreeNightTicks ? 2 : 1;

        boolean equippedAnyGear = false;
        if (monster instanceof Zombie zombie) {
            equippedAnyGear = maybeEquipPhaseTwoArmor(zombie, world, gearTier);
            equippedAnyGear |= maybeEquipZombieWeapon(zombie, world, gearTier);
        } else if (monster instanceof Skeleton skeleton) {
            equippedAnyGear = maybeEquipPhaseTwoArmor(skeleton, world, gearTier);
            equippedAnyGear |= maybeEnchantSkeletonBow(skeleton, world, gearTier);
        }

        // Removing the tag when every roll failed lets the monster try again on its next load
        // instead of being locked out for good.
        if (!equippedAnyGear) {
            monster.removeTag(PHASE_TWO_GEAR_TAG);
        }
    }

    /**
     * One roll decides whether armour is given at all. Chest and boots are then filled whenever
     * empty, while the helmet needs a further 55% and leggings 45% roll. Chainmail versus leather
     * only matters at tier 1; tier 2 gives iron and tier 3 diamond. A single 35% draw decides
     * Protection for every piece, at a level equal to the tier.
     */
    private boolean maybeEquipPhaseTwoArmor(Monster monster, ServerLevel world, int gearTier) {
        if (world.getRandom().nextDouble() >= config.phaseTwoArmorChance) {
            return false;
        }

        boolean preferChain = world.getRandom().nextBoolean();
        boolean enchant = world.getRandom().nextFloat() < 0.35F;
        boolean equippedAny = false;

        if (monster.getItemBySlot(EquipmentSlot.HEAD).isEmpty() && world.getRandom().nextFloat() < 0.55F) {
            ItemStack helmet = new ItemStack(gearTier >= 3 ? Items.DIAMOND_HELMET : gearTier == 2 ? Items.IRON_HELMET : preferChain ? Items.CHAINMAIL_HELMET : Items.LEATHER_HELMET);
            if (enchant) {
                enchant(world, helmet, Enchantments.PROTECTION, gearTier);
            }
            monster.setItemSlot(EquipmentSlot.HEAD, helmet);
            equippedAny = true;
        }
        if (monster.getItemBySlot(EquipmentSlot.CHEST).isEmpty()) {
            ItemStack chestplate = new ItemStack(gearTier >= 3 ? Items.DIAMOND_CHESTPLATE : gearTier == 2 ? Items.IRON_CHESTPLATE : preferChain ? Items.CHAINMAIL_CHESTPLATE : Items.LEATHER_CHESTPLATE);
            if (enchant) {
                enchant(world, chestplate, Enchantments.PROTECTION, gearTier);
            }
            monster.setItemSlot(EquipmentSlot.CHEST, chestplate);
            equippedAny = true;
        }
        if (monster.getItemBySlot(EquipmentSlot.LEGS).isEmpty() && world.getRandom().nextFloat() < 0.45F) {
            ItemStack leggings = new ItemStack(gearTier >= 3 ? Items.DIAMOND_LEGGINGS : gearTier == 2 ? Items.IRON_LEGGINGS : preferChain ? Items.CHAINMAIL_LEGGINGS : Items.LEATHER_LEGGINGS);
            if (enchant) {
                enchant(world, leggings, Enchantments.PROTECTION, gearTier);
            }
            monster.setItemSlot(EquipmentSlot.LEGS, leggings);
            equippedAny = true;
        }
        if (monster.getItemBySlot(EquipmentSlot.FEET).isEmpty()) {
            ItemStack boots = new ItemStack(gearTier >= 3 ? Items.DIAMOND_BOOTS : gearTier == 2 ? Items.IRON_BOOTS : preferChain ? Items.CHAINMAIL_BOOTS : Items.LEATHER_BOOTS);
            if (enchant) {
                enchant(world, boots, Enchantments.PROTECTION, gearTier);
            }
            monster.setItemSlot(EquipmentSlot.FEET, boots);
            equippedAny = true;
        }
        return equippedAny;
    }

    /**
     * A separate weapon roll. The main hand must be empty or hold an ender pearl, so a pearl
     * zombie that wins this roll trades its pearl for the sword and stops throwing. Tiers 1, 2 and
     * 3 give stone, iron and diamond; 35% of swords get Sharpness at the tier level.
     */
    private boolean maybeEquipZombieWeapon(Zombie zombie, ServerLevel world, int gearTier) {
        if (world.getRandom().nextDouble() >= config.phaseTwoWeaponChance) {
            return false;
        }

        ItemStack currentMainHand = zombie.getItemBySlot(EquipmentSlot.MAINHAND);
        if (!currentMainHand.isEmpty() && !currentMainHand.is(Items.ENDER_PEARL)) {
            return false;
        }

        ItemStack weapon = new ItemStack(gearTier >= 3 ? Items.DIAMOND_SWORD : gearTier == 2 ? Items.IRON_SWORD : Items.STONE_SWORD);
        if (world.getRandom().nextFloat() < 0.35F) {
            enchant(world, weapon, Enchantments.SHARPNESS, gearTier);
        }
        zombie.setItemSlot(EquipmentSlot.MAINHAND, weapon);
        return true;
    }

    /**
     * Does not hand out a bow; it only enchants the stack already returned for the main hand,
     * without setting it back. A coin flip chooses Power at the tier level or Punch at the tier
     * level capped at 2, so tier 3 gives Power III or Punch II.
     */
    private boolean maybeEnchantSkeletonBow(Skeleton skeleton, ServerLevel world, int gearTier) {
        if (world.getRandom().nextDouble() >= config.phaseTwoWeaponChance) {
            return false;
        }

        ItemStack bow = skeleton.getItemBySlot(EquipmentSlot.MAINHAND);
        if (bow.isEmpty() || !bow.is(Items.BOW)) {
            return false;
        }

        if (world.getRandom().nextBoolean()) {
            enchant(world, bow, Enchantments.POWER, gearTier);
        } else {
            enchant(world, bow, Enchantments.PUNCH, Math.min(2, gearTier));
        }
        return true;
    }

    /**
     * Resolves the enchantment through the level's registry; getOrThrow throws if the key is
     * absent from the registry.
     */
    private void enchant(ServerLevel world, ItemStack stack, ResourceKey<Enchantment> enchantment, int level) {
        stack.enchant(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(enchantment), level);
    }

    /**
     * Adds a creeper rider to a spider during an apocalypse night, at config.creeperJockeyChance.
     * The spider's tickCount must be at most 5 and it must neither carry nor ride anything. The
     * creeper is added to the world before mounting; if startRiding fails, the creeper is
     * discarded so no stray creeper is left.
     */
    private void maybeCreateCreeperJockey(Spider spider, ServerLevel world) {
        if (!isApocalypseNight(world)) {
            return;
        }

        if (spider.tickCount > 5 || spider.isVehicle() || spider.isPassenger()) {
            return;
        }

        if (world.getRandom().nextDouble() >= config.creeperJockeyChance) {
            return;
        }

        Creeper creeper = new Creeper(EntityType.CREEPER, world);
        creeper.snapTo(spider.getX(), spider.getY(), spider.getZ(), spider.getYRot(), spider.getXRot());
        creeper.finalizeSpawn(world, world.getCurrentDifficultyAt(creeper.blockPosition()), EntitySpawnReason.EVENT, null);
        world.addFreshEntity(creeper);

        if (!creeper.startRiding(spider, true, true)) {
            creeper.discard();
            return;
        }

        tuneHostileAttributes(world, creeper);
    }

    /**
     * Per-zombie pass. It keeps or finds a target and drives pursuit: water boost, pearl throw and
     * re-pathing at speed multiplier 1.18 every sixth tick. It then tries pillar building, and
     * only when the builder returns false does it reach block breaking, which is gated by the
     * zombie's break tick and the per-dimension siege budget.
     */
    public void tickZombieDirect(ServerLevel world, Zombie zombie) {
        if (!isEnabled(world) || !isEligibleMonster(zombie)) {
            return;
        }

        double aggressionMultiplier = difficultyScaler.getAggressionMultiplier(world, config);
        double detectionRadius = difficultyScaler.getDetectionRadius(world, config);
        double detectionRadiusSqr = detectionRadius * detectionRadius;
        double pursuitRadiusSqr = detectionRadiusSqr * config.pursuitRadiusMultiplier * config.pursuitRadiusMultiplier;

        ServerPlayer target = getTrackedTarget(zombie, pursuitRadiusSqr);
        if (target == null) {
            // Untracked zombies only look for a player when their own tickCount is a multiple of
            // the retarget interval, which spreads the searches across zombies.
            if (zombie.tickCount % Math.max(1, config.retargetIntervalTicks) != 0) {
                return;
            }
            List<ServerPlayer> players = world.getPlayers(this::isHuntablePlayer);
            if (players.isEmpty()) {
                return;
            }
            target = findNearestPlayer(zombie, players, detectionRadiusSqr);
        }
        if (target == null) {
            return;
        }

        zombie.setTarget(target);
        applyWaterPursuitBoost(zombie, target);
        tryThrowZombiePearl(world, zombie, target);
        if (zombie.tickCount % DIRECT_ZOMBIE_MOVE_INTERVAL == 0) {
            zombie.getNavigation().moveTo(target, 1.18D);
        }
        // A true result from the pillar builder ends the tick, so a zombie never both builds and
        // breaks blocks in the same tick.
        if (zombiePillarBuilder.tick(world, zombie, target, config)) {
            return;
        }

        // Only a zombie on its own break tick goes on, so no siege slot is spent by one that would
        // not break this tick; zombies loaded at different times spread the load over the ticks.
        if (!ZombieBlockBreaker.isBreakTick(zombie, config)) {
            return;
        }

        // Checked after the break-tick test, so the budget only counts zombies that would really
        // break a block this tick.
        if (!tryReserveSiegeSlot(world)) {
            return;
        }

        zombieBlockBreaker.tick(world, zombie, target, config, aggressionMultiplier);
    }

    /**
     * Throws only when the cooldown has expired, the target is between zombiePearlMinRange and
     * zombiePearlMaxRange, and the target is either at least 1.25 blocks higher or out of sight.
     * The cooldown is only set when a pearl is actually thrown, so a zombie that waits in range
     * can throw on the first qualifying tick.
     */
    private void tryThrowZombiePearl(ServerLevel world, Zombie zombie, ServerPlayer target) {
        ItemStack heldItem = zombie.getItemBySlot(EquipmentSlot.MAINHAND);
        if (!heldItem.is(Items.ENDER_PEARL)) {
            return;
        }

        long gameTime = world.getServer().getTickCount();
        long nextAllowedTick = zombiePearlCooldowns.getOrDefault(zombie.getUUID(), 0L);
        if (gameTime < nextAllowedTick) {
            return;
        }

        double distanceSqr = zombie.distanceToSqr(target);
        double minRangeSqr = config.zombiePearlMinRange * config.zombiePearlMinRange;
        double maxRangeSqr = config.zombiePearlMaxRange * config.zombiePearlMaxRange;
        if (distanceSqr < minRangeSqr || distanceSqr > maxRangeSqr) {
            return;
        }

        double verticalDiff = target.getY() - zombie.getY();
        if (verticalDiff >= 1.25D || !zombie.hasLineOfSight(target)) {
            ThrownEnderpearl pearl = new ThrownEnderpearl(world, zombie, heldItem.copyWithCount(1));
            // Aims at 75% of the target's height, capped at 1.5 blocks above its feet.
            Vec3 targetPosition = target.position().add(0.0D, Math.min(1.5D, target.getBbHeight() * 0.75D), 0.0D);
            Vec3 direction = targetPosition.subtract(zombie.getEyePosition());
            pearl.setPos(zombie.getX(), zombie.getEyeY() - 0.1D, zombie.getZ());
            // Adds 4% of the horizontal distance to the vertical aim to offset the drop; for
            // example, a target 10 blocks away adds 0.4 to the y component. The velocity is 1.35
            // and the inaccuracy is 6.
            pearl.shoot(direction.x, direction.y + direction.horizontalDistance() * 0.04D, direction.z, 1.35F, 6.0F);
            world.addFreshEntity(pearl);
            // Only one pearl is used per throw; when the held stack runs out the zombie no longer
            // qualifies as a thrower.
            heldItem.shrink(1);
            zombiePearlCooldowns.put(zombie.getUUID(), gameTime + config.zombiePearlCooldownTicks);
        }
    }

    /**
     * Discards idle monsters left far from every player. The scan box is 32 blocks wider and 24
     * taller than the thresholds so monsters just past them are found. The wither, monsters
     * younger than 120 ticks, riders, mounts and anything targeting a huntable player are spared.
     */
    private void recycleFarMonsters(ServerLevel world, List<ServerPlayer> players) {
        double despawnDistanceSqr = config.remoteMonsterDespawnDistance * config.remoteMonsterDespawnDistance;
        double scanHorizontalRadius = config.remoteMonsterDespawnDistance + 32.0D;
        double scanVerticalRadius = config.remoteMonsterVerticalBuffer + 24.0D;
        Set<Integer> handledIds = new HashSet<>();

        for (ServerPlayer anchor : players) {
            AABB searchBox = anchor.getBoundingBox().inflate(scanHorizontalRadius, scanVerticalRadius, scanHorizontalRadius);
            for (Monster monster : world.getEntitiesOfClass(Monster.class, searchBox, this::isEligibleMonster)) {
                if (!handledIds.add(monster.getId())) {
                    continue;
                }
                if (monster instanceof WitherBoss
                    || monster.tickCount < 120
                    || monster.isPassenger()
                    || monster.isVehicle()) {
                    continue;
                }
                if (monster.getTarget() instanceof ServerPlayer trackedPlayer && isHuntablePlayer(trackedPlayer)) {
                    continue;
                }

                // Picks the nearest player by 3D distance and keeps the height gap to that same
                // player, so the vertical test below refers to the nearest player, not to
                // whichever player is most level with the monster.
                ServerPlayer referencePlayer = null;
                double referenceDistanceSqr = Double.MAX_VALUE;
                double referenceVerticalDiff = Double.MAX_VALUE;
                for (ServerPlayer player : players) {
                    double distanceSqr = monster.distanceToSqr(player);
                    if (distanceSqr < referenceDistanceSqr) {
                        referenceDistanceSqr = distanceSqr;
                        referenceVerticalDiff = Math.abs(monster.getY() - player.getY());
                        referencePlayer = player;
                    }
                }

                if (referencePlayer == null) {
                    continue;
                }

                boolean tooFarInGeneral = referenceDistanceSqr > despawnDistanceSqr;
                // Monsters far above or below the nearest player are removed at a shorter range:
                // 0.35 of the squared despawn distance, about 0.59 of the distance. For example,
                // with a despawn distance of 128 and a buffer of 20, a monster 30 blocks lower and
                // 80 blocks away is removed, while one 70 blocks away is kept.
                boolean isFarBelow = referenceVerticalDiff > config.remoteMonsterVerticalBuffer
                    && referenceDistanceSqr > despawnDistanceSqr * 0.35D;
                if (!tooFarInGeneral && !isFarBelow) {
                    continue;
                }

                monster.discard();
            }
        }
    }

    /**
     * Re-applies hunter speed to camel husks and zombie horses near players. Each mount is handled
     * on the tick where its id modulo the refresh interval matches the tick, and the id set stops
     * a mount seen from two players from being handled twice.
     */
    private void tickMountedHunterSpeeds(ServerLevel world, List<ServerPlayer> players, double horizontalRadius, double verticalRadius, long gameTime) {
        int refreshInterval = Math.max(1, config.attributeRefreshIntervalTicks);
        Set<Integer> handledIds = new HashSet<>();
        for (ServerPlayer anchor : players) {
            AABB searchBox = anchor.getBoundingBox().inflate(horizontalRadius, verticalRadius, horizontalRadius);
            for (PathfinderMob mount : world.getEntitiesOfClass(
                PathfinderMob.class,
                searchBox,
                candidate -> isHostileMountedMob(candidate) && !candidate.isRemoved() && candidate.isAlive()
            )) {
                if (!handledIds.add(mount.getId())) {
                    continue;
                }
                if (Math.floorMod(mount.getId(), refreshInterval) != (int) (gameTime % refreshInterval)) {
                    continue;
                }
                tuneMountedHunterSpeed(world, mount);
            }
        }
    }

    private boolean isHostileMountedMob(PathfinderMob mount) {
        return mount instanceof CamelHusk || mount instanceof ZombieHorse;
    }

    /**
     * Selects a monster on one tick per interval. For example, with interval 20 and id 45,
     * floorMod gives 5, so the monster is picked at ticks 5, 25, 45 and so on; floorMod keeps the
     * result non-negative.
     */
    private boolean shouldScanMonster(Monster monster, long gameTime, int interval) {
        return Math.floorMod(monster.getId(), interval) == (int) (gameTime % interval);
    }

    /**
     * Same formula as shouldScanMonster, but applied with the retarget interval.
     */
    private boolean shouldRetarget(Monster monster, long gameTime, int interval) {
        return Math.floorMod(monster.getId(), interval) == (int) (gameTime % interval);
    }

    /**
     * Same formula again, used with the attribute refresh interval.
     */
    private boolean shouldRefreshAttributes(Monster monster, long gameTime, int interval) {
        return Math.floorMod(monster.getId(), interval) == (int) (gameTime % interval);
    }

    /**
     * Per-dimension budget of block-breaking zombies per server tick. The first call on a new tick
     * resets the counter. With maxSiegeActorsPerTick 4, the first four calls in a tick return true
     * and the fifth returns false; a setting of 0 or less still allows one.
     */
    private boolean tryReserveSiegeSlot(ServerLevel world) {
        ResourceKey<Level> dimensionKey = world.dimension();
        long gameTime = world.getServer().getTickCount();
        Long storedTick = siegeBudgetTicks.get(dimensionKey);
        // storedTick is a Long, and != against the primitive gameTime unboxes it, so this is a
        // numeric comparison; the null check must come first to avoid unboxing null.
        if (storedTick == null || storedTick != gameTime) {
            siegeBudgetTicks.put(dimensionKey, gameTime);
            siegeBudgetUsage.put(dimensionKey, 0);
        }

        int usedSlots = siegeBudgetUsage.getOrDefault(dimensionKey, 0);
        if (usedSlots >= Math.max(1, config.maxSiegeActorsPerTick)) {
            return false;
        }

        siegeBudgetUsage.put(dimensionKey, usedSlots + 1);
        return true;
    }

    /**
     * The starting bound is the squared detection radius and the comparison is strict, so only
     * players strictly inside the radius are chosen; on equal distances the earlier player in the
     * list wins. Returns null when nobody is close enough.
     */
    private ServerPlayer findNearestPlayer(Monster monster, List<ServerPlayer> players, double detectionRadiusSqr) {
        ServerPlayer nearest = null;
        double nearestDistanceSqr = detectionRadiusSqr;

        for (ServerPlayer player : players) {
            double distanceSqr = monster.distanceToSqr(player);
            if (distanceSqr < nearestDistanceSqr) {
                nearestDistanceSqr = distanceSqr;
                nearest = player;
            }
        }

        return nearest;
    }

    /**
     * Returns the monster's current target only if it is a huntable player still within pursuit
     * range; otherwise it returns null and leaves the monster's own target field unchanged.
     */
    private ServerPlayer getTrackedTarget(Monster monster, double pursuitRadiusSqr) {
        var target = monster.getTarget();
        if (!(target instanceof ServerPlayer player) || !isHuntablePlayer(player)) {
            return null;
        }

        double distanceSqr = monster.distanceToSqr(player);
        if (distanceSqr > pursuitRadiusSqr) {
            return null;
        }

        return player;
    }

    /**
     * Raises, but never lowers, follow range and type-specific speeds. Each speed is linear
     * interpolation between an early-night and a late-game value by night phase. For example, a
     * zombie at aggression 1.5 has early 0.245 and late 0.275, giving 0.26 at phase 0.5. Because
     * phase is 1 before the endless night, ordinary nights use the late values.
     */
    private void tuneHostileAttributes(ServerLevel world, Monster hostileEntity) {
        double aggression = difficultyScaler.getAggressionMultiplier(world, config);
        double phase = getNightPhaseProgress(world);
        double detectionRadius = difficultyScaler.getDetectionRadius(world, config);

        setMinimumAttribute(hostileEntity.getAttribute(Attributes.FOLLOW_RANGE), detectionRadius);

        if (hostileEntity instanceof Zombie) {
            double lateGameZombieSpeed = 0.245D + aggression * 0.020D;
            double earlyNightZombieSpeed = 0.230D + aggression * 0.010D;
            setMinimumAttribute(
                hostileEntity.getAttribute(Attributes.MOVEMENT_SPEED),
                Mth.lerp(phase, earlyNightZombieSpeed, lateGameZombieSpeed)
            );
        }

        if (hostileEntity instanceof Creeper && config.buffCreepers) {
            // The late creeper speed starts from config.creeperMovementSpeed, while the early
            // value is fixed at 0.255 plus a smaller aggression term.
            double lateGameCreeperSpeed = config.creeperMovementSpeed + aggression * 0.015D;
            double earlyNightCreeperSpeed = 0.255D + aggression * 0.008D;
            setMinimumAttribute(
                hostileEntity.getAttribute(Attributes.MOVEMENT_SPEED),
                Mth.lerp(phase, earlyNightCreeperSpeed, lateGameCreeperSpeed)
            );
        }

        if (hostileEntity instanceof Spider && config.buffSpiders) {
            double lateGameSpiderSpeed = config.spiderMovementSpeed + aggression * 0.025D;
            double earlyNightSpiderSpeed = 0.310D + aggression * 0.012D;
            setMinimumAttribute(
                hostileEntity.getAttribute(Attributes.MOVEMENT_SPEED),
                Mth.lerp(phase, earlyNightSpiderSpeed, lateGameSpiderSpeed)
            );
            // Spider damage has a floor of 3 plus the aggression multiplier, for example 4.5 at
            // aggression 1.5.
            setMinimumAttribute(
                hostileEntity.getAttribute(Attributes.ATTACK_DAMAGE),
                3.0D + aggression
            );
        }

        if (hostileEntity instanceof Skeleton && config.buffSkeletons) {
            double lateGameSkeletonSpeed = 0.255D + aggression * 0.015D;
            double earlyNightSkeletonSpeed = 0.235D + aggression * 0.008D;
            setMinimumAttribute(
                hostileEntity.getAttribute(Attributes.MOVEMENT_SPEED),
                Mth.lerp(phase, earlyNightSkeletonSpeed, lateGameSkeletonSpeed)
            );
            // Skeletons get the larger of the detection radius and their own configured follow
            // range, on top of the generic floor set above.
            setMinimumAttribute(
                hostileEntity.getAttribute(Attributes.FOLLOW_RANGE),
                Math.max(detectionRadius, config.skeletonFollowRange)
            );
        }

        // Applied to every tuned monster regardless of type or buff switches, as a multiplier on
        // top of whatever base speed results.
        applyGroundSpeedScale(hostileEntity, getDifficulty(world).scale());
    }

    /**
     * Unlike tuneHostileAttributes, this sets the base speed outright, so it can also lower a
     * mount's speed. For example, at aggression 1.0 a camel husk gets late 0.09 × 0.265 / 0.230 ≈
     * 0.104 and early 0.09 × 0.240 / 0.230 ≈ 0.094.
     */
    private void tuneMountedHunterSpeed(ServerLevel world, PathfinderMob mount) {
        double aggression = difficultyScaler.getAggressionMultiplier(world, config);
        double phase = getNightPhaseProgress(world);
        // Mounts use zombie chase speeds; camel husk speeds are rescaled relative to the zombie baseline.
        double lateGameRiderSpeed = 0.245D + aggression * 0.020D;
        double earlyNightRiderSpeed = 0.230D + aggression * 0.010D;
        if (mount instanceof CamelHusk) {
            double baseline = 0.230D;
            lateGameRiderSpeed = 0.09D * (lateGameRiderSpeed / baseline);
            earlyNightRiderSpeed = 0.09D * (earlyNightRiderSpeed / baseline);
        }
        AttributeInstance attribute = mount.getAttribute(Attributes.MOVEMENT_SPEED);
        if (attribute != null) {
            double targetSpeed = Mth.lerp(phase, earlyNightRiderSpeed, lateGameRiderSpeed);
            attribute.setBaseValue(targetSpeed);
        }
        applyGroundSpeedScale(mount, getDifficulty(world).scale());
    }

    /**
     * Re-tunes the mount and then raises its current movement speed to at least the attribute
     * value, but only when that speed is already above zero, so a mount that has stopped is not
     * set moving.
     */
    public void enforceMountedHunterTravelSpeed(ServerLevel world, PathfinderMob mount) {
        if (!isHostileMountedMob(mount)) {
            return;
        }

        tuneMountedHunterSpeed(world, mount);
        AttributeInstance attribute = mount.getAttribute(Attributes.MOVEMENT_SPEED);
        if (attribute != null && mount.getSpeed() > 0.0f) {
            mount.setSpeed((float) Math.max(mount.getSpeed(), attribute.getValue()));
        }
    }

    private HuntcoreDifficulty getDifficulty(ServerLevel world) {
        return world.getGameRules().get(HuntcoreGameRules.DIFFICULTY);
    }

    /**
     * An ADD_MULTIPLIED_TOTAL modifier of scale − 1 multiplies the final speed by scale; for
     * example, scale 1.2 adds 0.2 and gives ×1.2. A scale of exactly 1 removes the modifier. It is
     * only rewritten when the amount differs, so repeated refreshes at the same difficulty change
     * nothing.
     */
    private void applyGroundSpeedScale(LivingEntity entity, double scale) {
        AttributeInstance attribute = entity.getAttribute(Attributes.MOVEMENT_SPEED);
        if (attribute == null) {
            return;
        }

        AttributeModifier current = attribute.getModifier(GROUND_SPEED_MODIFIER);
        if (scale == 1.0D) {
            if (current != null) {
                attribute.removeModifier(GROUND_SPEED_MODIFIER);
            }
            return;
        }

        if (current == null || current.amount() != scale - 1.0D) {
            attribute.addOrUpdateTransientModifier(
                new AttributeModifier(GROUND_SPEED_MODIFIER, scale - 1.0D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
            );
        }
    }

    /**
     * Only ever raises the base value, so values raised by earlier tunings or other sources are
     * kept; a missing attribute is skipped.
     */
    private void setMinimumAttribute(AttributeInstance attribute, double value) {
        if (attribute == null) {
            return;
        }

        if (attribute.getBaseValue() >= value) {
            return;
        }

        attribute.setBaseValue(value);
    }

    /**
     * During the endless night this clears any fire on zombies, skeletons, strays and bogged, not
     * only sunlight fire, on every tick they are among the candidates.
     */
    private void preventSunBurnDuringApocalypse(ServerLevel world, Monster monster) {
        if (!HuntcoreWorldState.get(world).isEndlessNightStarted()) {
            return;
        }

        if (!isSunBurningMonster(monster)) {
            return;
        }

        if (monster.isOnFire()) {
            monster.clearFire();
        }
    }

    private boolean isSunBurningMonster(Monster monster) {
        return monster instanceof Zombie
            || monster instanceof Skeleton
            || monster instanceof Stray
            || monster instanceof Bogged;
    }

    /**
     * Pushes swimming monsters toward their target. Boosts scale from 72% to 100% by phase, and
     * the speed cap from 78% to 100%; all three are then multiplied by the difficulty scale.
     * Monsters riding something are skipped so the push is not applied to a rider.
     */
    private void applyWaterPursuitBoost(Monster monster, ServerPlayer target) {
        if (!monster.isInWater() && !monster.isUnderWater()) {
            return;
        }

        if (monster.isPassenger()) {
            return;
        }

        double phase = getNightPhaseProgress((ServerLevel) monster.level());
        double horizontalBoost = Mth.lerp(phase, config.waterPursuitHorizontalBoost * 0.72D, config.waterPursuitHorizontalBoost);
        double verticalBoost = Mth.lerp(phase, config.waterPursuitVerticalBoost * 0.72D, config.waterPursuitVerticalBoost);
        double maxHorizontalSpeed = Mth.lerp(phase, config.waterPursuitMaxHorizontalSpeed * 0.78D, config.waterPursuitMaxHorizontalSpeed);
        double difficultyScale = getDifficulty((ServerLevel) monster.level()).scale();
        horizontalBoost *= difficultyScale;
        verticalBoost *= difficultyScale;
        maxHorizontalSpeed *= difficultyScale;

        Vec3 motion = target.position().subtract(monster.position());
        double horizontalDistance = Math.sqrt(motion.x * motion.x + motion.z * motion.z);
        // A target almost straight above or below gives no usable horizontal direction, so nothing
        // is changed.
        if (horizontalDistance < 0.001D) {
            return;
        }

        Vec3 currentMotion = monster.getDeltaMovement();
        double dirX = motion.x / horizontalDistance;
        double dirZ = motion.z / horizontalDistance;

        double newX = currentMotion.x + dirX * horizontalBoost;
        double newZ = currentMotion.z + dirZ * horizontalBoost;
        // Each horizontal axis is clamped on its own, so diagonal speed can reach about 1.41 times
        // maxHorizontalSpeed.
        newX = Mth.clamp(newX, -maxHorizontalSpeed, maxHorizontalSpeed);
        newZ = Mth.clamp(newZ, -maxHorizontalSpeed, maxHorizontalSpeed);

        double newY = currentMotion.y;
        // The monster is lifted to at least verticalBoost whenever the target's eyes are no more
        // than 0.4 blocks below its own, so it surfaces or climbs toward the target; existing
        // faster upward motion is kept.
        if (target.getEyeY() > monster.getEyeY() - 0.4D) {
            newY = Math.max(newY, verticalBoost);
        }

        monster.setDeltaMovement(newX, newY, newZ);
        monster.hurtMarked = true;
    }

    /**
     * Starts the fuse inside the commit distance and cancels it outside only while on the ground,
     * so a launched creeper stays primed in the air. For example, commit 3 at aggression 2 gives
     * 3.7 blocks, that is a squared distance of 13.69; the minimum is 2.5 blocks.
     */
    private void tickCreeper(Creeper creeper, ServerPlayer target, double aggressionMultiplier) {
        double ignitionDistance = Math.max(2.5D, config.creeperCommitDistance + aggressionMultiplier * 0.35D);
        double distanceSqr = creeper.distanceToSqr(target);

        if (distanceSqr <= ignitionDistance * ignitionDistance) {
            creeper.setSwellDir(1);
        } else if (creeper.onGround()) {
            creeper.setSwellDir(-1);
        }

        tryLaunchCreeper(creeper, target);
    }

    /**
     * Throws a grounded creeper up toward a target above it, every creeperLaunchIntervalTicks of
     * its own tickCount. The target must be horizontally close and at least the vertical threshold
     * higher. The launch primes the fuse, which tickCreeper then leaves alone while airborne.
     */
    private void tryLaunchCreeper(Creeper creeper, ServerPlayer target) {
        if (!config.buffCreepers) {
            return;
        }

        if (creeper.tickCount % Math.max(1, config.creeperLaunchIntervalTicks) != 0) {
            return;
        }

        if (!creeper.onGround()) {
            return;
        }

        double dx = target.getX() - creeper.getX();
        double dz = target.getZ() - creeper.getZ();
        double horizontalDistanceSqr = dx * dx + dz * dz;
        double verticalDiff = target.getY() - creeper.getY();
        // Reach grows with height: 4 plus 20% of the height gap, capped at 10, or the configured
        // range if larger; a target 10 blocks up gives 6.
        double dynamicHorizontalRange = Math.max(config.creeperLaunchHorizontalRange, 4.0D + Math.min(6.0D, verticalDiff * 0.20D));
        if (horizontalDistanceSqr > dynamicHorizontalRange * dynamicHorizontalRange) {
            return;
        }

        if (verticalDiff < config.creeperLaunchVerticalThreshold) {
            return;
        }

        // Distance is floored at 0.01 blocks so a target directly overhead does not cause division
        // by zero.
        double horizontalDistance = Math.sqrt(Math.max(0.0001D, horizontalDistanceSqr));
        double verticalBonus = Math.min(1.65D, verticalDiff * 0.075D);
        // For a 10-block gap, the defaults give an upward speed of 0.75 + 0.75 = 1.5 and a forward
        // speed of 0.18 + 0.10 = 0.28, unless the configured values are higher.
        double dynamicVerticalBoost = Math.max(config.creeperLaunchVerticalBoost, 0.75D + verticalBonus);
        double dynamicForwardBoost = Math.max(config.creeperLaunchForwardBoost, 0.18D + Math.min(0.18D, verticalDiff * 0.010D));
        Vec3 currentMotion = creeper.getDeltaMovement();
        Vec3 launchMotion = new Vec3(
            (dx / horizontalDistance) * dynamicForwardBoost,
            Math.max(currentMotion.y, dynamicVerticalBoost),
            (dz / horizontalDistance) * dynamicForwardBoost
        );

        creeper.setDeltaMovement(launchMotion);
        creeper.hurtMarked = true;
        creeper.setSwellDir(1);
    }

    /**
     * Every max(20, nightSpawnIntervalTicks) ticks, each player group gets several spawn attempts
     * while under its mob cap. Attempts are extraNightSpawnAttempts + 1 + floor((aggression − 1) ×
     * 0.5); for example, 2 extra at aggression 3.0 gives 4, and at 2.4 gives 3.
     */
    private void tickNightSpawns(ServerLevel world, List<List<ServerPlayer>> playerGroups, double aggressionMultiplier) {
        long gameTime = world.getServer().getTickCount();
        int spawnInterval = Math.max(20, config.nightSpawnIntervalTicks);
        if (gameTime % spawnInterval != 0L) {
            return;
        }

        int spawnsPerTrigger = Math.max(1, config.extraNightSpawnAttempts + 1 + Mth.floor((aggressionMultiplier - 1.0D) * 0.5D));

        for (List<ServerPlayer> group : playerGroups) {
            int groupMonsterCap = groupMobLimit(group);
            int currentMobs = countNearbyGroupMobs(world, group, config.nightSpawnCheckRadius);
            int remainingCapacity = groupMonsterCap - currentMobs;

            // Only successful spawns reduce the remaining capacity, but failed ones still use up
            // an attempt.
            for (int pack = 0; pack < spawnsPerTrigger && remainingCapacity > 0; pack++) {
                // Rotates the focus player by trigger count plus pack index; for example, in a
                // group of 3 at trigger 7, packs 0..2 pick players 1, 2 and 0.
                int focusIndex = Math.floorMod((int) (gameTime / spawnInterval) + pack, group.size());
                ServerPlayer focusPlayer = group.get(focusIndex);
                // The pack index doubles as the variant, which turns the spawn angle by 91 degrees
                // and moves it 3 blocks further out per pack.
                remainingCapacity -= trySpawnNightHunter(world, focusPlayer, pack);
            }
        }
    }

    /**
     * After phantomStartNightTicks of endless night, every max(100, interval) ticks, each group
     * with at least one player under open sky may get phantoms. The cap is the difficulty's
     * phantom limit plus one per extra player, counted within 48 blocks.
     */
    private void tickPhantomSpawns(ServerLevel world, List<List<ServerPlayer>> playerGroups, double aggressionMultiplier) {
        HuntcoreWorldState state = HuntcoreWorldState.get(world);
        long phantomNightTicks = state.getEndlessNightTicks();
        if (phantomNightTicks < config.phantomStartNightTicks) {
            return;
        }

        long gameTime = world.getServer().getTickCount();
        int spawnInterval = Math.max(100, config.phantomSpawnIntervalTicks);
        if (gameTime % spawnInterval != 0L) {
            return;
        }

        for (List<ServerPlayer> group : playerGroups) {
            List<ServerPlayer> openSkyPlayers = group.stream()
                .filter(player -> world.canSeeSky(player.blockPosition()))
                .toList();
            if (openSkyPlayers.isEmpty()) {
                continue;
            }

            int phantomCap = getDifficulty(world).phantomLimit(config.maxNearbyPhantomsPerPlayer) + Math.max(0, group.size() - 1);
            int currentPhantoms = countNearbyGroupPhantoms(world, group, 48.0D);
            if (currentPhantoms >= phantomCap) {
                continue;
            }

            // At aggression 1.75 or higher a coin flip allows 2 attempts instead of 1, never more
            // than the room left under the cap.
            int spawnAttempts = Math.min(phantomCap - currentPhantoms, aggressionMultiplier >= 1.75D && world.getRandom().nextBoolean() ? 2 : 1);
            for (int pack = 0; pack < spawnAttempts; pack++) {
                // Attempts cycle through open-sky players, so a group with two such players gets
                // one phantom attempt aimed at each.
                ServerPlayer targetPlayer = openSkyPlayers.get(pack % openSkyPlayers.size());
                trySpawnPhantom(world, targetPlayer, pack);
            }
        }
    }

    /**
     * After chargedCreeperStartNightTicks of endless night, every max(200, interval) ticks, each
     * group may get one powered creeper. The group must be under its general mob cap and have
     * fewer powered creepers within 64 blocks than it has players.
     */
    private void tickChargedCreeperSpawns(ServerLevel world, List<List<ServerPlayer>> playerGroups) {
        HuntcoreWorldState state = HuntcoreWorldState.get(world);
        long nightTicks = state.getEndlessNightTicks();
        if (nightTicks < config.chargedCreeperStartNightTicks) {
            return;
        }

        long gameTime = world.getServer().getTickCount();
        int spawnInterval = Math.max(200, config.chargedCreeperSpawnIntervalTicks);
        if (gameTime % spawnInterval != 0L) {
            return;
        }

        for (List<ServerPlayer> group : playerGroups) {
            // Chance that at least one of n independent per-player rolls succeeds; for example, p
            // = 0.1 and 3 players give 1 − 0.9³ = 0.271.
            double groupChance = 1.0D - Math.pow(1.0D - config.chargedCreeperSpawnChance, group.size());
            if (world.getRandom().nextDouble() > groupChance) {
                continue;
            }
            if (countNearbyGroupMobs(world, group, config.nightSpawnCheckRadius) >= groupMobLimit(group)) {
                continue;
            }
            if (countNearbyGroupPoweredCreepers(world, group, 64.0D) >= Math.max(1, group.size())) {
                continue;
            }

            ServerPlayer targetPlayer = group.get(world.getRandom().nextInt(group.size()));
            // Up to three positions at growing distances around one random player; the first
            // success ends the loop.
            for (int attempt = 0; attempt < 3; attempt++) {
                if (trySpawnChargedCreeper(world, targetPlayer, attempt)) {
                    break;
                }
            }
        }
    }

    /**
     * Splits players into groups by chaining. Each new player pulls in every unvisited player
     * within the group radius of any member, so A–B at 20 and B–C at 20 with radius 24 form one
     * group even though A–C is 40. Every player lands in exactly one group.
     */
    private List<List<ServerPlayer>> buildPlayerGroups(List<ServerPlayer> players) {
        // The cast makes the product double arithmetic.
        double groupRadiusSqr = (double) config.playerSpawnGroupRadius * config.playerSpawnGroupRadius;
        Set<UUID> visited = new HashSet<>();
        List<List<ServerPlayer>> groups = new ArrayList<>();

        for (ServerPlayer player : players) {
            if (!visited.add(player.getUUID())) {
                continue;
            }

            List<ServerPlayer> group = new ArrayList<>();
            group.add(player);

            for (int index = 0; index < group.size(); index++) {
                ServerPlayer current = group.get(index);
                for (ServerPlayer candidate : players) {
                    if (visited.contains(candidate.getUUID())) {
                        continue;
                    }
                    if (current.distanceToSqr(candidate) <= groupRadiusSqr) {
                        visited.add(candidate.getUUID());
                        group.add(candidate);
                    }
                }
            }

            groups.add(group);
        }

        return groups;
    }

    /**
     * Base per-player cap plus an allowance per extra group member, at least 1; for example, base
     * 8, allowance 4 and 3 players give 16.
     */
    private int groupMobLimit(List<ServerPlayer> group) {
        return Math.max(
            1,
            config.maxNearbyNightHuntersPerPlayer
                + Math.max(0, group.size() - 1) * config.additionalNightHuntersPerNearbyPlayer
        );
    }

    /**
     * Single-player monster count in a box at most 4 blocks high above and below; the group
     * versions below dedupe across players instead.
     */
    private int countNearbyMonsters(ServerLevel world, ServerPlayer player, double radius) {
        double verticalRadius = Math.min(4.0D, radius * 0.10D);
        AABB searchBox = player.getBoundingBox().inflate(radius, verticalRadius, radius);
        return world.getEntitiesOfClass(Monster.class, searchBox, this::isEligibleMonster).size();
    }

    /**
     * Phantom boxes reach at least 24 blocks vertically, since phantoms fly well above players.
     */
    private int countNearbyPhantoms(ServerLevel world, ServerPlayer player, double radius) {
        double verticalRadius = Math.max(24.0D, radius * 0.75D);
        AABB searchBox = player.getBoundingBox().inflate(radius, verticalRadius, radius);
        return world.getEntitiesOfClass(Phantom.class, searchBox, phantom -> !phantom.isRemoved() && !phantom.isDeadOrDying()).size();
    }

    private int countNearbyPoweredCreepers(ServerLevel world, ServerPlayer player, double radius) {
        double verticalRadius = Math.max(10.0D, radius * 0.20D);
        AABB searchBox = player.getBoundingBox().inflate(radius, verticalRadius, radius);
        return world.getEntitiesOfClass(Creeper.class, searchBox, creeper -> isEligibleMonster(creeper) && creeper.isPowered()).size();
    }

    /**
     * Counts monsters other than phantoms plus hostile mounts around any group member, deduped by
     * id. Phantoms are excluded so they do not use up ground spawn capacity. The box uses
     * nightSpawnVerticalRadius rather than the 4-block limit of the single-player counters.
     */
    private int countNearbyGroupMobs(ServerLevel world, List<ServerPlayer> group, double radius) {
        Set<Integer> ids = new HashSet<>();
        for (ServerPlayer player : group) {
            AABB searchBox = player.getBoundingBox().inflate(radius, config.nightSpawnVerticalRadius, radius);
            for (LivingEntity entity : world.getEntitiesOfClass(
                LivingEntity.class,
                searchBox,
                candidate -> (candidate instanceof Monster && !(candidate instanceof Phantom))
                    || (candidate instanceof PathfinderMob mount && isHostileMountedMob(mount))
            )) {
                if (entity.isRemoved() || entity.isDeadOrDying()) {
                    continue;
                }
                ids.add(entity.getId());
            }
        }
        return ids.size();
    }

    private int countNearbyGroupPhantoms(ServerLevel world, List<ServerPlayer> group, double radius) {
        Set<Integer> ids = new HashSet<>();
        for (ServerPlayer player : group) {
            // For the 48-block phantom search this gives max(24, 36) = 36 blocks up and down.
            double verticalRadius = Math.max(24.0D, radius * 0.75D);
            AABB searchBox = player.getBoundingBox().inflate(radius, verticalRadius, radius);
            for (Phantom phantom : world.getEntitiesOfClass(Phantom.class, searchBox, candidate -> !candidate.isRemoved() && !candidate.isDeadOrDying())) {
                ids.add(phantom.getId());
            }
        }
        return ids.size();
    }

    private int countNearbyGroupPoweredCreepers(ServerLevel world, List<ServerPlayer> group, double radius) {
        Set<Integer> ids = new HashSet<>();
        for (ServerPlayer player : group) {
            // For the 64-block search this gives max(10, 12.8) = 12.8 blocks up and down.
            double verticalRadius = Math.max(10.0D, radius * 0.20D);
            AABB searchBox = player.getBoundingBox().inflate(radius, verticalRadius, radius);
            for (Creeper creeper : world.getEntitiesOfClass(Creeper.class, searchBox, candidate -> isEligibleMonster(candidate) && candidate.isPowered())) {
                ids.add(creeper.getId());
            }
        }
        return ids.size();
    }

    /**
     * Returns 1 on a spawn and 0 otherwise so the caller can charge its capacity. The angle comes
     * from the player's tickCount × 37 plus variant × 91, and the distance is 14, 17, 20 blocks
     * for variants 0, 1, 2.
     */
    private int trySpawnNightHunter(ServerLevel world, ServerPlayer player, int variant) {
        int face = Math.floorMod(player.tickCount * 37 + variant * 91, 360);
        double angle = Math.toRadians(face);
        double distance = 14.0D + variant * 3.0D;
        int spawnX = BlockPos.containing(player.getX() + Math.cos(angle) * distance, player.getY(), player.getZ() + Math.sin(angle) * distance).getX();
        int spawnZ = BlockPos.containing(player.getX() + Math.cos(angle) * distance, player.getY(), player.getZ() + Math.sin(angle) * distance).getZ();
        BlockPos baseCandidate = new BlockPos(spawnX, player.getBlockY(), spawnZ);
        // Prefers a floor within 2 blocks of the player's height; otherwise it falls back to the
        // surface height at that column.
        BlockPos spawnPos = findSpawnPosNearPlayerHeight(world, baseCandidate, player.blockPosition());
        if (spawnPos == null) {
            spawnPos = world.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                BlockPos.containing(player.getX() + Math.cos(angle) * distance, player.getY(), player.getZ() + Math.sin(angle) * distance));
        }

        // Rejects spots more than 3 blocks above or below the player, which also discards a
        // surface fallback far above a player underground.
        if (Math.abs(spawnPos.getY() - player.getBlockY()) > 3) {
            return 0;
        }
        if (!world.isEmptyBlock(spawnPos) || !world.isEmptyBlock(spawnPos.above())) {
            return 0;
        }
        // Any block light at feet or head rejects the spot, so torches and lamps keep these spawns
        // away; sky light is not checked.
        if (world.getBrightness(LightLayer.BLOCK, spawnPos) > 0 || world.getBrightness(LightLayer.BLOCK, spawnPos.above()) > 0) {
            return 0;
        }

        Monster entity = createNightHunter(world, player);
        if (entity == null) {
            return 0;
        }
        entity.snapTo(spawnPos, world.getRandom().nextFloat() * 360.0F, 0.0F);
        // Finalized before the target is set and before it is added, so the spawn setup runs first
        // and the target then points at the focus player.
        entity.finalizeSpawn(world, world.getCurrentDifficultyAt(spawnPos), EntitySpawnReason.EVENT, null);
        entity.setTarget(player);
        world.addFreshEntity(entity);
        return 1;
    }

    /**
     * Places a phantom 16–26 blocks away horizontally and 20–29 blocks above the player. The block
     * below must see the sky and three stacked blocks must be empty, otherwise the attempt ends
     * silently. true refills health to the halved maximum.
     */
    private void trySpawnPhantom(ServerLevel world, ServerPlayer player, int variant) {
        double angle = Math.toRadians(world.getRandom().nextInt(360) + variant * 41);
        double distance = 16.0D + world.getRandom().nextInt(11);
        int height = 20 + world.getRandom().nextInt(10);
        BlockPos spawnPos = BlockPos.containing(
            player.getX() + Math.cos(angle) * distance,
            player.getY() + height,
            player.getZ() + Math.sin(angle) * distance
        );

        if (!world.canSeeSky(spawnPos.below())) {
            return;
        }
        if (!world.isEmptyBlock(spawnPos) || !world.isEmptyBlock(spawnPos.below()) || !world.isEmptyBlock(spawnPos.above())) {
            return;
        }

        Phantom phantom = new Phantom(EntityType.PHANTOM, world);
        phantom.snapTo(spawnPos, world.getRandom().nextFloat() * 360.0F, 0.0F);
        phantom.finalizeSpawn(world, world.getCurrentDifficultyAt(spawnPos), EntitySpawnReason.EVENT, null);
        applyReducedPhantomHealth(phantom, true);
        phantom.setTarget(player);
        world.addFreshEntity(phantom);
    }

    /**
     * Halves base maximum health, never below 1, once per phantom thanks to the tag. For example,
     * a base of 20 becomes 10; with refill the phantom gets 10 health, otherwise current health is
     * capped at 10.
     */
    private void applyReducedPhantomHealth(Phantom phantom, boolean refillHealth) {
        if (!phantom.addTag(REDUCED_PHANTOM_HEALTH_TAG)) {
            return;
        }
        AttributeInstance maxHealth = phantom.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth == null) {
            return;
        }
        maxHealth.setBaseValue(Math.max(1.0D, maxHealth.getBaseValue() * 0.5D));
        phantom.setHealth(refillHealth ? phantom.getMaxHealth() : Math.min(phantom.getHealth(), phantom.getMaxHealth()));
    }

    /**
     * Same placement scheme as trySpawnNightHunter, with a different angle seed (×53, variant
     * ×127), distances of 20, 24 and 28 blocks and a 4-block height tolerance; returns whether it
     * spawned.
     */
    private boolean trySpawnChargedCreeper(ServerLevel world, ServerPlayer player, int variant) {
        int face = Math.floorMod(player.tickCount * 53 + variant * 127, 360);
        double angle = Math.toRadians(face);
        double distance = 20.0D + variant * 4.0D;
        BlockPos baseCandidate = BlockPos.containing(player.getX() + Math.cos(angle) * distance, player.getY(), player.getZ() + Math.sin(angle) * distance);
        BlockPos spawnPos = findSpawnPosNearPlayerHeight(world, baseCandidate, player.blockPosition());
        if (spawnPos == null) {
            spawnPos = world.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                BlockPos.containing(player.getX() + Math.cos(angle) * distance, player.getY(), player.getZ() + Math.sin(angle) * distance));
        }

        if (Math.abs(spawnPos.getY() - player.getBlockY()) > 4) {
            return false;
        }
        if (!world.isEmptyBlock(spawnPos) || !world.isEmptyBlock(spawnPos.above())) {
            return false;
        }
        if (world.getBrightness(LightLayer.BLOCK, spawnPos) > 0 || world.getBrightness(LightLayer.BLOCK, spawnPos.above()) > 0) {
            return false;
        }

        Creeper creeper = new Creeper(EntityType.CREEPER, world);
        creeper.snapTo(spawnPos, world.getRandom().nextFloat() * 360.0F, 0.0F);
        creeper.finalizeSpawn(world, world.getCurrentDifficultyAt(spawnPos), EntitySpawnReason.EVENT, null);
        creeper.setTarget(player);

        LightningBolt lightning = new LightningBolt(EntityType.LIGHTNING_BOLT, world);
        lightning.setVisualOnly(true);
        // thunderHit powers the creeper, and the fire and damage of the strike are then undone.
        creeper.thunderHit(world, lightning);
        creeper.clearFire();
        creeper.setHealth(creeper.getMaxHealth());
        world.addFreshEntity(creeper);
        return true;
    }

    /**
     * Weighted pick among zombie, skeleton, spider and creeper. A type whose nearby count has
     * reached its per-player cap drops to weight 0, and with all weights at 0 a zombie is
     * returned. For example, weights 6/2/1/1 map rolls 0–5 to zombie, 6–7 to skeleton, 8 to spider
     * and 9 to creeper.
     */
    private Monster createNightHunter(ServerLevel world, ServerPlayer player) {
        int zombieWeight = Math.max(0, getDifficulty(world).zombieSpawnWeight(config.zombieNightSpawnWeight));
        int skeletonWeight = Math.max(0, config.skeletonNightSpawnWeight);
        int spiderWeight = Math.max(0, config.spiderNightSpawnWeight);
        int creeperWeight = Math.max(0, config.creeperNightSpawnWeight);

        // Here a count equal to the cap already blocks skeletons, whereas
        // rebalanceNaturalNightSpawn only converts above the cap.
        if (countNearbySkeletons(world, player, config.nightSpawnCheckRadius) >= Math.max(0, config.maxNearbySkeletonsPerPlayer)) {
            skeletonWeight = 0;
        }

        if (countNearbySpiders(world, player, config.nightSpawnCheckRadius) >= Math.max(0, config.maxNearbySpidersPerPlayer)) {
            spiderWeight = 0;
        }

        if (countNearbyCreepers(world, player, config.nightSpawnCheckRadius) >= Math.max(0, config.maxNearbyCreepersPerPlayer)) {
            creeperWeight = 0;
        }

        int totalWeight = zombieWeight + skeletonWeight + spiderWeight + creeperWeight;
        if (totalWeight <= 0) {
            return new Zombie(EntityType.ZOMBIE, world);
        }

        int roll = world.getRandom().nextInt(totalWeight);
        if (roll < zombieWeight) {
            return new Zombie(EntityType.ZOMBIE, world);
        }
        roll -= zombieWeight;
        if (roll < skeletonWeight) {
            return new Skeleton(EntityType.SKELETON, world);
        }
        roll -= skeletonWeight;
        if (roll < spiderWeight) {
            return new Spider(EntityType.SPIDER, world);
        }
        return new Creeper(EntityType.CREEPER, world);
    }

    /**
     * Box-shaped count reaching at most 4 blocks up and down; for a radius of 48, 4.8 is lowered
     * to 4.
     */
    private int countNearbySkeletons(ServerLevel world, ServerPlayer player, double radius) {
        double verticalRadius = Math.min(4.0D, radius * 0.10D);
        AABB searchBox = player.getBoundingBox().inflate(radius, verticalRadius, radius);
        return world.getEntitiesOfClass(Skeleton.class, searchBox, this::isEligibleMonster).size();
    }

    private int countNearbySpiders(ServerLevel world, ServerPlayer player, double radius) {
        double verticalRadius = Math.min(4.0D, radius * 0.10D);
        AABB searchBox = player.getBoundingBox().inflate(radius, verticalRadius, radius);
        return world.getEntitiesOfClass(Spider.class, searchBox, this::isEligibleMonster).size();
    }

    private int countNearbyCreepers(ServerLevel world, ServerPlayer player, double radius) {
        double verticalRadius = Math.min(4.0D, radius * 0.10D);
        AABB searchBox = player.getBoundingBox().inflate(radius, verticalRadius, radius);
        return world.getEntitiesOfClass(Creeper.class, searchBox, this::isEligibleMonster).size();
    }

    /**
     * Checks the target column at the player's height, then 1 and 2 blocks above and below. Feet
     * and head must be empty and the block below must block motion. Offset 0 tests the same spot
     * twice. Returns null when no spot fits.
     */
    private BlockPos findSpawnPosNearPlayerHeight(ServerLevel world, BlockPos baseCandidate, BlockPos playerPos) {
        for (int yOffset = 0; yOffset <= 2; yOffset++) {
            BlockPos candidateAbove = new BlockPos(baseCandidate.getX(), playerPos.getY() + yOffset, baseCandidate.getZ());
            BlockPos candidateBelow = new BlockPos(baseCandidate.getX(), playerPos.getY() - yOffset, baseCandidate.getZ());
            for (BlockPos candidate : new BlockPos[]{candidateAbove, candidateBelow}) {
                BlockPos below = candidate.below();
                if (world.isEmptyBlock(candidate) && world.isEmptyBlock(candidate.above()) && world.getBlockState(below).blocksMotion()) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Returns 1 before the endless night, so ordinary nights get full late-game values. Once it
     * starts, progress is elapsed ticks over phaseTwoNightTicks, clamped to 0..1; for example,
     * 6000 of 24000 gives 0.25.
     */
    private double getNightPhaseProgress(ServerLevel world) {
        HuntcoreWorldState state = HuntcoreWorldState.get(world);
        if (!state.isEndlessNightStarted()) {
            return 1.0D;
        }
        return Mth.clamp((double) state.getEndlessNightTicks() / Math.max(1, config.phaseTwoNightTicks), 0.0D, 1.0D);
    }

    /**
     * Broadcasts the phase-two warning once, after phaseTwoNightTicks of endless night. Marking
     * the state afterwards makes every later tick return at the first check.
     */
    private void tickPhaseTwoWarning(ServerLevel world) {
        HuntcoreWorldState state = HuntcoreWorldState.get(world);
        if (!state.isEndlessNightStarted() || state.isPhaseTwoWarningShown()) {
            return;
        }
        if (state.getEndlessNightTicks() < config.phaseTwoNightTicks) {
            return;
        }

        HuntcoreMod.getUiManager().broadcastPhaseTwoWarning(world);
        state.markPhaseTwoWarningShown();
    }
}
