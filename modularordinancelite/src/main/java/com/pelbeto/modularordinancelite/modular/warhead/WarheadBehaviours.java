package com.pelbeto.modularordinancelite.modular.warhead;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Registry mapping warhead behaviour ids to their detonation behaviour.
 * Unknown ids fall back to the standard behaviour.
 *
 * <p>Includes 4 warheads: STANDARD (default), INCENDIARY (firestarter),
 * CLUSTER (parent submunition), and CLUSTER_INCENDIARY (parent + 12 firestarter
 * submunitions with inherited velocity + spread).
 */
public final class WarheadBehaviours {

    /** Behaviour id for the standard blast warhead. */
    public static final ResourceLocation STANDARD = ResourceLocation.fromNamespaceAndPath(
            "modularordinancelite", "standard");
    /** Behaviour id for the incendiary — small explosion + fire. */
    public static final ResourceLocation INCENDIARY = ResourceLocation.fromNamespaceAndPath(
            "modularordinancelite", "incendiary");
    /** Behaviour id for the cluster warhead — parent airburst + 12 bomblets. */
    public static final ResourceLocation CLUSTER = ResourceLocation.fromNamespaceAndPath(
            "modularordinancelite", "cluster");
    /** Behaviour id for the cluster incendiary — parent airburst + 12 firestarter bomblets. */
    public static final ResourceLocation CLUSTER_INCENDIARY = ResourceLocation.fromNamespaceAndPath(
            "modularordinancelite", "cluster_incendiary");

    /**
     * Concurrent map so registrations and lookups may happen on different threads.
     */
    private static final Map<ResourceLocation, WarheadBehaviour> REGISTRY = new ConcurrentHashMap<>();

    static {
        // Built-ins are registered when the class loads; a later register with the same id
        // replaces them.
        register(STANDARD, new StandardWarheadBehaviour());
        register(INCENDIARY, new IncendiaryWarheadBehaviour());
        register(CLUSTER, new ClusterWarheadBehaviour());
        register(CLUSTER_INCENDIARY, new ClusterIncendiaryWarheadBehaviour());
    }

    private WarheadBehaviours() {
    }

    public static void register(ResourceLocation id, WarheadBehaviour behaviour) {
        // A null id or behaviour throws, as ConcurrentHashMap rejects nulls.
        REGISTRY.put(id, behaviour);
    }

    public static WarheadBehaviour get(ResourceLocation id) {
        WarheadBehaviour b = REGISTRY.get(id);
        // Unknown ids fall back to whatever is registered under STANDARD, including a replacement;
        // a null id throws.
        return b != null ? b : REGISTRY.get(STANDARD);
    }

    /**
     * get never reveals whether the fallback was used, so callers check here.
     */
    public static boolean isRegistered(ResourceLocation id) {
        return REGISTRY.containsKey(id);
    }
}
