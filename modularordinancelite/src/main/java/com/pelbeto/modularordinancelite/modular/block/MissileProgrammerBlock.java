/*
 * Makes a facing block that holds a missile target on its MissileProgrammerBlockEntity, fills that
 * target from designator items and exposes it through an XML-loaded menu. useItemOn handles the
 * two designator item types on the server and passes any other item on to the default block
 * interaction, where useWithoutItem opens the menu. createUI looks up named elements in the loaded
 * layout and binds them to the block entity, so the menu reads and writes the same target and
 * frequency that the designators change. Launch is the one control that reaches outside the block
 * entity, through AssemblyTrigger.
 */
package com.pelbeto.modularordinancelite.modular.block;

import com.pelbeto.modularordinancelite.item.LaserDesignatorUtil;
import com.pelbeto.modularordinancelite.item.LinkedLaserDesignator;
import com.pelbeto.modularordinancelite.item.PortableLaserDesignator;
import com.pelbeto.modularordinancelite.modular.assembly.AssemblyTrigger;
import com.pelbeto.modularordinancelite.modular.blockentity.MissileProgrammerBlockEntity;
import com.pelbeto.modularordinancelite.ui.Ui;
import com.lowdragmc.lowdraglib2.gui.factory.BlockUIMenuType;
import com.lowdragmc.lowdraglib2.gui.sync.bindings.impl.DataBindingBuilder;
import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;
import com.lowdragmc.lowdraglib2.gui.ui.UI;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.lowdragmc.lowdraglib2.gui.ui.elements.TextField;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Programmer block: right-click with a portable designator applies its stored target; a linked designator
 * links on right-click and unlinks on <b>shift + right-click</b>. Right-click without an item opens the UI.
 */
public class MissileProgrammerBlock extends Block implements EntityBlock, BlockUIMenuType.BlockUI {

