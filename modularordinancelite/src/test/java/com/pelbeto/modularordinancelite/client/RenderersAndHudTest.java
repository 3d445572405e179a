/*
 * Checks how the client draws the mod's parts in a fresh single-player world. A launched missile
 * is drawn block by block from its assembly, and the goggles layer is drawn on another player. The
 * engineer HUD shows its texts and fills only while goggles are worn, and it reports build faults.
 * The upgrade card's tooltip shows the flight-profile chart. The checks read what the last frame
 * recorded: block-renderer draws, buffer vertices, and GUI texts and fills.
 */
package com.pelbeto.modularordinancelite.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbeto.modularordinancelite.client.renderer.EngineerGogglesModel;
import com.pelbeto.modularordinancelite.registry.ModBlocks;
import com.pelbeto.modularordinancelite.registry.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RenderersAndHudTest {
    private Minecraft mc;
    private ServerLevel level;

    @BeforeEach
    void start() {
        mc = ClientHost.boot();
        level = ClientHost.level();
    }

    /** Thruster on the floor at z = 2 in front of the player, then the given parts stacked on it. */
    private void build(Block... parts) {
        // Parts go upward from y -59 and overwrite what was there. For example, seven parts fill y
        // -59 to -53, replacing an earlier build rather than adding beside it.
        level.setBlockAndUpdate(new BlockPos(0, -60, 2), ModBlocks.THRUSTER.get().defaultBlockState());
        for (int i = 0; i < parts.length; i++) {
            level.setBlockAndUpdate(new BlockPos(0, -59 + i, 2), parts[i].defaultBlockState());
        }
    }

    private List<String> hudText() {
        return mc.gui.lastFrame().texts.stream().map(GuiGraphics.Text::text).toList();
    }

    @Test
    void launchedMissileIsDrawnFromItsAssemblyStates() {
        build(ModBlocks.TANK.get(), ModBlocks.IRON_WARHEAD.get());
        // The redstone block beside the thruster launches the missile. Three ticks later, the
        // block renderer must have drawn exactly the three assembly states, bottom to top.
        level.setBlockAndUpdate(new BlockPos(1, -60, 2), Blocks.REDSTONE_BLOCK.defaultBlockState());
        ClientHost.tick(3);
        List<Block> drawn = mc.getBlockRenderer().drawn.stream().map(d -> d.state().getBlock()).toList();
        assertEquals(List.of(ModBlocks.THRUSTER.get(), ModBlocks.TANK.get(), ModBlocks.IRON_WARHEAD.get()), drawn);
    }

    @Test
    void gogglesLayerDrawsOnAnotherPlayerOnlyWhileWorn() {
        ServerPlayer other = new ServerPlayer(level, "Alex");
        // The other player stands a few blocks away, so their model is drawn every frame.
        other.moveTo(3.5, -60, 3.5);
        level.addFreshEntity(other);
        RenderType goggles = RenderType.entityCutoutNoCull(EngineerGogglesModel.TEXTURE);
        ClientHost.tick(1);
        assertTrue(ClientHost.drawn(goggles).isEmpty());
        other.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.ENGINEER_GOGGLES.get()));
        ClientHost.tick(1);
        // Nothing is drawn with the goggles render type until the helmet slot holds the goggles,
        // and then 48 vertices are drawn.
        assertEquals(48, ClientHost.drawn(goggles).size());
    }

    @Test
    void engineerHudShowsTheLookedAtAssemblyOnlyWithGoggles() {
        build(ModBlocks.TANK.get(), ModBlocks.IRON_WARHEAD.get());
        ClientHost.tick(1);
        // Without goggles, the HUD draws no text and no fills at all, even when the player looks
        // at a full assembly.
        assertTrue(mc.gui.lastFrame().texts.isEmpty() && mc.gui.lastFrame().fills.isEmpty());
        ClientHost.player().setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.ENGINEER_GOGGLES.get()));
        ClientHost.tick(1);
        List<String> text = hudText();
        // The title comes first. The labels and the "b/s" unit must all appear, and the speed
        // curve is recognised by its fill colour.
        assertEquals("Missile Engineer", text.get(0));
        assertTrue(text.containsAll(List.of("Total weight:", "Lift power:", "Ready to launch", "b/s")), text.toString());
        assertTrue(mc.gui.lastFrame().fills.stream().anyMatch(f -> f.color() == 0xFF55D7FF), "speed curve");

        // Removing the warhead at y -58 leaves thruster and tank, which the HUD reports as a
        // missing warhead.
        level.setBlockAndUpdate(new BlockPos(0, -58, 2), Blocks.AIR.defaultBlockState());
        ClientHost.tick(1);
        assertTrue(hudText().contains("Missing warhead at front"), hudText().toString());
        // Six tanks and then a warhead exceed the five-tank limit, and the HUD reports it.
        build(ModBlocks.TANK.get(), ModBlocks.TANK.get(), ModBlocks.TANK.get(), ModBlocks.TANK.get(),
                ModBlocks.TANK.get(), ModBlocks.TANK.get(), ModBlocks.IRON_WARHEAD.get());
        ClientHost.tick(1);
        assertTrue(hudText().contains("Too many tanks (max 5)"), hudText().toString());
    }

    @Test
    void upgradeCardTooltipDrawsTheFlightProfileChart() {
        // The tooltip is drawn straight into a new GuiGraphics rather than a frame, so its texts
        // and fills are read from that object. The baseline curve must take more than 20 fills in
        // its colour.
        GuiGraphics g = new GuiGraphics();
        g.renderTooltip(mc.font, new ItemStack(ModItems.NOZZLES[2].get()), 10, 10);
        assertTrue(g.texts.stream().anyMatch(t -> t.text().equals("Speed over time")));
        assertTrue(g.texts.stream().anyMatch(t -> t.text().equals("Copper baseline")));
        assertTrue(g.fills.stream().filter(f -> f.color() == 0xFF8A8A95).count() > 20, "baseline curve");
    }
}
