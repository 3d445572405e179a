// Stand-in for Sable's companion API: keeps the sub-levels of each level and maps plot positions to world space.
package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SableCompanion {
    public static final SableCompanion INSTANCE = new SableCompanion();

    private final Map<Level, List<SubLevel>> subLevels = new WeakHashMap<>();

    public synchronized void addSubLevel(SubLevel subLevel) {
        subLevels.computeIfAbsent(subLevel.getLevel(), l -> new ArrayList<>()).add(subLevel);
    }

    public synchronized void removeSubLevel(SubLevel subLevel) {
        List<SubLevel> list = subLevels.get(subLevel.getLevel());
        if (list != null) list.remove(subLevel);
    }

    /** The sub-level whose plot contains the position, or null. */
    public synchronized SubLevel getContaining(Level level, Vec3 pos) {
        for (SubLevel s : subLevels.getOrDefault(level, List.of())) {
            if (s.getPlot().contains(pos)) return s;
        }
        return null;
    }

    /** A position inside a sub-level's plot is moved to where it is in the world; others pass unchanged. */
    public Vec3 projectOutOfSubLevel(Level level, Vec3 pos) {
        SubLevel s = getContaining(level, pos);
        return s == null ? pos : s.toWorld(pos);
    }

    public double distanceSquaredWithSubLevels(Level level, Vec3 a, Vec3 b) {
        return projectOutOfSubLevel(level, a).distanceToSqr(projectOutOfSubLevel(level, b));
    }

    /** Sub-levels of the level whose world bounds intersect the box. */
    public synchronized List<SubLevelAccess> getAllIntersecting(Level level, BoundingBox3d box) {
        List<SubLevelAccess> out = new ArrayList<>();
        for (SubLevel s : subLevels.getOrDefault(level, List.of())) {
            if (s.boundingBox().intersects(box)) out.add(s);
        }
        return out;
    }
}
