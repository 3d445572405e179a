// Stand-in for Minecraft's VoxelShape: a block-local shape kept as a plain union of boxes.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import java.util.List;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public AABB bounds() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB b = boxes.get(0);
        for (AABB o : boxes) b = b.minmax(o);
        return b;
    }

    public double min(Direction.Axis axis) {
        return boxes.isEmpty() ? Double.POSITIVE_INFINITY : bounds().min(axis);
    }

    public double max(Direction.Axis axis) {
        return boxes.isEmpty() ? Double.NEGATIVE_INFINITY : bounds().max(axis);
    }

    public VoxelShape move(double dx, double dy, double dz) {
        return new VoxelShape(boxes.stream().map(b -> b.move(dx, dy, dz)).toList());
    }

    // Nearest hit of the segment from->to against this shape placed at pos, or null.
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        if (boxes.isEmpty()) return null;
        Vec3 d = to.subtract(from);
        // Minecraft's cutoff here is 1.0E-7, so this stub still clips far shorter segments that
        // Minecraft treats as no hit.
        if (d.lengthSqr() < 1.0E-14) return null;
        Vec3 end = from.add(d.scale(1.001));
        BlockHitResult best = null;
        double bestDist = Double.MAX_VALUE;
        for (AABB local : boxes) {
            AABB box = local.move(pos);
            // This tests and returns `from` itself, whereas Minecraft tests the point a thousandth
            // of the way along the segment and returns that point as the location.
            if (box.contains(from)) {
                return new BlockHitResult(from, Direction.getNearest(-d.x, -d.y, -d.z), pos, true);
            }
            var hit = box.clip(from, end);
            if (hit.isPresent()) {
                double dist = hit.get().distanceToSqr(from);
                if (dist < bestDist) {
                    bestDist = dist;
                    best = new BlockHitResult(hit.get(), faceOf(box, hit.get(), d), pos, false);
                }
            }
        }
        return best;
    }

    private static Direction faceOf(AABB box, Vec3 hit, Vec3 d) {
        double eps = 1.0E-7;
        if (Math.abs(hit.x - box.minX) < eps && d.x > 0) return Direction.WEST;
        if (Math.abs(hit.x - box.maxX) < eps && d.x < 0) return Direction.EAST;
        if (Math.abs(hit.y - box.minY) < eps && d.y > 0) return Direction.DOWN;
        if (Math.abs(hit.y - box.maxY) < eps && d.y < 0) return Direction.UP;
        if (Math.abs(hit.z - box.minZ) < eps && d.z > 0) return Direction.NORTH;
        if (Math.abs(hit.z - box.maxZ) < eps && d.z < 0) return Direction.SOUTH;
        return Direction.getNearest(-d.x, -d.y, -d.z);
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
