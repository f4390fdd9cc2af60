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
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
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

public final class HuntcoreMobDirector {
   private static final long NEARBY_SKELETON_REBALANCE_INTERVAL = 80L;
   private static final int DIRECT_ZOMBIE_MOVE_INTERVAL = 6;
   private static final String PHASE_TWO_GEAR_TAG = "huntcore.phase_two_gear";
   private static final Identifier GROUND_SPEED_MODIFIER = Identifier.fromNamespaceAndPath("huntcore", "difficulty_ground_speed");
   private final HuntcoreConfig config;
   private final HuntcoreDifficultyScaler difficultyScaler = new HuntcoreDifficultyScaler();
   private final ZombieBlockBreaker zombieBlockBreaker = new ZombieBlockBreaker();
   private final ZombiePillarBuilder zombiePillarBuilder = new ZombiePillarBuilder();
   private final Map<ResourceKey<Level>, Long> siegeBudgetTicks = new HashMap<>();
   private final Map<ResourceKey<Level>, Integer> siegeBudgetUsage = new HashMap<>();
   private final Map<UUID, Long> zombiePearlCooldowns = new HashMap<>();

   public HuntcoreMobDirector(HuntcoreConfig config) {
      this.config = config;
   }

   public void onEntityLoaded(Entity entity, Level world) {
      if (world instanceof ServerLevel serverLevel) {
         if (entity instanceof Monster monster) {
            if (HuntcoreMod.getPreparationDayManager().isPreparationActive(serverLevel)) {
               return;
            }

            if (this.rebalanceNaturalNightSpawn(serverLevel, monster)) {
               return;
            }

            if (monster instanceof Zombie zombie) {
               this.maybeEquipPearlZombie(zombie, serverLevel);
               this.maybeEquipPhaseTwoGear(zombie, serverLevel);
            }

            if (monster instanceof Skeleton skeleton) {
               this.maybeEquipPhaseTwoGear(skeleton, serverLevel);
            }

            if (monster instanceof Spider spider) {
               this.maybeCreateCreeperJockey(spider, serverLevel);
            }

            this.tuneHostileAttributes(serverLevel, monster);
         }
      }
   }

   public void tickLevel(ServerLevel world) {
      if (this.isEnabled(world)) {
         if (HuntcoreMod.getPreparationDayManager().isPreparationActive(world)) {
            return;
         }

         List<ServerPlayer> players = world.getPlayers(this::isHuntablePlayer);
         if (!players.isEmpty()) {
            this.tickPhaseTwoWarning(world);
            double aggressionMultiplier = this.difficultyScaler.getAggressionMultiplier(world, this.config);
            double detectionRadius = this.difficultyScaler.getDetectionRadius(world, this.config);
            long gameTime = world.getServer().getTickCount();
            double detectionRadiusSqr = detectionRadius * detectionRadius;
            double pursuitRadiusSqr = detectionRadiusSqr * this.config.pursuitRadiusMultiplier * this.config.pursuitRadiusMultiplier;
            int retargetInterval = Math.max(1, this.config.retargetIntervalTicks);
            int attributeRefreshInterval = Math.max(1, this.config.attributeRefreshIntervalTicks);
            int monsterScanInterval = Math.max(1, this.config.monsterScanIntervalTicks);
            double candidateRadius = Math.max(detectionRadius * this.config.pursuitRadiusMultiplier, this.config.nightSpawnCheckRadius);
            // The vertical search reach is 35% of the horizontal reach, clamped between 18 and 32
            // blocks.
            double candidateVerticalRadius = Math.max(18.0, Math.min(32.0, candidateRadius * 0.35));
            List<Monster> monsters = this.collectNearbyMonsters(world, players, candidateRadius, candidateVerticalRadius);

            for (Monster monster : monsters) {
               this.preventSunBurnDuringApocalypse(world, monster);
               ServerPlayer target = this.getTrackedTarget(monster, pursuitRadiusSqr);
               boolean shouldScan = this.shouldScanMonster(monster, gameTime, monsterScanInterval);
               if (shouldScan || target != null) {
                  if (shouldScan && this.shouldRefreshAttributes(monster, gameTime, attributeRefreshInterval)) {
                     this.tuneHostileAttributes(world, monster);
                  }

                  if (target == null && shouldScan && this.shouldRetarget(monster, gameTime, retargetInterval)) {
                     target = this.findNearestPlayer(monster, players, detectionRadiusSqr);
                  }

                  if (target != null) {
                     monster.setTarget(target);
                     this.applyWaterPursuitBoost(monster, target);
                     if (monster instanceof Creeper creeper) {
                        this.tickCreeper(creeper, target, aggressionMultiplier);
                     }
                  }
               }
            }

            // Extra night spawns need the config switch, the game rule and either darkness or
            // endless night to all be on.
            if (this.config.extraNightSpawnsEnabled && world.getGameRules().get(HuntcoreGameRules.NIGHT_SPAWN_BOOST) && this.isApocalypseNight(world)) {
               this.tickNightSpawns(world, aggressionMultiplier);
            }

            if (this.config.phantomSpawnsEnabled && HuntcoreWorldState.get(world).isEndlessNightStarted()) {
               this.tickPhantomSpawns(world, players, aggressionMultiplier);
            }

            if (this.config.chargedCreeperSpawnsEnabled && HuntcoreWorldState.get(world).isEndlessNightStarted()) {
               this.tickChargedCreeperSpawns(world, players);
            }

            if (this.isApocalypseNight(world) && gameTime % 80L == 0L) {
               this.rebalanceNearbySkeletons(world, players);
            }

            if (gameTime % Math.max(20, this.config.remoteMonsterCleanupIntervalTicks) == 0L) {
               this.recycleFarMonsters(world, players);
            }
         }
      }
   }

   private List<Monster> collectNearbyMonsters(ServerLevel world, List<ServerPlayer> players, double horizontalRadius, double verticalRadius) {
      List<Monster> monsters = new ArrayList<>();
      Set<Integer> seenIds = new HashSet<>();

      for (ServerPlayer player : players) {
         AABB searchBox = player.getBoundingBox().inflate(horizontalRadius, verticalRadius, horizontalRadius);
         List<Monster> nearby = world.getEntitiesOfClass(Monster.class, searchBox, this::isEligibleMonster);

         for (Monster monster : nearby) {
            if (seenIds.add(monster.getId())) {
               monsters.add(monster);
            }
         }
      }

      return monsters;
   }

