/*
 * Defines the tank segment of a modular missile, whose only added state is a tier that fuel cores
 * raise. Interactions go through TierUpgradeFlow.tryApply with an adapter that maps tier ordinals
 * to block states, items and labels. TierStackTag carries the tier through creative cloning and
 * placement, and removing an upgraded tank drops the fuel core for its ordinal. Ordinal 0 is
 * treated everywhere as the base tier with no item installed.
 */
package com.pelbeto.modularordinancelite.modular.block;

import com.pelbeto.modularordinancelite.modular.tier.TierUpgradeFlow;
import com.pelbeto.modularordinancelite.modular.tier.UpgradeKind;

import net.minecraft.world.level.block.state.BlockState;

/**
 * Tank segment. Carries a {@link com.pelbeto.modularordinancelite.modular.tier.TankTier}
 * block-state property that is upgraded with fuel cores.
 */
public class IronTankBlock extends ModularMissileBlock {
    /**
     * The tier lives in the block state, so each tank position holds its own tier without a block
     * entity; the adapter, cloning, placement and drop code all go through this one property.
     */
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<com.pelbeto.modularordinancelite.modular.tier.TankTier> TIER =
            net.minecraft.world.level.block.state.properties.EnumProperty.create("tier",
                    com.pelbeto.modularordinancelite.modular.tier.TankTier.class);

