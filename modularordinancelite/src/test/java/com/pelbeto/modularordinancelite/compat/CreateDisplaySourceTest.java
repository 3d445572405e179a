package com.pelbeto.modularordinancelite.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelbeto.modularordinancelite.TestHost;
import com.pelbeto.modularordinancelite.modular.blockentity.RadarBlockEntity;
import com.pelbeto.modularordinancelite.modular.entity.Pads;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;

/** Job 18: a Display Link reading a radar gets the radar source's text. */
class CreateDisplaySourceTest {
    static String read(ServerLevel level, RadarBlockEntity radar) {
        DisplaySource source = DisplaySource.BY_BLOCK_ENTITY.get(radar.getType());
        return source.provideText(new DisplayLinkContext(level, radar.getBlockPos()), new DisplayTargetStats(1, 32))
                .stream().map(MutableComponent::getString).reduce("", String::concat);
    }

    @Test
    void aDisplayLinkOnARadarReadsItsThreats() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        RadarBlockEntity radar = Pads.radar(level, new BlockPos(0, -60, 7000), 1_000_000, 0);
        Main.tick(server, 2);
        assertEquals("THREATS: 0 | RANGE: " + radar.effectiveRange() + "m", read(level, radar));

        TestHost.console(server, "emm spawn copper 0 -60 7050");
        Main.tick(server, 4);
        assertEquals(String.format("THREATS: 1 | NEAREST: %.1fm", radar.getLastNearestDistance()), read(level, radar));
    }
}
