// Stand-in for net.minecraft.world.level.Level (Minecraft): a dimension's entities, blocks (air by default), block entities, times, weather, game rules, seeded random, light, sky access, ray clips and played sounds.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeSet;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));
    /**
     * Fixed for every dimension; the game takes the minimum height from the dimension type, so the
     * nether starts at 0.
     */
    public static final int MIN_Y = -64;
    public static final int MAX_LIGHT = 15;

    public final List<Entity> entities = new ArrayList<>();
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Long, TreeSet<Integer>> columns = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, Integer> lightSources = new HashMap<>();
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final RandomSource random;
    private final RegistryAccess registryAccess;
    private final Holder<DimensionType> dimensionType;
    private final GameRules gameRules = new GameRules();
    private final WeatherData weatherData = new WeatherData();
    protected long gameTime;
    /** Host setting: below this height an unset block is ground (grass on top of stone); no ground by default. */
    public int groundHeight = Integer.MIN_VALUE;
    protected long dayTime;

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this(dimension, clientSide, 0L, new RegistryAccess(), new DimensionType(Optional.empty()));
    }

    public Level(ResourceKey<Level> dimension, boolean clientSide, long seed, RegistryAccess registryAccess, DimensionType dimensionType) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.random = RandomSource.create(seed);
        this.registryAccess = registryAccess;
        this.dimensionType = Holder.direct(dimensionType);
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public Holder<DimensionType> dimensionTypeRegistration() {
        return dimensionType;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public RandomSource getRandom() {
        return random;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public WeatherData getWeatherData() {
        return weatherData;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public long getDayTime() {
        Optional<Holder<WorldClock>> clock = dimensionType.value().defaultClock();
        return clock.isPresent() ? clock.get().value().getTime() : dayTime;
    }

    public void setDayTime(long time) {
        Optional<Holder<WorldClock>> clock = dimensionType.value().defaultClock();
        if (clock.isPresent()) {
            clock.get().value().setTime(time);
        } else {
            dayTime = time;
        }
    }

    public boolean isDarkOutside() {
        long timeOfDay = Math.floorMod(getDayTime(), ServerClockManager.DAY_LENGTH);
        return timeOfDay >= 13000L && timeOfDay < 23000L;
    }

    public int getMinY() {
        return MIN_Y;
    }

    public boolean addFreshEntity(Entity entity) {
        // Accepts every entity without checking for duplicates and always returns true; the game
        // can refuse an entity and return false.
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box)) {
                T candidate = type.cast(entity);
                if (predicate.test(candidate)) {
                    result.add(candidate);
                }
            }
        }
        return result;
    }

    /**
     * Positions never set read as air, or as ground below groundHeight, instead of coming from
     * loaded chunks.
     */
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) {
            return state;
        }
        if (pos.getY() >= groundHeight) {
            return Blocks.AIR.defaultBlockState();
        }
        return (pos.getY() == groundHeight - 1 ? Blocks.GRASS_BLOCK : Blocks.STONE).defaultBlockState();
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    /**
     * Ignores flags: no neighbour updates, block events or height limit, and always returns true
     * where the game returns false outside the build height.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.immutable();
        BlockState previous = getBlockState(key);
        TreeSet<Integer> column = columns.computeIfAbsent(columnKey(key.getX(), key.getZ()), ignored -> new TreeSet<>());
        if (state.isAir()) {
            if (key.getY() < groundHeight) {
                blocks.put(key, state);
            } else {
                blocks.remove(key);
            }
            column.remove(key.getY());
        } else {
            blocks.put(key, state);
            column.add(key.getY());
        }
        if (state.getLightEmission() > 0) {
            lightSources.put(key, state.getLightEmission());
        } else {
            lightSources.remove(key);
        }
        if (previous.getBlock() != state.getBlock() || blockEntities.get(key) == null) {
            blockEntities.remove(key);
            BlockEntity blockEntity = state.getBlock().newBlockEntity(key, state);
            if (blockEntity != null) {
                blockEntities.put(key, blockEntity);
            }
        } else {
            blockEntities.get(key).setBlockState(state);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always leaves air and ignores isMoving; the game leaves the fluid behind, such as water
        // at a waterlogged position.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropResources, Entity breaker) {
        if (getBlockState(pos).isAir()) {
            return false;
        }
        // Ignores dropResources and breaker, so nothing drops and no break effect plays.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /**
     * Ignores the heightmap type, so every type treats motion-blocking blocks and fluids alike; in
     * the game they differ, and MOTION_BLOCKING_NO_LEAVES skips leaves.
     */
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        TreeSet<Integer> column = columns.get(columnKey(pos.getX(), pos.getZ()));
        if (column != null) {
            for (Integer y : column.descendingSet()) {
                if (y >= groundHeight && isMotionBlocking(getBlockState(new BlockPos(pos.getX(), y, pos.getZ())))) {
                    return new BlockPos(pos.getX(), y + 1, pos.getZ());
                }
            }
        }
        for (int y = Math.max(getMinY(), Math.min(groundHeight, 320)) - 1; y >= getMinY(); y--) {
            if (isMotionBlocking(getBlockState(new BlockPos(pos.getX(), y, pos.getZ())))) {
                return new BlockPos(pos.getX(), y + 1, pos.getZ());
            }
        }
        return new BlockPos(pos.getX(), getMinY(), pos.getZ());
    }

    public boolean canSeeSky(BlockPos pos) {
        return pos.getY() >= getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos).getY();
    }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        // Sky light is 15 in open air and 4 at night; the game's raw sky light does not change
        // with the time of day.
        if (layer == LightLayer.SKY) {
            return canSeeSky(pos) ? (isDarkOutside() ? 4 : MAX_LIGHT) : 0;
        }
        // Block light spreads by Manhattan distance through everything, walls included; the game's
        // light is stopped by opaque blocks.
        int light = getBlockState(pos).getLightEmission();
        for (Map.Entry<BlockPos, Integer> source : lightSources.entrySet()) {
            BlockPos sourcePos = source.getKey();
            int distance = Math.abs(sourcePos.getX() - pos.getX()) + Math.abs(sourcePos.getY() - pos.getY()) + Math.abs(sourcePos.getZ() - pos.getZ());
            light = Math.max(light, source.getValue() - distance);
        }
        return Math.max(0, Math.min(MAX_LIGHT, light));
    }

    /**
     * Ignores the context's block, fluid and entity settings and treats each motion-blocking block
     * as a full cube, unlike the game's shape-based clip.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double dz = to.z - from.z;
        int x = (int) Math.floor(from.x);
        int y = (int) Math.floor(from.y);
        int z = (int) Math.floor(from.z);
        int endX = (int) Math.floor(to.x);
        int endY = (int) Math.floor(to.y);
        int endZ = (int) Math.floor(to.z);
        int stepX = (int) Math.signum(dx);
        int stepY = (int) Math.signum(dy);
        int stepZ = (int) Math.signum(dz);
        double deltaX = stepX == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dx);
        double deltaY = stepY == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dy);
        double deltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dz);
        double maxX = stepX > 0 ? (x + 1 - from.x) * deltaX : stepX < 0 ? (from.x - x) * deltaX : Double.MAX_VALUE;
        double maxY = stepY > 0 ? (y + 1 - from.y) * deltaY : stepY < 0 ? (from.y - y) * deltaY : Double.MAX_VALUE;
        double maxZ = stepZ > 0 ? (z + 1 - from.z) * deltaZ : stepZ < 0 ? (from.z - z) * deltaZ : Double.MAX_VALUE;
        Direction face = mainFace(dx, dy, dz);
        double t = 0.0;
        for (int guard = 0; guard < 100000; guard++) {
            BlockPos pos = new BlockPos(x, y, z);
            if (getBlockState(pos).blocksMotion()) {
                return new BlockHitResult(new Vec3(from.x + dx * t, from.y + dy * t, from.z + dz * t), face, pos, false);
            }
            if (x == endX && y == endY && z == endZ) {
                break;
            }
            if (maxX <= maxY && maxX <= maxZ) {
                if (maxX > 1.0) {
                    break;
                }
                t = maxX;
                maxX += deltaX;
                x += stepX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (maxY <= maxZ) {
                if (maxY > 1.0) {
                    break;
                }
                t = maxY;
                maxY += deltaY;
                y += stepY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                if (maxZ > 1.0) {
                    break;
                }
                t = maxZ;
                maxZ += deltaZ;
                z += stepZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.miss(to, mainFace(dx, dy, dz), BlockPos.containing(to.x, to.y, to.z));
    }

    public void playSound(Entity source, double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch) {
        // Only records the sound; nothing reaches players.
        playedSounds.add(new PlayedSound(sound, category, x, y, z, volume, pitch));
    }

    public void playSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {
        playSound(source, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, category, volume, pitch);
    }

    private static boolean isMotionBlocking(BlockState state) {
        return state.blocksMotion() || !state.getFluidState().isEmpty();
    }

    private static long columnKey(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    private static Direction mainFace(double dx, double dy, double dz) {
        double ax = Math.abs(dx);
        double ay = Math.abs(dy);
        double az = Math.abs(dz);
        if (ax >= ay && ax >= az) {
            return dx > 0 ? Direction.WEST : Direction.EAST;
        }
        if (ay >= az) {
            return dy > 0 ? Direction.DOWN : Direction.UP;
        }
        return dz > 0 ? Direction.NORTH : Direction.SOUTH;
    }

    public record PlayedSound(SoundEvent sound, SoundSource category, double x, double y, double z, float volume, float pitch) {
    }
}