   private boolean isEnabled(ServerLevel world) {
      return this.config.relentlessAggroEnabled && world.getGameRules().get(HuntcoreGameRules.ENABLED);
   }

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
    * If a skeleton loads near a huntable player at night, it is swapped for a zombie when the
    * skeleton cap is already exceeded or skeletons have zero spawn weight. It returns true when
    * the skeleton was discarded, so the caller must stop handling that entity.
    */
   private boolean rebalanceNaturalNightSpawn(ServerLevel world, Monster monster) {
      if (this.isEnabled(world) && this.isApocalypseNight(world)) {
         if (monster instanceof Skeleton skeleton) {
            double maxDistanceSqr = this.config.nightSpawnCheckRadius * this.config.nightSpawnCheckRadius;
            ServerPlayer player = (ServerPlayer)world.getPlayers(this::isHuntablePlayer).stream().filter(candidate -> candidate.distanceToSqr(skeleton) <= maxDistanceSqr).min((first, second) -> Double.compare(first.distanceToSqr(skeleton), second.distanceToSqr(skeleton))).orElse(null);
            if (player == null) {
               return false;
            }

            // The strict '>' lets the cap be reached but not passed. The skeleton being loaded may
            // already be among those counted.
            boolean overSkeletonCap = this.countNearbySkeletons(world, player, this.config.nightSpawnCheckRadius) > Math.max(0, this.config.maxNearbySkeletonsPerPlayer);
            boolean shouldFavorZombie = this.config.skeletonNightSpawnWeight <= 0;
            if (!overSkeletonCap && !shouldFavorZombie) {
               return false;
            } else {
               Zombie zombie = new Zombie(EntityType.ZOMBIE, world);
               zombie.snapTo(skeleton.getX(), skeleton.getY(), skeleton.getZ(), skeleton.getYRot(), skeleton.getXRot());
               // The zombie is finalized and added before the skeleton is discarded, so the swap
               // takes place at the skeleton's exact position and rotation. Attribute tuning runs
               // after it joins the world.
               zombie.finalizeSpawn(world, world.getCurrentDifficultyAt(zombie.blockPosition()), EntitySpawnReason.EVENT, null);
               zombie.setTarget(player);
               world.addFreshEntity(zombie);
               skeleton.discard();
               this.tuneHostileAttributes(world, zombie);
               return true;
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Runs at most every 80 ticks from tickLevel. It keeps the first skeletonCap skeletons found in
    * the box and converts the rest, at most two per player per pass. With a cap of 3 and 7
    * skeletons in range, entries 3 and 4 become zombies now, and the remaining surplus is handled
    * on later passes.
    */
   private void rebalanceNearbySkeletons(ServerLevel world, List<ServerPlayer> players) {
      int skeletonCap = Math.max(0, this.config.maxNearbySkeletonsPerPlayer);
      double radius = this.config.nightSpawnCheckRadius;
      double radiusSqr = radius * radius;
      // The vertical reach is kept to at most 4 blocks, so skeletons in caves far above or below
      // do not count against the cap. With a 32-block radius this is min(4, 3.2) = 3.2.
      double verticalRadius = Math.min(4.0, radius * 0.1);

      for (ServerPlayer player : players) {
         AABB searchBox = player.getBoundingBox().inflate(radius, verticalRadius, radius);
         List<Skeleton> skeletons = world.getEntitiesOfClass(Skeleton.class, searchBox, skeleton -> this.isEligibleMonster(skeleton) && skeleton.distanceToSqr(player) <= radiusSqr);
         if (skeletons.size() > skeletonCap) {
            int conversions = 0;

            // Convert at most two surplus skeletons per player per pass
            for (int index = skeletonCap; index < skeletons.size(); index++) {
               this.replaceSkeletonWithZombie(world, skeletons.get(index), player);
               if (++conversions >= 2) {
                  break;
               }
            }
         }
      }
   }

   private void replaceSkeletonWithZombie(ServerLevel world, Skeleton skeleton, ServerPlayer player) {
      if (this.isEligibleMonster(skeleton)) {
         Zombie zombie = new Zombie(EntityType.ZOMBIE, world);
         zombie.snapTo(skeleton.getX(), skeleton.getY(), skeleton.getZ(), skeleton.getYRot(), skeleton.getXRot());
         zombie.finalizeSpawn(world, world.getCurrentDifficultyAt(zombie.blockPosition()), EntitySpawnReason.EVENT, null);
         zombie.setTarget(player);
         this.maybeEquipPearlZombie(zombie, world);
         world.addFreshEntity(zombie);
         skeleton.discard();
         this.tuneHostileAttributes(world, zombie);
      }
   }

   private void maybeEquipPearlZombie(Zombie zombie, ServerLevel world) {
      if (zombie.getItemBySlot(EquipmentSlot.MAINHAND).isEmpty()) {
         if (!(world.getRandom().nextDouble() >= this.config.zombiePearlChance)) {
            zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.ENDER_PEARL));
         }
      }
   }

   private void maybeEquipPhaseTwoGear(Monster monster, ServerLevel world) {
      if (this.config.phaseTwoGearEnabled && HuntcoreWorldState.get(world).isEndlessNightStarted()) {
         if (HuntcoreWorldState.get(world).getEndlessNightTicks() < this.config.phaseTwoNightTicks) {
            return;
         }

         // The tag marks the monster as already processed; it is removed again if nothing was equipped
         if (!monster.addTag("huntcore.phase_two_gear")) {
            return;
         }

         boolean equippedAny = false;
         if (monster instanceof Zombie zombie) {
            // The non-short-circuit '|' is used so that both the armor roll and the weapon roll
            // always happen. With '||', a successful armor roll would skip the weapon.
            equippedAny = this.maybeEquipPhaseTwoArmor(zombie, world) | this.maybeEquipZombieWeapon(zombie, world);
         } else if (monster instanceof Skeleton skeleton) {
            equippedAny = this.maybeEquipPhaseTwoArmor(skeleton, world) | this.maybeEnchantSkeletonBow(skeleton, world);
         }

         if (!equippedAny) {
            monster.removeTag("huntcore.phase_two_gear");
         }
      }
   }

   /**
    * One chance roll gates the whole set of armor. A single coin flip chooses chainmail or leather
    * for every piece, and one 35% roll decides whether all pieces get Protection I. Chest and feet
    * are always filled if empty; head has a 55% chance and legs a 45% chance. Occupied slots are
    * never overwritten.
    */
   private boolean maybeEquipPhaseTwoArmor(Monster monster, ServerLevel world) {
      if (world.getRandom().nextDouble() >= this.config.phaseTwoArmorChance) {
         return false;
      } else {
         boolean chainmail = world.getRandom().nextBoolean();
         boolean enchanted = world.getRandom().nextFloat() < 0.35F;
         boolean equipped = false;
         if (monster.getItemBySlot(EquipmentSlot.HEAD).isEmpty() && world.getRandom().nextFloat() < 0.55F) {
            ItemStack helmet = new ItemStack(chainmail ? Items.CHAINMAIL_HELMET : Items.LEATHER_HELMET);
            if (enchanted) {
               this.enchant(world, helmet, Enchantments.PROTECTION, 1);
            }

            monster.setItemSlot(EquipmentSlot.HEAD, helmet);
            equipped = true;
         }

         if (monster.getItemBySlot(EquipmentSlot.CHEST).isEmpty()) {
            ItemStack chestplate = new ItemStack(chainmail ? Items.CHAINMAIL_CHESTPLATE : Items.LEATHER_CHESTPLATE);
            if (enchanted) {
               this.enchant(world, chestplate, Enchantments.PROTECTION, 1);
            }

            monster.setItemSlot(EquipmentSlot.CHEST, chestplate);
            equipped = true;
         }

         if (monster.getItemBySlot(EquipmentSlot.LEGS).isEmpty() && world.getRandom().nextFloat() < 0.45F) {
            ItemStack leggings = new ItemStack(chainmail ? Items.CHAINMAIL_LEGGINGS : Items.LEATHER_LEGGINGS);
            if (enchanted) {
               this.enchant(world, leggings, Enchantments.PROTECTION, 1);
            }

            monster.setItemSlot(EquipmentSlot.LEGS, leggings);
            equipped = true;
         }

         if (monster.getItemBySlot(EquipmentSlot.FEET).isEmpty()) {
            ItemStack boots = new ItemStack(chainmail ? Items.CHAINMAIL_BOOTS : Items.LEATHER_BOOTS);
            if (enchanted) {
               this.enchant(world, boots, Enchantments.PROTECTION, 1);
            }

            monster.setItemSlot(EquipmentSlot.FEET, boots);
            equipped = true;
         }

         return equipped;
      }
   }

   private boolean maybeEquipZombieWeapon(Zombie zombie, ServerLevel world) {
      if (world.getRandom().nextDouble() >= this.config.phaseTwoWeaponChance) {
         return false;
      } else {
         ItemStack currentMainHand = zombie.getItemBySlot(EquipmentSlot.MAINHAND);
         // A held ender pearl counts as an empty hand here, so the sword replaces it. After that
         // the zombie can no longer throw pearls.
         if (currentMainHand.isEmpty() || currentMainHand.is(Items.ENDER_PEARL)) {
            ItemStack weapon = new ItemStack(Items.STONE_SWORD);
            if (world.getRandom().nextFloat() < 0.35F) {
               this.enchant(world, weapon, Enchantments.SHARPNESS, 1);
            }

            zombie.setItemSlot(EquipmentSlot.MAINHAND, weapon);
            return true;
         } else {
            return false;
         }
      }
   }

   private boolean maybeEnchantSkeletonBow(Skeleton skeleton, ServerLevel world) {
      if (world.getRandom().nextDouble() >= this.config.phaseTwoWeaponChance) {
         return false;
      } else {
         ItemStack bow = skeleton.getItemBySlot(EquipmentSlot.MAINHAND);
         // This enchants the bow the skeleton already holds, in place. If the main hand holds
         // anything other than a bow, nothing changes and the method returns false.
         if (!bow.isEmpty() && bow.is(Items.BOW)) {
            if (world.getRandom().nextBoolean()) {
               this.enchant(world, bow, Enchantments.POWER, 1);
            } else {
               this.enchant(world, bow, Enchantments.PUNCH, 1);
            }

            return true;
         } else {
            return false;
         }
      }
   }

   private void enchant(ServerLevel world, ItemStack stack, ResourceKey<Enchantment> enchantment, int level) {
      stack.enchant(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(enchantment), level);
   }

   private void maybeCreateCreeperJockey(Spider spider, ServerLevel world) {
      if (!this.isApocalypseNight(world)) {
         return;
      }

      // Only freshly spawned spiders, at most 5 ticks old, get a rider. This keeps spiders that
      // are reloaded from a chunk from gaining a creeper every time they load.
      if (spider.tickCount > 5 || spider.isVehicle() || spider.isPassenger()) {
         return;
      }

      if (world.getRandom().nextDouble() >= this.config.creeperJockeyChance) {
         return;
      }

      Creeper creeper = new Creeper(EntityType.CREEPER, world);
      creeper.snapTo(spider.getX(), spider.getY(), spider.getZ(), spider.getYRot(), spider.getXRot());
      creeper.finalizeSpawn(world, world.getCurrentDifficultyAt(creeper.blockPosition()), EntitySpawnReason.EVENT, null);
      world.addFreshEntity(creeper);
      // The creeper is added to the world before it mounts. If mounting fails, it is discarded at
      // once so that no stray creeper is left behind.
      if (!creeper.startRiding(spider, true, true)) {
         creeper.discard();
         return;
      }

      this.tuneHostileAttributes(world, creeper);
   }

   /**
    * This is the per-tick logic for a single zombie. It keeps the current target while that target
    * is within the pursuit radius, and otherwise searches again only on retarget-interval ticks.
    * The pillar builder takes priority over block breaking: if it acts, breaking is skipped for
    * this tick.
    */
   public void tickZombieDirect(ServerLevel world, Zombie zombie) {
      if (this.isEnabled(world)) {
         if (this.isEligibleMonster(zombie)) {
            long gameTime = world.getServer().getTickCount();
            double aggressionMultiplier = this.difficultyScaler.getAggressionMultiplier(world, this.config);
            double detectionRadius = this.difficultyScaler.getDetectionRadius(world, this.config);
            double detectionRadiusSqr = detectionRadius * detectionRadius;
            double pursuitRadiusSqr = detectionRadiusSqr * this.config.pursuitRadiusMultiplier * this.config.pursuitRadiusMultiplier;
            ServerPlayer target = this.getTrackedTarget(zombie, pursuitRadiusSqr);
            if (target == null) {
               if (zombie.tickCount % Math.max(1, this.config.retargetIntervalTicks) != 0) {
                  return;
               }

               List<ServerPlayer> players = world.getPlayers(this::isHuntablePlayer);
               if (players.isEmpty()) {
                  return;
               }

               target = this.findNearestPlayer(zombie, players, detectionRadiusSqr);
            }

            if (target == null) {
               return;
            }

            zombie.setTarget(target);
            this.applyWaterPursuitBoost(zombie, target);
            this.tryThrowZombiePearl(world, zombie, target);
            // Path requests are reissued only every 6th tick of the zombie's life. Doing it every
            // tick would restart pathfinding constantly.
            if (zombie.tickCount % 6 == 0) {
               zombie.getNavigation().moveTo(target, 1.18);
            }

            if (this.zombiePillarBuilder.tick(world, zombie, target, this.config)) {
               return;
            }

            // Only half of the zombies attempt block breaking on any given tick
            if (Math.floorMod(zombie.getId(), 2) != (int)(gameTime % 2L)) {
               return;
            }

            if (!this.tryReserveSiegeSlot(world)) {
               return;
            }

            this.zombieBlockBreaker.tick(world, zombie, target, this.config, aggressionMultiplier);
         }
      }
   }

   private void tryThrowZombiePearl(ServerLevel world, Zombie zombie, ServerPlayer target) {
      ItemStack heldItem = zombie.getItemBySlot(EquipmentSlot.MAINHAND);
      if (heldItem.is(Items.ENDER_PEARL)) {
         long gameTime = world.getServer().getTickCount();
         // The pearl cooldown is stored as an absolute server tick, keyed by UUID. A zombie with
         // no entry defaults to 0, so it may throw immediately.
         if (!(gameTime < this.zombiePearlCooldowns.getOrDefault(zombie.getUUID(), 0L))) {
            double distanceSqr = zombie.distanceToSqr(target);
            double minRangeSqr = this.config.zombiePearlMinRange * this.config.zombiePearlMinRange;
            double maxRangeSqr = this.config.zombiePearlMaxRange * this.config.zombiePearlMaxRange;
            // A throw only happens between the minimum and maximum range, both inclusive. Squared
            // values are compared to avoid a square root.
            if (!(distanceSqr < minRangeSqr) && !(distanceSqr > maxRangeSqr)) {
               double verticalDifference = target.getY() - zombie.getY();
               // Skip the throw when the target is roughly level and already visible
               if (!(verticalDifference < 1.25) || !zombie.hasLineOfSight(target)) {
                  ThrownEnderpearl pearl = new ThrownEnderpearl(world, zombie, heldItem.copyWithCount(1));
                  Vec3 targetPos = target.position().add(0.0, Math.min(1.5, target.getBbHeight() * 0.75), 0.0);
                  Vec3 delta = targetPos.subtract(zombie.getEyePosition());
                  pearl.setPos(zombie.getX(), zombie.getEyeY() - 0.1, zombie.getZ());
                  // The aim point is the target's feet plus min(1.5, 75% of its height). The
                  // upward aim is raised by 4% of the horizontal distance to make up for gravity,
                  // so a target 20 blocks away gets about 0.8 extra.
                  pearl.shoot(delta.x, delta.y + delta.horizontalDistance() * 0.04, delta.z, 1.35F, 6.0F);
                  world.addFreshEntity(pearl);
                  // Exactly one pearl is taken from the held stack. Once the stack is empty, the
                  // zombie no longer matches ENDER_PEARL and stops throwing.
                  heldItem.shrink(1);
                  this.zombiePearlCooldowns.put(zombie.getUUID(), gameTime + this.config.zombiePearlCooldownTicks);
               }
            }
         }
      }
   }

   /**
    * Discards monsters that are far from every player. Withers, monsters younger than 120 ticks,
    * riders and mounts, and anything currently targeting a huntable player are all skipped. The id
    * set keeps a monster from being handled twice when player search boxes overlap.
    */
   private void recycleFarMonsters(ServerLevel world, List<ServerPlayer> players) {
      double despawnDistanceSqr = this.config.remoteMonsterDespawnDistance * this.config.remoteMonsterDespawnDistance;
      // The search box is widened beyond the despawn distance so that monsters just past the
      // threshold are still found. The actual decision uses the distance to the nearest player.
      double cleanupHorizontalRadius = this.config.remoteMonsterDespawnDistance + 32.0;
      double cleanupVerticalRadius = this.config.remoteMonsterVerticalBuffer + 24.0;
      Set<Integer> processedMonsterIds = new HashSet<>();

      for (ServerPlayer anchor : players) {
         AABB searchBox = anchor.getBoundingBox().inflate(cleanupHorizontalRadius, cleanupVerticalRadius, cleanupHorizontalRadius);
         List<Monster> nearby = world.getEntitiesOfClass(Monster.class, searchBox, this::isEligibleMonster);

         for (Monster monster : nearby) {
            if (processedMonsterIds.add(monster.getId())) {
               if (!(monster instanceof WitherBoss)) {
                  if (monster.tickCount >= 120) {
                     if (!monster.isPassenger() && !monster.isVehicle()) {
                        if (!(monster.getTarget() instanceof ServerPlayer target && this.isHuntablePlayer(target))) {
                           ServerPlayer nearestPlayer = null;
                           double nearestDistanceSqr = Double.MAX_VALUE;
                           double nearestVerticalDifference = Double.MAX_VALUE;

                           for (ServerPlayer player : players) {
                              double distanceSqr = monster.distanceToSqr(player);
                              if (distanceSqr < nearestDistanceSqr) {
                                 nearestDistanceSqr = distanceSqr;
                                 // The vertical gap is taken from the nearest player by 3D
                                 // distance, not from the player nearest in height.
                                 nearestVerticalDifference = Math.abs(monster.getY() - player.getY());
                                 nearestPlayer = player;
                              }
                           }

                           if (nearestPlayer != null) {
                              boolean farHorizontally = nearestDistanceSqr > despawnDistanceSqr;
                              // A monster far above or below the nearest player is removed once it
                              // is beyond 35% of the squared despawn distance, about 59% of the
                              // linear distance. For example, with a despawn distance of 64 it is
                              // removed beyond roughly 37.9 blocks.
                              boolean buriedFarBelow = nearestVerticalDifference > this.config.remoteMonsterVerticalBuffer && nearestDistanceSqr > despawnDistanceSqr * 0.35;
                              if (farHorizontally || buriedFarBelow) {
                                 monster.discard();
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Spreads work across ticks: a monster is handled only when its id modulo the interval matches
    * the game time modulo the interval. With an interval of 4, id 10 runs on ticks 2, 6, 10, and
    * so on. Math.floorMod keeps negative ids in the range.
    */
   private boolean shouldScanMonster(Monster monster, long gameTime, int interval) {
      return Math.floorMod(monster.getId(), interval) == (int)(gameTime % interval);
   }

   private boolean shouldRetarget(Monster monster, long gameTime, int interval) {
      return Math.floorMod(monster.getId(), interval) == (int)(gameTime % interval);
   }

   private boolean shouldRefreshAttributes(Monster monster, long gameTime, int interval) {
      return Math.floorMod(monster.getId(), interval) == (int)(gameTime % interval);
   }

   // Limits how many zombies per dimension may break blocks in a single tick
   private boolean tryReserveSiegeSlot(ServerLevel world) {
      ResourceKey<Level> levelKey = world.dimension();
      long gameTime = world.getServer().getTickCount();
      Long recordedTick = this.siegeBudgetTicks.get(levelKey);
      if (recordedTick == null || recordedTick != gameTime) {
         this.siegeBudgetTicks.put(levelKey, gameTime);
         this.siegeBudgetUsage.put(levelKey, 0);
      }

      int used = this.siegeBudgetUsage.getOrDefault(levelKey, 0);
      if (used >= Math.max(1, this.config.maxSiegeActorsPerTick)) {
         return false;
      } else {
         this.siegeBudgetUsage.put(levelKey, used + 1);
         return true;
      }
   }

   private ServerPlayer findNearestPlayer(Monster monster, List<ServerPlayer> players, double detectionRadiusSqr) {
      ServerPlayer nearestPlayer = null;
      // The search starts at the detection radius squared, so only players strictly inside that
      // radius can be returned. With no such player it returns null.
      double nearestDistance = detectionRadiusSqr;

      for (ServerPlayer player : players) {
         double distance = monster.distanceToSqr(player);
         if (distance < nearestDistance) {
            nearestDistance = distance;
            nearestPlayer = player;
         }
      }

      return nearestPlayer;
   }

   private ServerPlayer getTrackedTarget(Monster monster, double pursuitRadiusSqr) {
      LivingEntity currentTarget = monster.getTarget();
      // An existing player target is kept only while it is huntable and within the pursuit radius.
      // Beyond that radius it returns null, but the monster's own target is left unchanged.
      if (currentTarget instanceof ServerPlayer player && this.isHuntablePlayer(player)) {
         if (monster.distanceToSqr(player) > pursuitRadiusSqr) {
            return null;
         } else {
            return player;
         }
      } else {
         return null;
      }
   }

   /**
    * Only raises base values through setMinimumAttribute and never lowers them. Each speed is
    * interpolated from the early value to the full value by night-phase progress, which is 1.0
    * when endless night has not started. Difficulty scaling is applied afterwards as a separate
    * modifier.
    */
   private void tuneHostileAttributes(ServerLevel world, Monster hostileEntity) {
      double aggressionMultiplier = this.difficultyScaler.getAggressionMultiplier(world, this.config);
      double detectionRadius = this.difficultyScaler.getDetectionRadius(world, this.config);
      double phaseProgress = this.getNightPhaseProgress(world);
      this.setMinimumAttribute(hostileEntity.getAttribute(Attributes.FOLLOW_RANGE), detectionRadius);
      if (hostileEntity instanceof Zombie zombie) {
         double currentSpeed = 0.245 + 0.02 * aggressionMultiplier;
         double earlySpeed = 0.23 + 0.01 * aggressionMultiplier;
         // With an aggression multiplier of 1.0, a zombie starts at 0.24 and reaches 0.265 at full
         // phase progress.
         this.setMinimumAttribute(zombie.getAttribute(Attributes.MOVEMENT_SPEED), Mth.lerp(phaseProgress, earlySpeed, currentSpeed));
      }

      if (hostileEntity instanceof Creeper creeper && this.config.buffCreepers) {
         double currentSpeed = this.config.creeperMovementSpeed + 0.015 * aggressionMultiplier;
         double earlySpeed = 0.255 + 0.008 * aggressionMultiplier;
         this.setMinimumAttribute(creeper.getAttribute(Attributes.MOVEMENT_SPEED), Mth.lerp(phaseProgress, earlySpeed, currentSpeed));
      }

      if (hostileEntity instanceof Spider spider && this.config.buffSpiders) {
         double currentSpeed = this.config.spiderMovementSpeed + 0.025 * aggressionMultiplier;
         double earlySpeed = 0.31 + 0.012 * aggressionMultiplier;
         this.setMinimumAttribute(spider.getAttribute(Attributes.MOVEMENT_SPEED), Mth.lerp(phaseProgress, earlySpeed, currentSpeed));
         this.setMinimumAttribute(spider.getAttribute(Attributes.ATTACK_DAMAGE), 3.0 + aggressionMultiplier);
      }

      if (hostileEntity instanceof Skeleton skeleton && this.config.buffSkeletons) {
         double currentSpeed = 0.255 + 0.015 * aggressionMultiplier;
         double earlySpeed = 0.235 + 0.008 * aggressionMultiplier;
         this.setMinimumAttribute(skeleton.getAttribute(Attributes.MOVEMENT_SPEED), Mth.lerp(phaseProgress, earlySpeed, currentSpeed));
         this.setMinimumAttribute(skeleton.getAttribute(Attributes.FOLLOW_RANGE), Math.max(detectionRadius, this.config.skeletonFollowRange));
      }

      this.applyGroundSpeedScale(hostileEntity, this.getDifficulty(world).scale());
   }

   private HuntcoreDifficulty getDifficulty(ServerLevel world) {
      return world.getGameRules().get(HuntcoreGameRules.DIFFICULTY);
   }

   private void applyGroundSpeedScale(Monster monster, double scale) {
      AttributeInstance movementSpeed = monster.getAttribute(Attributes.MOVEMENT_SPEED);
      if (movementSpeed != null) {
         AttributeModifier existing = movementSpeed.getModifier(GROUND_SPEED_MODIFIER);
         // The modifier multiplies the total speed by the difficulty scale, through an added
         // multiplier of scale - 1. It is removed when the scale is 1 and rewritten only when the
         // amount changes. A scale of 1.2 stores 0.2.
         if (scale == 1.0) {
            if (existing != null) {
               movementSpeed.removeModifier(GROUND_SPEED_MODIFIER);
            }
         } else {
            if (existing == null || existing.amount() != scale - 1.0) {
               movementSpeed.addOrUpdateTransientModifier(new AttributeModifier(GROUND_SPEED_MODIFIER, scale - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            }
         }
      }
   }

   private void setMinimumAttribute(AttributeInstance attribute, double minimumValue) {
      // The negated '>=' comparison also treats a NaN base value as below the minimum, so it gets
      // replaced.
      if (attribute != null && !(attribute.getBaseValue() >= minimumValue)) {
         attribute.setBaseValue(minimumValue);
      }
   }

   private void preventSunBurnDuringApocalypse(ServerLevel world, Monster monster) {
      if (HuntcoreWorldState.get(world).isEndlessNightStarted()) {
         if (this.isSunBurningMonster(monster)) {
            if (monster.isOnFire()) {
               monster.clearFire();
            }
         }
      }
   }

   private boolean isSunBurningMonster(Monster monster) {
      return monster instanceof Zombie || monster instanceof Skeleton || monster instanceof Stray || monster instanceof Bogged;
   }

   private void applyWaterPursuitBoost(Monster monster, ServerPlayer target) {
      // Riders are skipped because their motion is driven by their mount.
      if (monster.isInWater() || monster.isUnderWater()) {
         if (!monster.isPassenger()) {
            // Early in endless night the boosts are 72% of the configured values, and the
            // horizontal cap is 78%. Both reach the full values at phase two, then all are
            // multiplied by the difficulty scale.
            double phaseProgress = this.getNightPhaseProgress((ServerLevel)monster.level());
            double horizontalBoost = Mth.lerp(phaseProgress, this.config.waterPursuitHorizontalBoost * 0.72, this.config.waterPursuitHorizontalBoost);
            double verticalBoost = Mth.lerp(phaseProgress, this.config.waterPursuitVerticalBoost * 0.72, this.config.waterPursuitVerticalBoost);
            double horizontalCap = Mth.lerp(phaseProgress, this.config.waterPursuitMaxHorizontalSpeed * 0.78, this.config.waterPursuitMaxHorizontalSpeed);
            double difficultyScale = this.getDifficulty((ServerLevel)monster.level()).scale();
            horizontalBoost *= difficultyScale;
            verticalBoost *= difficultyScale;
            horizontalCap *= difficultyScale;
            Vec3 toTarget = target.position().subtract(monster.position());
            double horizontalDistance = Math.sqrt(toTarget.x * toTarget.x + toTarget.z * toTarget.z);
            // Below 0.001 blocks of horizontal distance the direction cannot be normalized, so no
            // boost is applied.
            if (!(horizontalDistance < 0.001)) {
               Vec3 velocity = monster.getDeltaMovement();
               double boostX = toTarget.x / horizontalDistance * horizontalBoost;
               double boostZ = toTarget.z / horizontalDistance * horizontalBoost;
               // Each axis is clamped separately, so the diagonal speed can reach up to about 1.41
               // times the cap.
               double boostedX = Mth.clamp(velocity.x + boostX, -horizontalCap, horizontalCap);
               double boostedZ = Mth.clamp(velocity.z + boostZ, -horizontalCap, horizontalCap);
               double boostedY = velocity.y;
               if (target.getEyeY() > monster.getEyeY() - 0.4) {
                  // The monster is only lifted, never pushed down, when the target's eyes are
                  // above a point 0.4 blocks below the monster's eyes.
                  boostedY = Math.max(boostedY, verticalBoost);
               }

               monster.setDeltaMovement(boostedX, boostedY, boostedZ);
               // hurtMarked makes the server send the changed velocity to clients.
               monster.hurtMarked = true;
            }
         }
      }
   }

   private void tickCreeper(Creeper creeperEntity, ServerPlayer target, double aggressionMultiplier) {
      // The commit distance is at least 2.5 blocks. Inside it the creeper keeps swelling; outside
      // it, swelling is reversed only while the creeper is on the ground, so a launched creeper
      // stays primed in the air.
      double commitDistance = Math.max(2.5, this.config.creeperCommitDistance + aggressionMultiplier * 0.35);
      double distanceToTarget = creeperEntity.distanceToSqr(target);
      if (distanceToTarget <= commitDistance * commitDistance) {
         creeperEntity.setSwellDir(1);
      } else if (creeperEntity.onGround()) {
         creeperEntity.setSwellDir(-1);
      }

      this.tryLaunchCreeper(creeperEntity, target);
   }

   private void tryLaunchCreeper(Creeper creeperEntity, ServerPlayer target) {
      if (this.config.buffCreepers) {
         if (creeperEntity.tickCount % Math.max(1, this.config.creeperLaunchIntervalTicks) == 0) {
            if (creeperEntity.onGround()) {
               double deltaX = target.getX() - creeperEntity.getX();
               double deltaZ = target.getZ() - creeperEntity.getZ();
               double horizontalDistanceSqr = deltaX * deltaX + deltaZ * deltaZ;
               double verticalDifference = target.getY() - creeperEntity.getY();
               // The launch range grows by 0.2 blocks per block of height difference, capped at 10
               // blocks in total. A configured range that is larger still takes precedence.
               double horizontalRange = Math.max(this.config.creeperLaunchHorizontalRange, 4.0 + Math.min(6.0, verticalDifference * 0.2));
               if (!(horizontalDistanceSqr > horizontalRange * horizontalRange)) {
                  if (!(verticalDifference < this.config.creeperLaunchVerticalThreshold)) {
                     // A minimum of 1e-4 inside the square root keeps the division safe when the
                     // target is directly overhead.
                     double horizontalDistance = Math.sqrt(Math.max(1.0E-4, horizontalDistanceSqr));
                     // The vertical boost is 0.75 plus 0.075 per block the target is above, capped
                     // at 2.4. With a 10-block difference it is 1.5, unless the configured boost
                     // is higher.
                     double dynamicVerticalBoost = Math.max(this.config.creeperLaunchVerticalBoost, 0.75 + Math.min(1.65, verticalDifference * 0.075));
                     double dynamicForwardBoost = Math.max(this.config.creeperLaunchForwardBoost, 0.18 + Math.min(0.18, verticalDifference * 0.01));
                     Vec3 currentVelocity = creeperEntity.getDeltaMovement();
                     Vec3 launchVelocity = new Vec3(
                        deltaX / horizontalDistance * dynamicForwardBoost, Math.max(currentVelocity.y, dynamicVerticalBoost), deltaZ / horizontalDistance * dynamicForwardBoost
                     );
                     creeperEntity.setDeltaMovement(launchVelocity);
                     creeperEntity.hurtMarked = true;
                     creeperEntity.setSwellDir(1);
                  }
               }
            }
         }
      }
   }

   private void tickNightSpawns(ServerLevel world, double aggressionMultiplier) {
      long time = world.getServer().getTickCount();
      int spawnInterval = Math.max(20, this.config.nightSpawnIntervalTicks);
      if (time % spawnInterval == 0L) {
         // Attempts are the extra-attempt setting plus 1, plus half of the aggression above 1.0,
         // rounded down, and never fewer than 1. With 2 extra attempts and aggression 2.0, that
         // makes 3 attempts.
         int attempts = Math.max(1, this.config.extraNightSpawnAttempts + 1 + Mth.floor((aggressionMultiplier - 1.0) * 0.5));

         for (ServerPlayer player : world.getPlayers(this::isHuntablePlayer)) {
            if (this.countNearbyMonsters(world, player, this.config.nightSpawnCheckRadius) < Math.max(1, this.config.maxNearbyNightHuntersPerPlayer)) {
               for (int attempt = 0; attempt < attempts; attempt++) {
                  this.trySpawnNightHunter(world, player, attempt);
               }
            }
         }
      }
   }

   private void tickPhantomSpawns(ServerLevel world, List<ServerPlayer> players, double aggressionMultiplier) {
      long time = world.getServer().getTickCount();
      int spawnInterval = Math.max(100, this.config.phantomSpawnIntervalTicks);
      if (time % spawnInterval == 0L) {
         for (ServerPlayer player : players) {
            if (world.canSeeSky(player.blockPosition())) {
               int phantomLimit = this.getDifficulty(world).phantomLimit(this.config.maxNearbyPhantomsPerPlayer);
               int nearbyPhantoms = this.countNearbyPhantoms(world, player, 48.0);
               if (nearbyPhantoms < phantomLimit) {
                  // At most two phantoms spawn per wave, only at aggression 1.75 or higher and on
                  // a coin flip. The count never exceeds the remaining room under the limit.
                  int spawnCount = Math.min(phantomLimit - nearbyPhantoms, aggressionMultiplier >= 1.75 && world.getRandom().nextBoolean() ? 2 : 1);

                  for (int attempt = 0; attempt < spawnCount; attempt++) {
                     this.trySpawnPhantom(world, player, attempt);
                  }
               }
            }
         }
      }
   }

   private void tickChargedCreeperSpawns(ServerLevel world, List<ServerPlayer> players) {
      HuntcoreWorldState state = HuntcoreWorldState.get(world);
      if (state.getEndlessNightTicks() >= this.config.chargedCreeperStartNightTicks) {
         long time = world.getServer().getTickCount();
         int spawnInterval = Math.max(200, this.config.chargedCreeperSpawnIntervalTicks);
         if (time % spawnInterval == 0L) {
            for (ServerPlayer player : players) {
               if (!(world.getRandom().nextDouble() > this.config.chargedCreeperSpawnChance)
                  && this.countNearbyPoweredCreepers(world, player, 64.0) < Math.max(1, this.config.maxNearbyChargedCreepersPerPlayer)) {
                  // Up to three positions are tried, and the loop stops after the first creeper
                  // that spawns.
                  for (int attempt = 0; attempt < 3; attempt++) {
                     if (this.trySpawnChargedCreeper(world, player, attempt)) {
                        break;
                     }
                  }
               }
            }
         }
      }
   }

   private int countNearbyMonsters(ServerLevel world, ServerPlayer player, double radius) {
      double verticalRadius = Math.min(4.0, radius * 0.1);
      AABB searchBox = player.getBoundingBox().inflate(radius, verticalRadius, radius);
      return world.getEntitiesOfClass(Monster.class, searchBox, this::isEligibleMonster).size();
   }

   private int countNearbyPhantoms(ServerLevel world, ServerPlayer player, double radius) {
      double verticalRadius = Math.max(24.0, radius * 0.75);
      AABB searchBox = player.getBoundingBox().inflate(radius, verticalRadius, radius);
      return world.getEntitiesOfClass(Phantom.class, searchBox, phantom -> !phantom.isRemoved() && !phantom.isDeadOrDying()).size();
   }

   private int countNearbyPoweredCreepers(ServerLevel world, ServerPlayer player, double radius) {
      double verticalRadius = Math.max(10.0, radius * 0.2);
      AABB searchBox = player.getBoundingBox().inflate(radius, verticalRadius, radius);
      return world.getEntitiesOfClass(Creeper.class, searchBox, creeper -> this.isEligibleMonster(creeper) && creeper.isPowered()).size();
   }

   private void trySpawnNightHunter(ServerLevel world, ServerPlayer player, int attempt) {
      // The angle comes from the player's tickCount instead of the RNG, stepped 91 degrees per
      // attempt. Each attempt is also placed 3 blocks farther out, starting at 14 blocks.
      double angle = Math.toRadians(Math.floorMod(player.tickCount * 37 + attempt * 91, 360));
      double distance = 14.0 + attempt * 3.0;
      BlockPos candidate = BlockPos.containing(player.getX() + Math.cos(angle) * distance, player.getY(), player.getZ() + Math.sin(angle) * distance);
      BlockPos spawnPos = this.findSpawnPosNearPlayerHeight(world, candidate, player.blockPosition());
      if (spawnPos == null) {
         spawnPos = world.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, candidate);
      }

      // Spawns more than 3 blocks above or below the player are rejected, including positions that
      // came from the heightmap fallback.
      if (Math.abs(spawnPos.getY() - player.getBlockY()) > 3) {
         return;
      }

      if (world.isEmptyBlock(spawnPos) && world.isEmptyBlock(spawnPos.above())) {
         // Only spots with zero block light at both body blocks are used, so light from torches
         // prevents these spawns.
         if (world.getBrightness(LightLayer.BLOCK, spawnPos) <= 0 && world.getBrightness(LightLayer.BLOCK, spawnPos.above()) <= 0) {
            Monster entity = this.createNightHunter(world, player);
            if (entity == null) {
               return;
            }

            entity.snapTo(spawnPos, world.getRandom().nextFloat() * 360.0F, 0.0F);
            entity.finalizeSpawn(world, world.getCurrentDifficultyAt(spawnPos), EntitySpawnReason.EVENT, null);
            entity.setTarget(player);
            world.addFreshEntity(entity);
         }
      }
   }

   private void trySpawnPhantom(ServerLevel world, ServerPlayer player, int attempt) {
      double angle = Math.toRadians(world.getRandom().nextInt(360) + attempt * 41);
      double distance = 16.0 + world.getRandom().nextInt(11);
      int height = 20 + world.getRandom().nextInt(10);
      BlockPos spawnPos = BlockPos.containing(player.getX() + Math.cos(angle) * distance, player.getY() + height, player.getZ() + Math.sin(angle) * distance);
      if (world.canSeeSky(spawnPos.below())) {
         if (world.isEmptyBlock(spawnPos) && world.isEmptyBlock(spawnPos.below()) && world.isEmptyBlock(spawnPos.above())) {
            Phantom phantom = new Phantom(EntityType.PHANTOM, world);
            phantom.snapTo(spawnPos, world.getRandom().nextFloat() * 360.0F, 0.0F);
            phantom.finalizeSpawn(world, world.getCurrentDifficultyAt(spawnPos), EntitySpawnReason.EVENT, null);
            phantom.setTarget(player);
            world.addFreshEntity(phantom);
         }
      }
   }

   private boolean trySpawnChargedCreeper(ServerLevel world, ServerPlayer player, int attempt) {
      double angle = Math.toRadians(Math.floorMod(player.tickCount * 53 + attempt * 127, 360));
      double distance = 20.0 + attempt * 4.0;
      BlockPos candidate = BlockPos.containing(player.getX() + Math.cos(angle) * distance, player.getY(), player.getZ() + Math.sin(angle) * distance);
      BlockPos spawnPos = this.findSpawnPosNearPlayerHeight(world, candidate, player.blockPosition());
      if (spawnPos == null) {
         spawnPos = world.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, candidate);
      }

      if (Math.abs(spawnPos.getY() - player.getBlockY()) > 4) {
         return false;
      }

      if (world.isEmptyBlock(spawnPos) && world.isEmptyBlock(spawnPos.above())) {
         if (world.getBrightness(LightLayer.BLOCK, spawnPos) <= 0 && world.getBrightness(LightLayer.BLOCK, spawnPos.above()) <= 0) {
            Creeper creeper = new Creeper(EntityType.CREEPER, world);
            creeper.snapTo(spawnPos, world.getRandom().nextFloat() * 360.0F, 0.0F);
            creeper.finalizeSpawn(world, world.getCurrentDifficultyAt(spawnPos), EntitySpawnReason.EVENT, null);
            creeper.setTarget(player);
            // A visual-only bolt charges the creeper without igniting the surroundings
            LightningBolt lightningBolt = new LightningBolt(EntityType.LIGHTNING_BOLT, world);
            lightningBolt.setVisualOnly(true);
            // The thunder hit is applied before the creeper is added to the world, so it enters
            // the world already charged.
            creeper.thunderHit(world, lightningBolt);
            world.addFreshEntity(creeper);
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Picks a type by weighted roll. A type's weight is set to 0 once its nearby count has reached
    * its cap, and the result falls back to a zombie when all weights are zero. With weights of 6,
    * 2, 1 and 1, a roll of 0–5 gives a zombie, 6–7 a skeleton, 8 a spider and 9 a creeper.
    */
   private Monster createNightHunter(ServerLevel world, ServerPlayer player) {
      int zombieWeight = Math.max(0, this.getDifficulty(world).zombieSpawnWeight(this.config.zombieNightSpawnWeight));
      int skeletonWeight = Math.max(0, this.config.skeletonNightSpawnWeight);
      int spiderWeight = Math.max(0, this.config.spiderNightSpawnWeight);
      int creeperWeight = Math.max(0, this.config.creeperNightSpawnWeight);
      if (this.countNearbySkeletons(world, player, this.config.nightSpawnCheckRadius) >= Math.max(0, this.config.maxNearbySkeletonsPerPlayer)) {
         skeletonWeight = 0;
      }

      if (this.countNearbySpiders(world, player, this.config.nightSpawnCheckRadius) >= Math.max(0, this.config.maxNearbySpidersPerPlayer)) {
         spiderWeight = 0;
      }

      if (this.countNearbyCreepers(world, player, this.config.nightSpawnCheckRadius) >= Math.max(0, this.config.maxNearbyCreepersPerPlayer)) {
         creeperWeight = 0;
      }

      int totalWeight = zombieWeight + skeletonWeight + spiderWeight + creeperWeight;
      if (totalWeight <= 0) {
         return new Zombie(EntityType.ZOMBIE, world);
      } else {
         int roll = world.getRandom().nextInt(totalWeight);
         if (roll < zombieWeight) {
            return new Zombie(EntityType.ZOMBIE, world);
         } else {
            roll -= zombieWeight;
            if (roll < skeletonWeight) {
               return new Skeleton(EntityType.SKELETON, world);
            } else {
               roll -= skeletonWeight;
               if (roll < spiderWeight) {
                  return new Spider(EntityType.SPIDER, world);
               } else {
                  return new Creeper(EntityType.CREEPER, world);
               }
            }
         }
      }
   }

   private int countNearbySkeletons(ServerLevel world, ServerPlayer player, double radius) {
      double verticalRadius = Math.min(4.0, radius * 0.1);
      AABB searchBox = player.getBoundingBox().inflate(radius, verticalRadius, radius);
      return world.getEntitiesOfClass(Skeleton.class, searchBox, this::isEligibleMonster).size();
   }

   private int countNearbySpiders(ServerLevel world, ServerPlayer player, double radius) {
      double verticalRadius = Math.min(4.0, radius * 0.1);
      AABB searchBox = player.getBoundingBox().inflate(radius, verticalRadius, radius);
      return world.getEntitiesOfClass(Spider.class, searchBox, this::isEligibleMonster).size();
   }

   private int countNearbyCreepers(ServerLevel world, ServerPlayer player, double radius) {
      double verticalRadius = Math.min(4.0, radius * 0.1);
      AABB searchBox = player.getBoundingBox().inflate(radius, verticalRadius, radius);
      return world.getEntitiesOfClass(Creeper.class, searchBox, this::isEligibleMonster).size();
   }

   // Searches up to two blocks above and below the player's height for a free two-block space on solid ground
   private BlockPos findSpawnPosNearPlayerHeight(ServerLevel world, BlockPos horizontalCandidate, BlockPos playerPos) {
      // Levels are tried in order of closeness, checking player Y+k before Y−k for k = 0 to 2. The
      // first spot that has two empty blocks over a block that stops motion is used; otherwise
      // null is returned.
      for (int yOffset = 0; yOffset <= 2; yOffset++) {
         BlockPos[] candidates = new BlockPos[]{
            new BlockPos(horizontalCandidate.getX(), playerPos.getY() + yOffset, horizontalCandidate.getZ()),
            new BlockPos(horizontalCandidate.getX(), playerPos.getY() - yOffset, horizontalCandidate.getZ())
         };

         for (BlockPos candidate : candidates) {
            BlockPos below = candidate.below();
            if (world.isEmptyBlock(candidate) && world.isEmptyBlock(candidate.above()) && world.getBlockState(below).blocksMotion()) {
               return candidate;
            }
         }
      }

      return null;
   }

   private double getNightPhaseProgress(ServerLevel world) {
      HuntcoreWorldState state = HuntcoreWorldState.get(world);
      if (!state.isEndlessNightStarted()) {
         return 1.0;
      } else {
         // Progress runs from 0 to 1 over the phase-two tick count, and the divisor is raised to
         // at least 1 to avoid dividing by zero.
         return Mth.clamp((double)state.getEndlessNightTicks() / Math.max(1, this.config.phaseTwoNightTicks), 0.0, 1.0);
      }
   }

   private void tickPhaseTwoWarning(ServerLevel world) {
      HuntcoreWorldState state = HuntcoreWorldState.get(world);
      // The warning is sent once per world state. The shown flag is set only after the broadcast.
      if (state.isEndlessNightStarted() && !state.isPhaseTwoWarningShown()) {
         if (state.getEndlessNightTicks() < this.config.phaseTwoNightTicks) {
            return;
         }

         HuntcoreMod.getUiManager().broadcastPhaseTwoWarning(world);
         state.markPhaseTwoWarningShown();
      }
   }
}
