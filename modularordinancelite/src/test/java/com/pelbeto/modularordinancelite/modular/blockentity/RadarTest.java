/*
 * Places radars with Pads.radar at a given starting energy and channel, and feeds them copper
 * missiles from the /emm spawn console command. Their scan results are read through the threat
 * queue, RadarScanEvent, comparator and redstone outputs, RadarLockBus, the UI and a sneak-click
 * chat line. Further tests cover running out of energy, rain, radars sharing a channel, and chunk
 * loading set by console commands. Each test calls TestHost.start and uses its own z coordinates,
 * from 5000 to 6400.
 */
package com.pelbeto.modularordinancelite.modular.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowdragmc.lowdraglib2.gui.factory.BlockUIMenuType;
import com.lowdragmc.lowdraglib2.gui.ui.UI;
import com.lowdragmc.lowdraglib2.gui.ui.elements.Label;
import com.lowdragmc.lowdraglib2.gui.ui.elements.TextField;
import com.pelbeto.modularordinancelite.TestHost;
import com.pelbeto.modularordinancelite.entity.AbstractOrdinanceProjectile;
import com.pelbeto.modularordinancelite.entity.RadarLockBus;
import com.pelbeto.modularordinancelite.event.RadarScanEvent;
import com.pelbeto.modularordinancelite.frequency.Frequency;
import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;
import com.pelbeto.modularordinancelite.modular.entity.Pads;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.junit.jupiter.api.Test;

/** Job 11: radars fed through their energy capability watching inbound missiles spawned by /emm spawn. */
class RadarTest {
    /**
     * Sends one spawn command per (x, z) pair aimed at y -60 and ticks 20 times so the missiles
     * are in flight. It then returns all modular missiles in the box x -3000..3000, y 0..320, z
     * 4000..9000. The ints must come in pairs, as an odd count reads past the array.
     */
    static List<ModularMissileEntity> inbound(MinecraftServer server, int... xz) {
        for (int i = 0; i < xz.length; i += 2) TestHost.console(server, "emm spawn copper " + xz[i] + " -60 " + xz[i + 1]);
        Main.tick(server, 20);
        return server.overworld().getEntitiesOfClass(ModularMissileEntity.class, new AABB(-3000, 0, 4000, 3000, 320, 9000));
    }

    @Test
    void aPoweredRadarListsThreatsNearestFirstSignalsThemAndPublishesTheNearest() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        BlockPos pos = new BlockPos(0, -60, 5000);
        RadarBlockEntity radar = Pads.radar(level, pos, 1_000_000, 4);
        // A one-element array lets the listener lambda keep the latest event; the level check
        // ignores scans from other levels.
        RadarScanEvent[] last = new RadarScanEvent[1];
        NeoForge.EVENT_BUS.addListener(RadarScanEvent.class, e -> {
            if (e.getLevel() == level) last[0] = e;
        });
        // The threats are aimed at x 300 and x 30 on the radar's row, so the second is the nearer
        // one and should lead the queue.
        List<ModularMissileEntity> threats = inbound(server, 300, 5000, 30, 5000);

