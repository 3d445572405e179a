// Stand-in for Minecraft's Entity: position, velocity, rotation, bounding box, synched data and
// persistent data; ticked by its level each server tick.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private final EntityDimensions dimensions;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo;
    public double yo;
    public double zo;
    public double xOld;
    public double yOld;
    public double zOld;
    public int tickCount;
    public boolean hasImpulse;
    public boolean noPhysics;
    protected boolean onGround;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    private CompoundTag persistentData;
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.bb = dimensions.makeBoundingBox(0, 0, 0);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public RandomSource getRandom() {
        return random;
    }

    public Component getName() {
        // The name here always comes from the type's description id; the game's getName returns
        // the entity's custom name first when it has one.
        return Component.translatable(type.getDescriptionId());
    }

    // ---- life cycle ----

    public void tick() {
        baseTick();
    }

    /** Called by the level right before tick(): where the entity was when this tick began. */
    public void setOldPosAndRot() {
        xOld = getX();
        yOld = getY();
        zOld = getZ();
    }

    public void baseTick() {
        xo = getX();
        yo = getY();
        zo = getZ();
        xRotO = xRot;
        yRotO = yRot;
        // Unlike the game, there is no fire-immunity check and no lava handling, so any entity
        // with fire ticks is hurt by 1 every 20 ticks until it stands in water.
        if (remainingFireTicks > 0) {
            if (isInWater()) {
                remainingFireTicks = 0;
            } else {
                if (remainingFireTicks % 20 == 0) {
                    hurt(level.damageSources().onFire(), 1.0F);
                }
                remainingFireTicks--;
            }
        }
    }

    public boolean isAlwaysTicking() {
        return false;
    }

    public void onAddedToLevel() {
    }

    public void onRemovedFromLevel() {
    }

    /** As in the game, the entity leaves its level at once; its onRemovedFromLevel runs then. */
    public void remove(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
            level.removeEntity(this);
        }
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    // ---- position, rotation, movement ----

    public Vec3 position() {
        return position;
    }

    /** Position between last tick's and the current one (partialTick 0..1). */
    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, getX()), Mth.lerp(partialTick, yo, getY()),
                Mth.lerp(partialTick, zo, getZ()));
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x, position.y, position.z);
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(blockPosition());
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = dimensions.makeBoundingBox(x, y, z);
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = xOld = x;
        yo = yOld = y;
        zo = zOld = z;
        setYRot(yRot);
        setXRot(xRot);
        yRotO = yRot;
        xRotO = xRot;
    }

    public void moveTo(double x, double y, double z) {
        moveTo(x, y, z, yRot, xRot);
    }

    public void moveTo(Vec3 pos) {
        moveTo(pos.x, pos.y, pos.z);
    }

    /**
     * Moves by the offset, stopped by the collision boxes of blocks: first along y, then x, then z.
     * A blocked axis loses its velocity; blocked while moving down means on the ground.
     */
    public void move(Vec3 offset) {
        if (noPhysics) {
            setPos(getX() + offset.x, getY() + offset.y, getZ() + offset.z);
            return;
        }
        // Collision here is simpler than the game's: there is no step-up onto ledges, and x is
        // always resolved before z, whereas the game resolves the larger of the two horizontal
        // moves first.
        AABB box = getBoundingBox();
        List<AABB> solids = blockCollisions(box.expandTowards(offset));
        double dy = offset.y;
        for (AABB s : solids) {
            if (overlaps(box.minX, box.maxX, s.minX, s.maxX) && overlaps(box.minZ, box.maxZ, s.minZ, s.maxZ)) {
                dy = clipAxis(box.minY, box.maxY, s.minY, s.maxY, dy);
            }
        }
        box = box.move(0.0, dy, 0.0);
        double dx = offset.x;
        for (AABB s : solids) {
            if (overlaps(box.minY, box.maxY, s.minY, s.maxY) && overlaps(box.minZ, box.maxZ, s.minZ, s.maxZ)) {
                dx = clipAxis(box.minX, box.maxX, s.minX, s.maxX, dx);
            }
        }
        box = box.move(dx, 0.0, 0.0);
        double dz = offset.z;
        for (AABB s : solids) {
            if (overlaps(box.minX, box.maxX, s.minX, s.maxX) && overlaps(box.minY, box.maxY, s.minY, s.maxY)) {
                dz = clipAxis(box.minZ, box.maxZ, s.minZ, s.maxZ, dz);
            }
        }
        onGround = dy != offset.y && offset.y < 0.0;
        setPos(getX() + dx, getY() + dy, getZ() + dz);
        Vec3 v = getDeltaMovement();
        setDeltaMovement(dx != offset.x ? 0.0 : v.x, dy != offset.y ? 0.0 : v.y, dz != offset.z ? 0.0 : v.z);
    }

    private List<AABB> blockCollisions(AABB area) {
        List<AABB> out = new ArrayList<>();
        CollisionContext ctx = CollisionContext.of(this);
        for (BlockPos pos : BlockPos.betweenClosed(
                BlockPos.containing(area.minX, area.minY - 1.0, area.minZ),
                BlockPos.containing(area.maxX, area.maxY, area.maxZ))) {
            for (AABB b : level.getBlockState(pos).getCollisionShape(level, pos, ctx).toAabbs()) {
                AABB moved = b.move(pos);
                if (moved.intersects(area)) {
                    out.add(moved);
                }
            }
        }
        return out;
    }

    private static boolean overlaps(double min, double max, double otherMin, double otherMax) {
        return max > otherMin + 1.0E-7 && min < otherMax - 1.0E-7;
    }

    /** Shortens a move along one axis so [min, max] stops at the face of [otherMin, otherMax]. */
    private static double clipAxis(double min, double max, double otherMin, double otherMax, double d) {
        if (d > 0.0 && max <= otherMin + 1.0E-7) {
            return Math.min(d, otherMin - max);
        }
        if (d < 0.0 && min >= otherMax - 1.0E-7) {
            return Math.max(d, otherMax - min);
        }
        return d;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 v) {
        deltaMovement = v;
    }

    public void setDeltaMovement(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Direction getHorizontalDirection() {
        return Direction.fromYRot(yRot);
    }

    public boolean onGround() {
        return onGround;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    // ---- size, eyes, view ----

    public AABB getBoundingBox() {
        return bb;
    }

    public float getBbHeight() {
        return dimensions.height();
    }

    public float getEyeHeight() {
        return dimensions.eyeHeight();
    }

    public double getEyeY() {
        return getY() + getEyeHeight();
    }

    public Vec3 getEyePosition(float partialTick) {
        double x = Mth.lerp(partialTick, xo, getX());
        double y = Mth.lerp(partialTick, yo, getY()) + getEyeHeight();
        double z = Mth.lerp(partialTick, zo, getZ());
        return new Vec3(x, y, z);
    }

    public Vec3 getViewVector(float partialTick) {
        // The partialTick argument is ignored in this stub; the game interpolates pitch and yaw
        // between the previous and the current tick.
        return calculateViewVector(getXRot(), getYRot());
    }

    /** Unit look vector: yaw 0 looks to +z, yaw 90 to -x; pitch 90 looks straight down. */
    protected static Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double horizontal = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public double distanceTo(Entity other) {
        return Math.sqrt(distanceToSqr(other));
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x;
        double dy = getY() - y;
        double dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- fluids, fire, damage ----

    public boolean isInWater() {
        // Only the fluid in the block at the feet counts in this stub; the game checks the fluid
        // touching the whole bounding box.
        return level.getFluidState(blockPosition()).is(FluidTags.WATER);
    }

    public boolean isUnderWater() {
        return level.getFluidState(BlockPos.containing(getX(), getEyeY(), getZ())).is(FluidTags.WATER);
    }

    public boolean isInWaterOrBubble() {
        // Bubble columns are not checked in this stub, unlike in the game.
        return isInWater();
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    /** Plain entities take no damage; living entities override this. */
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    /** Whether projectiles and player clicks can hit this entity. */
    public boolean isPickable() {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    public void sendSystemMessage(Component message) {
    }

    // ---- persistent data ----

    /** NeoForge's per-entity custom data. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + id + ", x=" + String.format("%.2f", getX())
                + ", y=" + String.format("%.2f", getY()) + ", z=" + String.format("%.2f", getZ()) + "]";
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED
    }
}
