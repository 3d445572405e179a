/*
 * Runs a radar block whose RadarBlockEntity does the detection on a server ticker and feeds
 * redstone output, comparator output and a menu. getTicker attaches the tick only on the server
 * and only for the RADAR block entity type. The signal methods and menu bindings just read values
 * the block entity already holds. A sneaking right-click prints the same data to chat, and a plain
 * right-click opens the XML-loaded menu.
 */
package com.pelbeto.modularordinancelite.modular.block;

import com.pelbeto.modularordinancelite.modular.blockentity.RadarBlockEntity;
import com.pelbeto.modularordinancelite.registry.ModBlockEntities;
import com.pelbeto.modularordinancelite.ui.Ui;
import com.lowdragmc.lowdraglib2.gui.factory.BlockUIMenuType;
import com.lowdragmc.lowdraglib2.gui.sync.bindings.impl.DataBindingBuilder;
import com.lowdragmc.lowdraglib2.gui.ui.ModularUI;
import com.lowdragmc.lowdraglib2.gui.ui.UI;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.lowdragmc.lowdraglib2.gui.ui.elements.ProgressBar;
import com.lowdragmc.lowdraglib2.gui.ui.elements.TextField;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Radar block: its block entity ticks on the server and supplies the redstone signal.
 *
 * <p>Comparators read the number of detected contacts. Right-click opens the UI; shift + right-click
 * prints a readout to chat.
 */
public class RadarBlock extends Block implements EntityBlock, BlockUIMenuType.BlockUI {