        assertTrue(radar.isPoweredAndScanning());
        List<AbstractOrdinanceProjectile> queue = radar.threatQueueView();
        assertEquals(List.of(threats.get(1), threats.get(0)), queue);
        assertEquals(queue, last[0].getThreats());
        // The comparator output equals the contact count, here 2.
        assertEquals(2, level.getBlockState(pos).getAnalogOutputSignal(level, pos));
        double nearest = threats.get(1).position().distanceTo(Vec3.atCenterOf(pos));
        assertEquals(nearest, radar.getLastNearestDistance(), 4.5);
        // Redstone above falls linearly from 15 with the ratio of distance to effective range,
        // truncated. For example, a contact at a third of the range gives 15 - 5 = 10.
        assertEquals(15 - (int) (radar.getLastNearestDistance() / radar.effectiveRange() * 15), level.getBestNeighborSignal(pos.above()));
        // The lock published on channel 4 names the nearest threat.
        assertEquals(threats.get(1).getId(), RadarLockBus.findNearestMatching(level, pos, Frequency.of(4)).threatEntityId);
    }

    @Test
    void theRadarUiAndTheSneakReadoutShowItsState() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        BlockPos pos = new BlockPos(0, -60, 5100);
        RadarBlockEntity radar = Pads.radar(level, pos, 1_000_000, 0);
        ServerPlayer player = TestHost.player(level, "Operator", 0.5, -60, 5102.5);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.SOUTH, pos, false);
        // A plain empty-hand click on the south face opens the radar UI.
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND, hit);
        inbound(server, 0, 5160);

        UI ui = BlockUIMenuType.getOpenUI(player).getUI();
        String readout = ((Label) ui.selectRegex("^readout_label$").findFirst().orElseThrow()).getText().getString();
        // The distance is rounded to whole blocks by %.0f.
        assertEquals(String.format("1 contact | nearest %.0fb", radar.getLastNearestDistance()), readout);
        assertEquals(String.valueOf(radar.effectiveRange()), ((Label) ui.selectRegex("^range_value$").findFirst().orElseThrow()).getText().getString());
        assertEquals("CLEAR", ((Label) ui.selectRegex("^sky_value$").findFirst().orElseThrow()).getText().getString());
        ui.selectRegex("^freq_value$", TextField.class).findFirst().orElseThrow().setText(" 42 ");
        // Typing into the field changes freqValue at once, with no tick, and the spaces around 42
        // are accepted.
        assertEquals(42, radar.freqValue());

        TestHost.console(server, "emm missiles clear");
        // Two ticks after clearing let a scan see an empty sky before the sneak-click prints the
        // state.
        Main.tick(server, 2);
        player.setShiftKeyDown(true);
        player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND, hit);
        String chat = player.getReceivedMessages().get(player.getReceivedMessages().size() - 1).getString();
        // %,d prints the stored FE with digit grouping.
        assertEquals(String.format("[Radar] Clear sky | range=%db | FE=%,d | freq=42", radar.effectiveRange(), radar.storedEnergy()), chat);
    }

    @Test
    void withoutEnergyForAScanItStaysDarkAndItsRangeFollowsTheBuffer() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        BlockPos pos = new BlockPos(0, -60, 5200);
        RadarBlockEntity radar = Pads.radar(level, pos, 0, 0);
        inbound(server, 0, 5230);
        assertFalse(radar.isPoweredAndScanning());
        assertEquals(0, radar.getDetectedCount());

        IEnergyStorage energy = Capabilities.EnergyStorage.BLOCK.getCapability(level, pos, Direction.UP);
        // Of the 50,000 FE offered only 10,000 is accepted, and the capability gives none back on
        // extraction.
        assertEquals(10_000, energy.receiveEnergy(50_000, false));
        assertEquals(0, energy.extractEnergy(100, false));
        // With 10,000 FE stored, the range is 32 blocks plus 99.
        assertEquals(32 + 99, radar.effectiveRange());
        Main.tick(server, 2);
        // A 131-block scan costs 60 + 99 / 992 x 540 = 114 FE; the threat overhead is out of reach.
        assertEquals(10_000 - 114, radar.storedEnergy());
        assertTrue(radar.isPoweredAndScanning());
        assertEquals(0, radar.getDetectedCount());
    }

    @Test
    void aRadarThatRunsDryDropsItsSignalCountAndLock() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        BlockPos pos = new BlockPos(0, -60, 5500);
        // 300 FE pays for four short-range scans of a threat hanging 30 blocks above.
        RadarBlockEntity radar = Pads.radar(level, pos, 300, 4);
        // A gravity-free missile placed 30 blocks straight above the radar hovers within its
        // range.
        ModularMissileEntity hover = new ModularMissileEntity(level);
        hover.moveTo(0.5, -30, 5500.5);
        hover.setNoGravity(true);
        level.addFreshEntity(hover);
        Main.tick(server, 2);
        assertTrue(level.getBestNeighborSignal(pos.above()) > 0);
        // Eight more ticks use up the 300 FE, and every output drops to zero.
        Main.tick(server, 8);
        assertFalse(radar.isPoweredAndScanning());
        assertEquals(0, level.getBestNeighborSignal(pos.above()));
        assertEquals(0, level.getBlockState(pos).getAnalogOutputSignal(level, pos));
        assertEquals(null, RadarLockBus.findNearestMatching(level, pos, Frequency.of(4)));
    }

    @Test
    void rainHalvesTheRangeOfARadarUnderOpenSky() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        RadarBlockEntity open = Pads.radar(level, new BlockPos(0, -60, 5300), 250_000, 0);
        RadarBlockEntity roofed = Pads.radar(level, new BlockPos(0, -60, 5310), 250_000, 0);
        // Stone ten blocks above the second radar gives it a roof.
        level.setBlockAndUpdate(new BlockPos(0, -50, 5310), Blocks.STONE.defaultBlockState());
        // No clear time, 6000 ticks of weather, raining but not thundering.
        level.setWeatherParameters(0, 6000, true, false);
        Main.tick(server, 2);
        assertEquals(264, open.effectiveRange());
        // The roofed radar keeps double the open radar's range: 528 against 264.
        assertEquals(528, roofed.effectiveRange());
        assertFalse(roofed.isSkyClear());
        assertTrue(open.isSkyClear());
    }

    @Test
    void radarsOfOneChannelLeaveAThreatToTheOneThatClaimedIt() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        RadarBlockEntity a = Pads.radar(level, new BlockPos(0, -60, 5400), 1_000_000, 9);
        RadarBlockEntity b = Pads.radar(level, new BlockPos(3, -60, 5400), 1_000_000, 9);
        // a and b share channel 9, while other is on channel 2.
        RadarBlockEntity other = Pads.radar(level, new BlockPos(6, -60, 5400), 1_000_000, 2);
        inbound(server, 0, 5450);
        // Past the 40-tick active window the claimer keeps it, as each of its scans renews the claim.
        Main.tick(server, 30);
        // Exactly one of a and b counts the threat, while other, on its own channel, still sees
        // it.
        assertEquals(1, a.getDetectedCount() + b.getDetectedCount());
        assertEquals(1, other.getDetectedCount());
    }

    @Test
    void radarsKeepTheirChunksLoadedAsTheOperatorSets() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        TestHost.console(server, "emm radarChunkRadius 2");
        // The radar sits in chunk (100, 400), as 1600 / 16 = 100 and 6400 / 16 = 400.
        Pads.radar(level, new BlockPos(1600, -60, 6400), 100_000, 0);
        Main.tick(server, 2);
        // With rendering off, chunk (102, 400), two chunks east, is not loaded.
        assertFalse(level.hasChunk(102, 400));
        TestHost.console(server, "emm doRadarChunkRendering true");
        Main.tick(server, 2);
        TestHost.console(server, "emm doRadarChunkRendering false");
        TestHost.console(server, "emm radarChunkRadius 0");
        // Chunk (102, 402), within the old radius of 2, is still loaded right after rendering is
        // turned off and the radius set to 0, while (103, 400), three chunks out, is not.
        assertTrue(level.hasChunk(102, 402));
        assertFalse(level.hasChunk(103, 400));
    }
}
