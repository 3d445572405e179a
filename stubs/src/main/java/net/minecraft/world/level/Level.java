// Stand-in for Minecraft's Level: a world of blocks kept per chunk (flat generator for untouched cells),
// block entities, entities by id, redstone signals, game time and rain. setBlock stores the state, runs the
// block's onRemove/onPlace, handles block entities and notifies the six neighbours.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class Level implements LevelReader {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    private static final int UPDATE_KNOWN_SHAPE = 16;
    private static final Direction[] UPDATE_ORDER = {
            Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private ChunkSource chunkSource;
    private DamageSources damageSources;
    protected long gameTime;
    protected boolean raining;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RandomSource getRandom() {
        return random;
    }

    public MinecraftServer getServer() {
        // Always null here, even for a server-side level; in Minecraft a server level returns its
        // server.
        return null;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    }

    public <T> HolderLookup<T> holderLookup(ResourceKey<? extends Registry<? extends T>> key) {
        return registryAccess().lookupOrThrow(key);
    }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources();
        return damageSources;
    }

    // ---- time and weather ----

    public long getGameTime() {
        return gameTime;
    }

    public boolean isRaining() {
        return raining;
    }

    // Rain falls on pos if it is raining and nothing above pos blocks motion.
    public boolean isRainingAt(BlockPos pos) {
        // Only the heightmap is checked; Minecraft also needs open sky above pos and a biome where
        // rain, not snow, falls.
        return isRaining() && getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) <= pos.getY();
    }

    // ---- chunks and height ----

    protected ChunkSource createChunkSource() {
        return new ChunkSource(this);
    }

    public ChunkSource getChunkSource() {
        if (chunkSource == null) chunkSource = createChunkSource();
        return chunkSource;
    }

    @Override
    public int getMinBuildHeight() {
        // The bounds are fixed here for every dimension; Minecraft takes them from the dimension
        // type, so the Nether, for one, starts at 0.
        return -64;
    }

    @Override
    public int getMaxBuildHeight() {
        return 320;
    }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        return getChunkSource().hasChunk(chunkX, chunkZ);
    }

    @Override
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return getChunkSource().getChunk(chunkX, chunkZ, true);
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && hasChunkAt(pos);
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        return getChunk(x >> 4, z >> 4).getHeight(type, x, z);
    }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Outside the build height this gives plain air; Minecraft gives void air there.
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        return getChunkAt(pos).getBlockState(pos);
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    // Stores the state (see LevelChunk.setBlockState) and, with UPDATE_NEIGHBORS, notifies the neighbours.
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getChunkAt(pos).setBlockState(pos, state, (flags & Block.UPDATE_MOVE_BY_PISTON) != 0);
        if (old == null) return false;
        if ((flags & Block.UPDATE_NEIGHBORS) != 0 && recursionLeft > 0) {
            updateNeighborsAt(pos, old.getBlock());
        }
        if ((flags & UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0 && !isClientSide) {
            breakUnsupportedNeighbours(pos, recursionLeft - 1);
        }
        return true;
    }

    // Neighbours that can no longer stand where they are (plants, fire, ...) break, as their shape update would.
    private void breakUnsupportedNeighbours(BlockPos pos, int recursionLeft) {
        for (Direction d : UPDATE_ORDER) {
            BlockPos n = pos.relative(d);
            BlockState state = getBlockState(n);
            if (!state.isAir() && !isOutsideBuildHeight(n) && !state.canSurvive(this, n)) {
                Block.dropResources(state, this, n, getBlockEntity(n), null, ItemStack.EMPTY);
                setBlock(n, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL, recursionLeft);
            }
        }
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always leaves air; Minecraft leaves the block's fluid in its place, so a waterlogged
        // block turns to water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = getBlockState(pos);
        // Always leaves air; Minecraft puts the broken block's fluid in its place.
        if (state.isAir()) return false;
        levelEvent(net.minecraft.world.level.block.LevelEvent.PARTICLES_DESTROY_BLOCK, pos, Block.getId(state));
        if (drop) Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, ItemStack.EMPTY);
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return null;
        return getChunkAt(pos).getBlockEntity(pos);
    }

    public void setBlockEntity(BlockEntity be) {
        getChunkAt(be.getBlockPos()).setBlockEntity(be);
    }

    public void removeBlockEntity(BlockPos pos) {
        getChunkAt(pos).removeBlockEntity(pos);
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction d : UPDATE_ORDER) neighborChanged(pos.relative(d), block, pos);
    }

    public void neighborChanged(BlockPos pos, Block block, BlockPos fromPos) {
        if (isClientSide || isOutsideBuildHeight(pos)) return;
        getBlockState(pos).handleNeighborChanged(this, pos, block, fromPos, false);
    }

    // ---- redstone ----

    // Signal the block at pos sends toward the neighbour on side `direction` of it (direction points from
    // the receiver to pos, as in the game); a conductor block also passes on the direct signals it receives.
    public int getSignal(BlockPos pos, Direction direction) {
        BlockState state = getBlockState(pos);
        int signal = state.getSignal(this, pos, direction);
        return state.isRedstoneConductor(this, pos) ? Math.max(signal, getDirectSignalTo(pos)) : signal;
    }

    public int getDirectSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getDirectSignal(this, pos, direction);
    }

    public int getDirectSignalTo(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) {
            best = Math.max(best, getDirectSignal(pos.relative(d), d));
            if (best >= 15) break;
        }
        return best;
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        return getBestNeighborSignal(pos) > 0;
    }

    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) {
            best = Math.max(best, getSignal(pos.relative(d), d));
            if (best >= 15) break;
        }
        return best;
    }

    // ---- entities ----

    // Posts EntityJoinLevelEvent; a cancelled event keeps the entity out.
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.put(entity.getId(), entity);
        entity.onAddedToLevel();
        return true;
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    protected Collection<Entity> entityView() {
        return entities.values();
    }

    // Called by Entity.remove: a removed entity leaves the level at once.
    public void removeEntity(Entity entity) {
        if (entities.remove(entity.getId(), entity)) entity.onRemovedFromLevel();
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, e -> true);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box) {
        return getEntitiesOfClass(clazz, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (clazz.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box)) {
                T t = clazz.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    // ---- explosions ----

    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, x, y, z, radius, false, interaction);
    }

    public Explosion explode(Entity source, double x, double y, double z, float radius, boolean fire,
                             ExplosionInteraction interaction) {
        // The mapping is fixed and reads no game rules; Minecraft chooses between decay and full
        // drops by game rule for BLOCK, MOB and TNT, keeps blocks for MOB when mob griefing is
        // off, and maps TRIGGER to TRIGGER_BLOCK.
        Explosion.BlockInteraction blocks = switch (interaction) {
            case NONE, TRIGGER -> Explosion.BlockInteraction.KEEP;
            case BLOCK, MOB -> Explosion.BlockInteraction.DESTROY;
            case TNT -> Explosion.BlockInteraction.DESTROY_WITH_DECAY;
        };
        // No explosion event is posted here; NeoForge's Level.explode posts ExplosionEvent.Start,
        // which can cancel the explosion.
        Explosion explosion = new Explosion(this, source, x, y, z, radius, fire, blocks);
        if (!isClientSide) {
            explosion.explode();
            explosion.finalizeExplosion(true);
        }
        return explosion;
    }

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT,
        TRIGGER
    }

    // ---- sounds, particles, level events: output only, nothing to draw or play in this stand-in ----

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void addAlwaysVisibleParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy,
                                         double dz) {
    }

    public void addAlwaysVisibleParticle(ParticleOptions particle, boolean ignoreRange, double x, double y, double z,
                                         double dx, double dy, double dz) {
    }

    public void levelEvent(int type, BlockPos pos, int data) {
        levelEvent(null, type, pos, data);
    }

    public void levelEvent(Player except, int type, BlockPos pos, int data) {
    }
}