    public RadarBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    // ---- block entity ----

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RadarBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // No ticker on the client, so all detection state is updated only on the server.
        if (level.isClientSide) return null;
        // The type check lets the cast in the lambda below succeed, since only RADAR-typed
        // entities reach it.
        if (type != ModBlockEntities.RADAR.get()) return null;
        return (tickLevel, tickPos, tickState, tickEntity) ->
                RadarBlockEntity.serverTick(tickLevel, tickPos, tickState, (RadarBlockEntity) tickEntity);
    }

    // ---- signal I/O ----

    @Override
    protected boolean isSignalSource(BlockState state) {
        // Marks the block as a signal source so neighbours query getSignal.
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction dir) {
        // The level is read on each query; without a radar block entity the block emits 0.
        if (level.getBlockEntity(pos) instanceof RadarBlockEntity be) {
            return be.getSignal();
        }
        return 0;
    }

    @Override
    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction dir) {
        // Returns the weak signal as the direct signal too, for every side, so the block strongly
        // powers the block next to it at the same level.
        return getSignal(state, level, pos, dir);
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // Comparators get the number of contacts, not the signal strength that getSignal returns.
        if (level.getBlockEntity(pos) instanceof RadarBlockEntity be) {
            return be.getDetectedCount();
        }
        return 0;
    }

    // ---- interaction: open LDLib2 UI ----

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                                Player player, BlockHitResult hit) {
        // PASS without a radar block entity lets the click go on to other handling.
        if (!(level.getBlockEntity(pos) instanceof RadarBlockEntity be)) return InteractionResult.PASS;
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // Sneaking skips the menu and sends a one-line readout from the server.
        if (player.isShiftKeyDown()) {
            // Quick readout via chat without opening the UI
            printDebugReadout(player, be);
            return InteractionResult.CONSUME;
        }
        if (player instanceof ServerPlayer sp) {
            BlockUIMenuType.openUI(sp, pos);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public ModularUI createUI(BlockUIMenuType.BlockUIHolder holder) {
        // If the block entity is missing, the layout is returned with no bindings.
        var be = holder.player.level().getBlockEntity(holder.pos) instanceof RadarBlockEntity t ? t : null;
        UI ui = Ui.loadXml("radar");
        if (be != null) {
            ProgressBar powerBar = ui.selectRegex("^power_bar$", ProgressBar.class)
                    .findFirst().orElseThrow();
            Ui.wireProgressBar(powerBar,
                    () -> {
                        // A capacity of 0 or less gives 0 instead of dividing by zero; e.g. 2,500
                        // stored of 10,000 gives 0.25.
                        int cap = be.energyStorage().getMaxEnergyStored();
                        return cap <= 0 ? 0f : (float) be.storedEnergy() / cap;
                    });

            // The %,d format groups digits by the default locale, e.g. "12,500 / 50,000".
            Label feValue = (Label) ui.selectRegex("^fe_value$").findFirst().orElseThrow();
            feValue.bind(DataBindingBuilder.componentS2C(() ->
                    Component.literal(String.format("%,d / %,d",
                            be.storedEnergy(), be.energyStorage().getMaxEnergyStored()))
                            .withStyle(ChatFormatting.GRAY))
            .build());

            Label rangeValue = (Label) ui.selectRegex("^range_value$").findFirst().orElseThrow();
            rangeValue.bind(DataBindingBuilder.componentS2C(() ->
                    Component.literal(String.valueOf(be.effectiveRange()))
                            .withStyle(ChatFormatting.GRAY))
            .build());

            Label readout = (Label) ui.selectRegex("^readout_label$").findFirst().orElseThrow();
            readout.bind(DataBindingBuilder.componentS2C(() -> {
                int n = be.getDetectedCount();
                // Zero or fewer contacts shows "Clear sky" in green without a distance.
                if (n <= 0) {
                    return Component.literal("Clear sky").withStyle(ChatFormatting.GREEN);
                }
                // The plural "s" is dropped only when n is 1, and %.0f rounds the distance, e.g. 3
                // contacts at 42.6 gives "3 contacts | nearest 43b".
                return Component.literal(String.format("%d contact%s | nearest %.0fb",
                        n, n == 1 ? "" : "s", be.getLastNearestDistance()))
                        .withStyle(ChatFormatting.RED);
            }).build());

            // Sky exposure / weather indicator
            Label skyValue = (Label) ui.selectRegex("^sky_value$").findFirst().orElseThrow();
            skyValue.bind(DataBindingBuilder.componentS2C(() -> {
                // Sky state is read from the block entity; this label only shows it as CLEAR or
                // BLOCKED.
                if (be.isSkyClear()) {
                    return Component.literal("CLEAR").withStyle(ChatFormatting.GREEN);
                }
                return Component.literal("BLOCKED").withStyle(ChatFormatting.RED);
            }).build());

            Label weatherValue = (Label) ui.selectRegex("^weather_value$").findFirst().orElseThrow();
            weatherValue.bind(DataBindingBuilder.componentS2C(() -> {
                // Only the text of this label contains the 50% figure; the label does no range
                // calculation of its own.
                if (be.isWeatherDegraded()) {
                    return Component.literal("STORM (-50%)").withStyle(ChatFormatting.YELLOW);
                }
                return Component.literal("CLEAR").withStyle(ChatFormatting.GRAY);
            }).build());

            // FREQ value: editable number field; values below 1 are ignored.
            bindFreqField(ui.selectRegex("^freq_value$", TextField.class).findFirst().orElseThrow(),
                    be::freqValue, be::setFreqValue);
        }
        return ModularUI.of(ui, holder.player);
    }

    /**
     * Same frequency binding as the programmer's but checked against RadarBlockEntity.FREQ_MIN;
     * text that does not parse is ignored.
     */
    private static void bindFreqField(TextField tf, Supplier<Integer> getter,
                                       Consumer<Integer> setter) {
        tf.bind(DataBindingBuilder
                .string(
                        () -> String.valueOf(getter.get()),
                        s -> {
                            try {
                                int v = Integer.parseInt(s.trim());
                                if (v >= RadarBlockEntity.FREQ_MIN) setter.accept(v);
                            } catch (NumberFormatException ignored) {}
                        }
                )
                .name("freq")
                .build());
    }

    /**
     * Gathers signal, contact count, distance, range and energy once before building the chat
     * message.
     */
    private static void printDebugReadout(Player player, RadarBlockEntity be) {
        int sig = be.getSignal();
        int count = be.getDetectedCount();
        double dist = be.getLastNearestDistance();
        int range = be.effectiveRange();
        int fe = be.storedEnergy();
        // Uses frequency().isSet() to choose between the numeric value and "unset", so a value is
        // never shown for a frequency that has not been set.
        String freqStr = be.frequency().isSet()
                ? String.valueOf(be.freqValue())
                : "unset";
        // The line is chosen by signal strength, not contact count, and only the clear-sky line
        // includes frequency. E.g. signal 7, 1 contact at 30.2 and range 128 gives "[Radar] 1
        // contact | nearest=30b | range=128b | signal=7/15 | FE=…".
        String msg = sig <= 0
                ? String.format("[Radar] Clear sky | range=%db | FE=%,d | freq=%s", range, fe, freqStr)
                : String.format("[Radar] %d contact%s | nearest=%.0fb | range=%db | signal=%d/15 | FE=%,d",
                        count, count == 1 ? "" : "s", dist, range, sig, fe);
        // Sent as a system chat message rather than the action bar, so the readout stays in chat
        // history.
        player.sendSystemMessage(Component.literal(msg).withStyle(ChatFormatting.AQUA));
    }
}