    /**
     * Reuses the vanilla horizontal facing property, so only the four horizontal directions are
     * valid values.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public MissileProgrammerBlock(BlockBehaviour.Properties props) {
        super(props);
        // NORTH is only the registered default; real placements go through getStateForPlacement.
        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    /**
     * FACING must be added here, or the setValue calls in the constructor and placement code would
     * fail because the state would not have the property.
     */
    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The player's horizontal looking direction is flipped so the front faces the player, e.g.
        // a player looking north places the block with FACING south.
        return this.defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rot) {
        return state.setValue(FACING, rot.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is turned into the rotation that the mirror maps the current facing to, so the
        // rotate override above does the actual work.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MissileProgrammerBlockEntity(pos, state);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                              BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // With no programmer block entity at the position, nothing can be stored, so any held item
        // falls through to default handling.
        if (!(level.getBlockEntity(pos) instanceof MissileProgrammerBlockEntity be)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }

        if (stack.getItem() instanceof PortableLaserDesignator) {
            // The client only reports success; all reading, storing, sounds and messages happen on
            // the server.
            if (level.isClientSide) return ItemInteractionResult.SUCCESS;
            // A null array means the designator has no stored target; otherwise indices 0, 1 and 2
            // are used as x, y and z.
            double[] target = LaserDesignatorUtil.getTarget(stack);
            if (target == null) {
                player.displayClientMessage(Component.literal("No target stored on designator")
                        .withStyle(ChatFormatting.RED), true);
                // CONSUME is still returned when no target is stored, so the click does not fall
                // through and open the menu.
                return ItemInteractionResult.CONSUME;
            }
            be.setTarget(target[0], target[1], target[2]);
            // A null player sends the sound to everyone nearby, including the user, since the
            // server plays it.
            level.playSound(null, pos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.BLOCKS, 1f, 1.2f);
            player.displayClientMessage(Component.literal("Coordinates applied to programmer")
                    .withStyle(ChatFormatting.GREEN), true);
            return ItemInteractionResult.CONSUME;
        }

        if (stack.getItem() instanceof LinkedLaserDesignator) {
            if (level.isClientSide) return ItemInteractionResult.SUCCESS;
            // Sneaking selects removal; a plain click adds a link keyed by this block's integer
            // coordinates.
            if (player.isShiftKeyDown()) {
                // A false result from removeLink is reported as the designator not having been
                // linked to this position.
                if (LaserDesignatorUtil.removeLink(stack, pos.getX(), pos.getY(), pos.getZ())) {
                    level.playSound(null, pos, SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 0.3f, 1.5f);
                    player.displayClientMessage(Component.literal("Programmer unlinked")
                            .withStyle(ChatFormatting.YELLOW), true);
                } else {
                    player.displayClientMessage(Component.literal("Programmer was not linked")
                            .withStyle(ChatFormatting.GRAY), true);
                }
            } else {
                // A false result from addLink is reported as a link that already existed, so
                // repeated clicks give no error.
                if (LaserDesignatorUtil.addLink(stack, pos.getX(), pos.getY(), pos.getZ())) {
                    level.playSound(null, pos, SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.5f, 1.8f);
                    player.displayClientMessage(Component.literal("Programmer linked")
                            .withStyle(ChatFormatting.GREEN), true);
                } else {
                    player.displayClientMessage(Component.literal("Already linked to this programmer")
                            .withStyle(ChatFormatting.GRAY), true);
                }
            }
            return ItemInteractionResult.CONSUME;
        }

        // Any other item returns this result so that, with the main hand, the game continues with
        // useWithoutItem and the menu still opens.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                                Player player, BlockHitResult hit) {
        // Requires the programmer block entity so the menu is never opened for a position that
        // createUI could not bind.
        if (!(level.getBlockEntity(pos) instanceof MissileProgrammerBlockEntity)) {
            return InteractionResult.PASS;
        }
        // Opening is left to the server, which creates the menu for that player.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer sp) {
            BlockUIMenuType.openUI(sp, pos);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public ModularUI createUI(BlockUIMenuType.BlockUIHolder holder) {
        // If the block entity is gone, be is null and the layout is returned with no bindings at
        // all.
        var be = holder.player.level().getBlockEntity(holder.pos) instanceof MissileProgrammerBlockEntity t ? t : null;
        UI ui = Ui.loadXml("missile_programmer");
        if (be != null) {
            // Captured once when the menu is built and used by the readout and all three fields
            // whenever the block entity has no target.
            BlockPos defaultPos = be.getBlockPos();

            // Live target readout
            Label readout = (Label) ui.selectRegex("target_readout").findFirst().orElseThrow();
            // Server-to-client binding, so the text is built from block entity values and sent for
            // display. E.g. no target at (10, 64, -5) shows "Target: 10, 64, -5" in gray, a set
            // target shows in aqua.
            readout.bind(DataBindingBuilder
                    .componentS2C(() -> {
                        int x = be.hasTarget() ? be.targetXInt() : defaultPos.getX();
                        int y = be.hasTarget() ? be.targetYInt() : defaultPos.getY();
                        int z = be.hasTarget() ? be.targetZInt() : defaultPos.getZ();
                        return Component.literal(String.format("Target: %d, %d, %d", x, y, z))
                                .withStyle(be.hasTarget() ? ChatFormatting.AQUA : ChatFormatting.GRAY);
                    })
                    .build());

            // Three editable coordinate entry fields
            bindCoordField((TextField) ui.selectRegex("target_x").findFirst().orElseThrow(), "x",
                    () -> be.hasTarget() ? be.targetXInt() : defaultPos.getX(),
                    be::setTargetX);
            // Each axis field shows its own coordinate and writes only that axis through its own
            // setter, so editing y leaves x and z as they are.
            bindCoordField((TextField) ui.selectRegex("target_y").findFirst().orElseThrow(), "y",
                    () -> be.hasTarget() ? be.targetYInt() : defaultPos.getY(),
                    be::setTargetY);
            bindCoordField((TextField) ui.selectRegex("target_z").findFirst().orElseThrow(), "z",
                    () -> be.hasTarget() ? be.targetZInt() : defaultPos.getZ(),
                    be::setTargetZ);

            // Each orElseThrow throws if the XML layout lacks an element with the expected name,
            // which aborts menu creation.
            Button clearBtn = (Button) ui.selectRegex("clear_btn").findFirst().orElseThrow();
            // Clearing runs only on the server click, after which the bound fields and readout go
            // back to showing the block's own position.
            clearBtn.setOnServerClick(ev -> be.clearTarget());

            // Launch button: trigger the assemblies touching this programmer
            Button launchBtn = (Button) ui.selectRegex("launch_btn").findFirst().orElseThrow();
            launchBtn.setOnServerClick(ev -> {
                var level = holder.player.level();
                // The level check guards the cast, since triggerTouchingAssemblies needs a
                // ServerLevel.
                if (level instanceof ServerLevel server) {
                    // Uses the programmer's position, so only assemblies touching this block are
                    // triggered.
                    AssemblyTrigger.triggerTouchingAssemblies(server, be.getBlockPos());
                }
            });

            // FREQ value: editable number field; values below 1 are ignored.
            bindFreqField(ui.selectRegex("^freq_value$", TextField.class).findFirst().orElseThrow(),
                    be::freqValue, be::setFreqValue);
        }
        return ModularUI.of(ui, holder.player);
    }

    /**
     * Two-way string binding for the frequency field: the getter formats the current value and the
     * setter only accepts text that parses.
     */
    private static void bindFreqField(TextField tf, Supplier<Integer> getter,
                                       Consumer<Integer> setter) {
        tf.bind(DataBindingBuilder
                .string(
                        () -> String.valueOf(getter.get()),
                        s -> {
                            try {
                                int v = Integer.parseInt(s.trim());
                                // Parsed values under FREQ_MIN are dropped without a message, so
                                // the stored frequency stays unchanged.
                                if (v >= MissileProgrammerBlockEntity.FREQ_MIN) setter.accept(v);
                            } catch (NumberFormatException ignored) {}
                        }
                )
                .name("freq")
                .build());
    }

    /**
     * Two-way string binding for one coordinate axis; unlike the frequency field it puts no range
     * limit on the value, so negative coordinates are accepted.
     */
    private static void bindCoordField(TextField tf, String axis,
                                       Supplier<Integer> getter,
                                       Consumer<Integer> setter) {
        tf.bind(DataBindingBuilder
                .string(
                        () -> String.valueOf(getter.get()),
                        s -> {
                            // Surrounding spaces are trimmed, so " 42 " stores 42; empty text,
                            // decimals or values outside the int range throw and are ignored.
                            try { setter.accept(Integer.parseInt(s.trim())); }
                            catch (NumberFormatException ignored) {}
                        }
                )
                .name("target_" + axis)
                .build());
    }
}