    public IronTankBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties props) {
        super(props);
        // Built from defaultBlockState(), so defaults registered by the parent are kept and only
        // TIER is set.
        registerDefaultState(defaultBlockState().setValue(TIER,
                com.pelbeto.modularordinancelite.modular.tier.TankTier.COPPER));
    }

    public static com.pelbeto.modularordinancelite.modular.tier.TankTier tierOf(BlockState state) {
        return state.getValue(TIER);
    }

    @Override
    protected void createBlockStateDefinition(
            net.minecraft.world.level.block.state.StateDefinition.Builder<net.minecraft.world.level.block.Block, BlockState> builder) {
        // The parent's properties are added first; if TIER were left out here, every
        // setValue(TIER, ...) in this class would throw.
        super.createBlockStateDefinition(builder);
        builder.add(TIER);
    }

    // === Shape ===
    // Minimal rectangular body — no tip / fin / drag-cap geometry.

    @Override
    protected net.minecraft.world.phys.shapes.VoxelShape baseShape() { return box16(2, 0, 2, 14, 16, 14); }

    // === Tier upgrade ===

    private static final TierUpgradeFlow.BlockAdapter ADAPTER = new TierUpgradeFlow.BlockAdapter() {
        // Only fuel cores are offered to this block; the methods below index TankTier.values() and
        // FUEL_CORES by the same ordinal.
        @Override public UpgradeKind acceptedKind() { return UpgradeKind.FUEL_CORE; }
        @Override public int currentTierOrdinal(BlockState state) { return tierOf(state).ordinal(); }
        @Override public BlockState withTier(BlockState state, int o) {
            return state.setValue(TIER, com.pelbeto.modularordinancelite.modular.tier.TankTier.values()[o]);
        }
        @Override public net.minecraft.world.item.ItemStack upgradeItemFor(int o) {
            // Ordinal 0 has no item and yields null, so FUEL_CORES needs an entry for every higher
            // ordinal, while its slot 0 is never read here.
            return o == 0 ? null : new net.minecraft.world.item.ItemStack(
                    com.pelbeto.modularordinancelite.registry.ModItems.FUEL_CORES[o].get());
        }
        @Override public String tierLabel(int o) {
            return com.pelbeto.modularordinancelite.modular.tier.TankTier.values()[o].label;
        }
    };

    protected net.minecraft.world.ItemInteractionResult useItemOn(net.minecraft.world.item.ItemStack stack,
                                                                BlockState state,
                                                                net.minecraft.world.level.Level level,
                                                                net.minecraft.core.BlockPos pos,
                                                                net.minecraft.world.entity.player.Player player,
                                                                net.minecraft.world.InteractionHand hand,
                                                                net.minecraft.world.phys.BlockHitResult hit) {
        // A handled upgrade ends the interaction. Otherwise an empty hand passes to useWithoutItem
        // (removal); any other held item skips it, so it never strips the installed upgrade.
        if (TierUpgradeFlow.tryApply(level, pos, state, player, stack, ADAPTER)) {
            return net.minecraft.world.ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        return stack.isEmpty() ? net.minecraft.world.ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
                : net.minecraft.world.ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
    }

    protected net.minecraft.world.InteractionResult useWithoutItem(BlockState state,
                                                                 net.minecraft.world.level.Level level,
                                                                 net.minecraft.core.BlockPos pos,
                                                                 net.minecraft.world.entity.player.Player player,
                                                                 net.minecraft.world.phys.BlockHitResult hit) {
        // Same flow with an empty stack; if tryApply handles nothing, PASS lets normal interaction
        // continue.
        if (TierUpgradeFlow.tryApply(level, pos, state, player,
                net.minecraft.world.item.ItemStack.EMPTY, ADAPTER)) {
            return net.minecraft.world.InteractionResult.sidedSuccess(level.isClientSide);
        }
        return net.minecraft.world.InteractionResult.PASS;
    }

    // === Tier-preserving drops ===
    // getCloneItemStack (creative middle-click) writes the tier onto the
    // stack, setPlacedBy restores it, and onRemove drops the installed
    // fuel core.

    @Override
    public net.minecraft.world.item.ItemStack getCloneItemStack(net.minecraft.world.level.LevelReader level,
                                                          net.minecraft.core.BlockPos pos,
                                                          BlockState state) {
        net.minecraft.world.item.ItemStack stack = super.getCloneItemStack(level, pos, state);
        int ord = tierOf(state).ordinal();
        // Only a non-base tier is tagged, so a base-tier clone stays an untagged item; a tank at
        // ordinal 2 writes 2, which setPlacedBy reads back.
        if (ord != 0) com.pelbeto.modularordinancelite.modular.tier.TierStackTag.write(stack, ord);
        return stack;
    }

    @Override
    public void setPlacedBy(net.minecraft.world.level.Level level,
                            net.minecraft.core.BlockPos pos,
                            BlockState state,
                            @org.jetbrains.annotations.Nullable net.minecraft.world.entity.LivingEntity placer,
                            net.minecraft.world.item.ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The tier is restored only on the server; the setBlock below carries it to clients.
        if (level.isClientSide) return;
        int ord = com.pelbeto.modularordinancelite.modular.tier.TierStackTag.read(stack);
        // Returns early on 0 or below, the base tier, and on any ordinal at or past
        // TankTier.values().length, so a bad tag can't index out of bounds: with N tiers a read of
        // N leaves the default tier.
        if (ord <= 0 || ord >= com.pelbeto.modularordinancelite.modular.tier.TankTier.values().length) return;
        // Flag 3 notifies neighbours and sends the change to clients.
        level.setBlock(pos, state.setValue(TIER,
                com.pelbeto.modularordinancelite.modular.tier.TankTier.values()[ord]), 3);
    }

    @Override
    protected void onRemove(BlockState oldState, net.minecraft.world.level.Level level,
                            net.minecraft.core.BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A tier upgrade keeps the same block and fails the first test, so it drops nothing;
        // piston moves, client levels and removals while AssemblyConsume reports active also skip
        // the drop.
        if (!oldState.is(newState.getBlock())
                && !movedByPiston
                && level instanceof net.minecraft.server.level.ServerLevel server
                && !com.pelbeto.modularordinancelite.modular.assembly.AssemblyConsume.isActive()) {
            int ord = tierOf(oldState).ordinal();
            if (ord != 0) {
                // One item at the block centre, the same FUEL_CORES entry upgradeItemFor gives for
                // this ordinal.
                net.minecraft.world.entity.item.ItemEntity drop =
                        new net.minecraft.world.entity.item.ItemEntity(server,
                                pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                                new net.minecraft.world.item.ItemStack(
                                        com.pelbeto.modularordinancelite.registry.ModItems.FUEL_CORES[ord].get()));
                drop.setDefaultPickUpDelay();
                server.addFreshEntity(drop);
            }
        }
        // Runs in every case, after any drop, so the parent's removal handling is never skipped.
        super.onRemove(oldState, level, pos, newState, movedByPiston);
    }
}
