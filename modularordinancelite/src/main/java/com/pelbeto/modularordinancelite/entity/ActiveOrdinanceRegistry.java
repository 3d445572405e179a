package com.pelbeto.modularordinancelite.entity;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** Per-level registry of active ordinance projectiles — populated by
 *  {@link AbstractOrdinanceProjectile#onAddedToLevel} /
 *  {@link AbstractOrdinanceProjectile#onRemovedFromLevel}.
 *  {@link WeakHashMap} keeps us from pinning unloaded levels. */
public final class ActiveOrdinanceRegistry {
	private ActiveOrdinanceRegistry() {}

	/**
	 * Values hold strong references to projectiles; only the level keys are weak, so entries
	 * depend on remove() being called.
	 */
	private static final Map<ServerLevel, Set<AbstractOrdinanceProjectile>> BY_LEVEL
			= new WeakHashMap<>();

	public static void add(Level level, AbstractOrdinanceProjectile p) {
		if (!(level instanceof ServerLevel server)) return;
		// A set ignores duplicates, so a second add for the same projectile is harmless.
		BY_LEVEL.computeIfAbsent(server, k -> new HashSet<>()).add(p);
	}

	public static void remove(Level level, AbstractOrdinanceProjectile p) {
		if (!(level instanceof ServerLevel server)) return;
		Set<AbstractOrdinanceProjectile> set = BY_LEVEL.get(server);
		if (set != null) set.remove(p);
	}

	/** Live set of projectiles registered for the level, or an empty set. */
	public static java.util.Collection<AbstractOrdinanceProjectile> view(ServerLevel level) {
		Set<AbstractOrdinanceProjectile> set = BY_LEVEL.get(level);
		// The returned set is the live one; callers must copy it before iterating if the loop can
		// add or remove projectiles.
		return set != null ? set : java.util.Collections.emptySet();
	}
}
