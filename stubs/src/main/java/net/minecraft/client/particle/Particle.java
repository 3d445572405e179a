// Stand-in for Minecraft's Particle: position, velocity, age/lifetime, gravity, friction and colour, with a plain per-tick update.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;

public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double xo, yo, zo;
    protected double x, y, z;
    protected double xd, yd, zd;
    protected boolean onGround;
    protected boolean hasPhysics = true;
    protected boolean removed;
    protected float bbWidth = 0.6f;
    protected float bbHeight = 1.8f;
    protected int age;
    protected int lifetime;
    protected float gravity;
    protected float friction = 0.98f;
    protected float rCol = 1.0f, gCol = 1.0f, bCol = 1.0f;
    protected float alpha = 1.0f;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setSize(0.2f, 0.2f);
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        // A short random life of 4..40 ticks unless the subclass sets its own.
        this.lifetime = (int) (4.0f / (random.nextFloat() * 0.9f + 0.1f));
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        // Velocity is stored exactly as given here, unlike Minecraft's Particle, which adds a
        // random spread to each component, rescales the vector and adds a small upward push.
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
        if (onGround) {
            xd *= 0.7;
            zd *= 0.7;
        }
    }

    /**
     * Moves by the offset; with physics the box is stopped by block collision boxes (y first, then x, then z).
     * A blocked x or z loses its velocity; blocked while moving down means on the ground.
     */
    public void move(double dx, double dy, double dz) {
        double wantX = dx, wantY = dy, wantZ = dz;
        // Collisions are clipped in the order y, x, z on every move, whereas Minecraft clips z
        // before x when the z offset is the larger one and skips collision for very long moves.
        if (hasPhysics && (dx != 0 || dy != 0 || dz != 0)) {
            AABB box = getBoundingBox();
            List<AABB> solids = blockCollisions(box.expandTowards(dx, dy, dz));
            for (AABB s : solids) {
                if (overlaps(box.minX, box.maxX, s.minX, s.maxX) && overlaps(box.minZ, box.maxZ, s.minZ, s.maxZ)) {
                    dy = clipAxis(box.minY, box.maxY, s.minY, s.maxY, dy);
                }
            }
            box = box.move(0, dy, 0);
            for (AABB s : solids) {
                if (overlaps(box.minY, box.maxY, s.minY, s.maxY) && overlaps(box.minZ, box.maxZ, s.minZ, s.maxZ)) {
                    dx = clipAxis(box.minX, box.maxX, s.minX, s.maxX, dx);
                }
            }
            box = box.move(dx, 0, 0);
            for (AABB s : solids) {
                if (overlaps(box.minX, box.maxX, s.minX, s.maxX) && overlaps(box.minY, box.maxY, s.minY, s.maxY)) {
                    dz = clipAxis(box.minZ, box.maxZ, s.minZ, s.maxZ, dz);
                }
            }
        }
        setPos(x + dx, y + dy, z + dz);
        onGround = wantY != dy && wantY < 0;
        if (wantX != dx) {
            xd = 0;
        }
        if (wantZ != dz) {
            zd = 0;
        }
    }

    /** Box centred on x/z with its bottom at y. */
    public AABB getBoundingBox() {
        double half = bbWidth / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + bbHeight, z + half);
    }

    private List<AABB> blockCollisions(AABB area) {
        List<AABB> out = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(area.minX, area.minY, area.minZ),
                BlockPos.containing(area.maxX, area.maxY, area.maxZ))) {
            for (AABB b : level.getBlockState(pos).getCollisionShape(level, pos).toAabbs()) {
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

    /** Shortens a move along one axis so [min, max] stops at the near face of [otherMin, otherMax]. */
    private static double clipAxis(double min, double max, double otherMin, double otherMax, double d) {
        if (d > 0 && max <= otherMin + 1.0E-7) {
            return Math.min(d, otherMin - max);
        }
        if (d < 0 && min >= otherMax - 1.0E-7) {
            return Math.max(d, otherMax - min);
        }
        return d;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    protected void setSize(float width, float height) {
        this.bbWidth = width;
        this.bbHeight = height;
    }

    public Particle scale(float scale) {
        setSize(0.2f * scale, 0.2f * scale);
        return this;
    }

    protected void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    /** Packed light at the particle: open sky (sky light 15), no block light; the host has no light engine. */
    protected int getLightColor(float partialTick) {
        // Minecraft instead reads the level's light at the particle's block position.
        return LightTexture.pack(0, 15);
    }

    public abstract void render(VertexConsumer buffer, Camera camera, float partialTicks);

    public abstract ParticleRenderType getRenderType();
}
