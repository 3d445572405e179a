/*
 * Keeps one static, ordered list of block reactions and runs them for explosion detonations and
 * fragment hits. Each register method wraps its predicate and reaction in an Entry stamped with a
 * phase: DETONATION for register and registerFirst, and FRAGMENT_IMPACT for
 * registerFragmentImpact. dispatch skips entries whose phase differs from the context's or whose
 * predicate rejects the hit state. The built-in entries are added by the static initializer, which
 * the language runs before any outside register call. They therefore precede appended entries and
 * follow anything later placed in front with registerFirst.
 */
package com.pelbeto.modularordinancelite.explosion;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Ordered {@code (predicate, MaterialReaction)} registry. Every entry whose
 * phase and predicate match the dispatch context runs in order; an entry whose
 * reaction is {@link MaterialReaction#exclusive()} stops further iteration.
 */
public final class MaterialReactions {

    /**
     * The phase decides which dispatch calls can see an entry, and the predicate then filters by
     * the hit block state.
     */
    private record Entry(ResourceLocation id, Predicate<BlockState> predicate,
                         MaterialReaction reaction, MaterialReaction.Phase phase) {
        boolean appliesTo(MaterialReaction.Phase target) {
            return phase == target;
        }

        boolean test(BlockState s) {
            return predicate.test(s);
        }
    }

    /**
     * One shared list for both phases, so fragment and detonation entries are interleaved and
     * every dispatch scans all of them.
     */
    private static final List<Entry> ENTRIES = new ArrayList<>();

    private MaterialReactions() {
    }

    /**
     * Append a detonation-phase reaction. Order matters when an earlier
     * matching reaction is {@code exclusive()}.
     */
    public static void register(ResourceLocation id, Predicate<BlockState> predicate,
                                MaterialReaction reaction) {
        ENTRIES.add(new Entry(id, predicate, reaction, MaterialReaction.Phase.DETONATION));
    }

    /** Insert a detonation-phase reaction at the front so it runs before all others. */
    public static void registerFirst(ResourceLocation id, Predicate<BlockState> predicate,
                                     MaterialReaction reaction) {
        // Inserting at index 0 shifts every existing entry back, so several registerFirst calls
        // run in reverse order of registration, newest first.
        ENTRIES.add(0, new Entry(id, predicate, reaction, MaterialReaction.Phase.DETONATION));
    }

    /** Append a fragment-impact reaction. Runs against the fragment hit's Context with phase FRAGMENT_IMPACT. */
    public static void registerFragmentImpact(ResourceLocation id, Predicate<BlockState> predicate,
                                              MaterialReaction reaction) {
        ENTRIES.add(new Entry(id, predicate, reaction, MaterialReaction.Phase.FRAGMENT_IMPACT));
    }

    /** Run every matching reaction for the context's phase until an exclusive one stops the chain. */
    static void dispatch(MaterialReaction.Context ctx) {
        for (Entry e : ENTRIES) {
            // Phase is tested before the predicate, so a predicate is evaluated only for entries
            // of the running phase.
            if (!e.appliesTo(ctx.phase()) || !e.test(ctx.hitState())) {
                continue;
            }
            e.reaction().apply(ctx);
            // exclusive() is read after apply, so an exclusive reaction still runs before halting
            // the chain. A lambda cannot override a default method, so every lambda reaction
            // reports false and none of the built-ins stop the chain.
            if (e.reaction().exclusive()) {
                return;
            }
        }
    }

    /**
     * Convenience entrypoint for fragment impacts. Constructs a Context with
     * {@link MaterialReaction.Phase#FRAGMENT_IMPACT} and dispatches the
     * matching fragment-phase reactions.
     */
    public static void dispatchFragmentImpact(ServerLevel level, BlockPos hitPos, BlockState hitState,
                                              double x, double y, double z,
                                              Entity source) {
        // Fragment hits get a fixed power of 1.0; none of the fragment reactions here read it.
        dispatch(new MaterialReaction.Context(level, hitPos, hitState, x, y, z, 1.0F, source,
                MaterialReaction.Phase.FRAGMENT_IMPACT));
    }

    // -------------------------------------------------------------------------
    // Built-in entries (registration runs in the static init below).
    // -------------------------------------------------------------------------

    static {
        // Soft-material: dust puff.
        register(
                ResourceLocation.fromNamespaceAndPath("modularordinancelite", "dirt_sand_dust"),
                s -> s.is(BlockTags.DIRT) || s.is(BlockTags.SAND),
                ctx -> {
                    // Ten one-particle sends instead of one send of ten, each with its own random
                    // spread of up to 0.2 per axis, one block above the contact point.
                    ServerLevel lvl = ctx.level();
                    for (int i = 0; i < 10; i++) {
                        double ox = Mth.nextDouble(lvl.random, -0.2, 0.2);
                        double oy = Mth.nextDouble(lvl.random, -0.2, 0.2);
                        double oz = Mth.nextDouble(lvl.random, -0.2, 0.2);
                        lvl.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                                ctx.x(), ctx.y() + 1.0D, ctx.z(), 1, ox, oy, oz, 0.02D);
                    }
                }
        );

        // Metal: heavy anvil clang.
        register(
                ResourceLocation.fromNamespaceAndPath("modularordinancelite", "metal_spark"),
                s -> s.is(BlockTags.NEEDS_IRON_TOOL) || isHardMetal(s),
                ctx -> ctx.level().playSound(null, ctx.hitPos(),
                        SoundEvents.ANVIL_PLACE, SoundSource.NEUTRAL, 2.0F, 1.5F)
        );

        // Wood: brief flame burst.
        register(
                ResourceLocation.fromNamespaceAndPath("modularordinancelite", "wood_fire"),
                s -> s.is(BlockTags.LOGS) || s.is(BlockTags.PLANKS),
                ctx -> {
                    ctx.level().playSound(null, ctx.hitPos(),
                            SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR, SoundSource.NEUTRAL, 1.0F, 1.0F);
                    ctx.level().sendParticles(ParticleTypes.LAVA,
                            ctx.x(), ctx.y(), ctx.z(), 5, 0.5D, 0.3D, 0.5D, 0.05D);
                }
        );

        // Stone: small dust cloud + dull thunk + convert stone-family blocks to fragmented stone/gravel.
        register(
                ResourceLocation.fromNamespaceAndPath("modularordinancelite", "stone_crush"),
                ExplosionTerrainEffects::isFracturableStone,
                ctx -> {
                    ctx.level().playSound(null, ctx.hitPos(),
                            SoundEvents.IRON_GOLEM_DAMAGE, SoundSource.NEUTRAL, 2.0F, 1.0F);
                    // The predicate already guarantees a fracturable stone, so null comes only
                    // from the 5% failed roll. That case falls back to cobblestone, so a matched
                    // stone block is always replaced.
                    BlockState replacement = ExplosionTerrainEffects.mutateImpactStone(ctx.hitState(), ctx.level().random);
                    if (replacement != null) {
                        // setBlockAndUpdate also notifies neighbours, unlike the client-only flag
                        // used by ExplosionTerrainEffects.
                        ctx.level().setBlockAndUpdate(ctx.hitPos(), replacement);
                    } else {
                        ctx.level().setBlockAndUpdate(ctx.hitPos(), Blocks.COBBLESTONE.defaultBlockState());
                    }
                    // Same ten-puff pattern as the dust entry, with white ash in place of smoke.
                    ServerLevel lvl = ctx.level();
                    for (int i = 0; i < 10; i++) {
                        double ox = Mth.nextDouble(lvl.random, -0.2, 0.2);
                        double oy = Mth.nextDouble(lvl.random, -0.2, 0.2);
                        double oz = Mth.nextDouble(lvl.random, -0.2, 0.2);
                        lvl.sendParticles(ParticleTypes.WHITE_ASH,
                                ctx.x(), ctx.y() + 1.0D, ctx.z(), 1, ox, oy, oz, 0.02D);
                    }
                }
        );

        // Obsidian / bedrock / crying obsidian / netherite: bounce-style effect.
        register(
                ResourceLocation.fromNamespaceAndPath("modularordinancelite", "resistant_bounce"),
                MaterialReactions::isBlastResistant,
                ctx -> {
                    ctx.level().playSound(null, ctx.hitPos(),
                            SoundEvents.ANVIL_FALL, SoundSource.NEUTRAL, 0.5F, 1.0F);
                    // Particles start half a block higher on each axis than the contact
                    // coordinates, with a wider 0.7 spread than the other detonation effects.
                    ctx.level().sendParticles(ParticleTypes.POOF,
                            ctx.x() + 0.5D, ctx.y() + 0.5D, ctx.z() + 0.5D,
                            7, 0.7D, 0.7D, 0.7D, 0.2D);
                }
        );

        // ---- Fragment-impact reactions (lighter weight, dispatched per fragment hit). ----

        registerFragmentImpact(
                ResourceLocation.fromNamespaceAndPath("modularordinancelite", "frag_dirt_dust"),
                s -> s.is(BlockTags.DIRT) || s.is(BlockTags.SAND),
                ctx -> ctx.level().sendParticles(
                        ParticleTypes.CAMPFIRE_COSY_SMOKE,
                        ctx.x(), ctx.y() + 0.6D, ctx.z(),
                        3, 0.1D, 0.05D, 0.1D, 0.02D)
        );

        // Unlike the detonation metal entry, this one is usually silent: the clang plays on 2% of
        // hits, at lower volume and higher pitch.
        registerFragmentImpact(
                ResourceLocation.fromNamespaceAndPath("modularordinancelite", "frag_metal_spark"),
                s -> s.is(BlockTags.NEEDS_IRON_TOOL) || isHardMetal(s),
                ctx -> {
                    ServerLevel lvl = ctx.level();
                    if (lvl.random.nextFloat() < 0.02F) {
                        lvl.playSound(null, ctx.hitPos(),
                                SoundEvents.ANVIL_PLACE, SoundSource.NEUTRAL, 0.4F, 1.6F);
                    }
                }
        );

        // A single lava particle with zero speed per wooden hit, against five for a detonation.
        registerFragmentImpact(
                ResourceLocation.fromNamespaceAndPath("modularordinancelite", "frag_wood_ember"),
                s -> s.is(BlockTags.LOGS) || s.is(BlockTags.PLANKS),
                ctx -> ctx.level().sendParticles(
                        ParticleTypes.LAVA,
                        ctx.x(), ctx.y(), ctx.z(),
                        1, 0.1D, 0.05D, 0.1D, 0.0D)
        );

        // Stone fragment hits only spawn ash; unlike stone_crush, they never change the block.
        registerFragmentImpact(
                ResourceLocation.fromNamespaceAndPath("modularordinancelite", "frag_stone_ash"),
                ExplosionTerrainEffects::isFracturableStone,
                ctx -> ctx.level().sendParticles(
                        ParticleTypes.WHITE_ASH,
                        ctx.x(), ctx.y() + 0.6D, ctx.z(),
                        4, 0.15D, 0.1D, 0.15D, 0.02D)
        );

        registerFragmentImpact(
                ResourceLocation.fromNamespaceAndPath("modularordinancelite", "frag_resistant_poof"),
                MaterialReactions::isBlastResistant,
                ctx -> {
                    ServerLevel lvl = ctx.level();
                    lvl.sendParticles(
                            ParticleTypes.POOF,
                            ctx.x(), ctx.y() + 0.5D, ctx.z(),
                            3, 0.2D, 0.1D, 0.2D, 0.05D);
                    // Sound on 5% of hits, with pitch drawn between 1.0 and 1.3.
                    if (lvl.random.nextFloat() < 0.05F) {
                        lvl.playSound(null, ctx.hitPos(),
                                SoundEvents.ANVIL_FALL, SoundSource.NEUTRAL, 0.25F,
                                (float) Mth.nextDouble(lvl.random, 1.0D, 1.3D));
                    }
                }
        );
    }

    /**
     * Combined with the NEEDS_IRON_TOOL tag in both metal entries; a block matching either test
     * counts as metal.
     */
    private static boolean isHardMetal(BlockState state) {
        return state.is(Blocks.IRON_BLOCK)
                || state.is(Blocks.GOLD_BLOCK)
                || state.is(Blocks.NETHERITE_BLOCK)
                || state.is(Blocks.ANVIL)
                || state.is(Blocks.CHIPPED_ANVIL)
                || state.is(Blocks.DAMAGED_ANVIL);
    }

    /**
     * The netherite block is also in isHardMetal, and no built-in reaction is exclusive, so
     * netherite runs both the metal and the resistant entries in each phase.
     */
    private static boolean isBlastResistant(BlockState state) {
        return state.is(Blocks.OBSIDIAN)
                || state.is(Blocks.BEDROCK)
                || state.is(Blocks.CRYING_OBSIDIAN)
                || state.is(Blocks.NETHERITE_BLOCK);
    }
}
