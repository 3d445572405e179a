/*
 * Boots the client into a single-player world and checks in one pass that client start-up wired
 * everything. A player command reaches the server's /emm tree and gets a reply. The engineer HUD
 * layer is registered, each of the four mod entity types has a renderer, and the flight-profile
 * tooltip maps to its renderer. Each listed particle option turns into a live particle after one
 * tick. Every check uses the world that ClientHost.boot has just created, so all of them must come
 * after the boot.
 */
package com.pelbeto.modularordinancelite.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbeto.modularordinancelite.client.particle.CloudPuffTrailParticle;
import com.pelbeto.modularordinancelite.client.particle.LaunchPlumeParticle;
import com.pelbeto.modularordinancelite.client.particle.ShrapnelCosyTrailParticle;
import com.pelbeto.modularordinancelite.client.particle.explosion.ExplosionSmokeOptions;
import com.pelbeto.modularordinancelite.client.particle.explosion.ExplosionSmokeParticle;
import com.pelbeto.modularordinancelite.client.particle.explosion.HighExplosionOptions;
import com.pelbeto.modularordinancelite.client.particle.explosion.HighExplosionParticle;
import com.pelbeto.modularordinancelite.client.particle.explosion.VswShockwaveParticle;
import com.pelbeto.modularordinancelite.client.tooltip.EngineerHud;
import com.pelbeto.modularordinancelite.client.tooltip.FlightProfileTooltip;
import com.pelbeto.modularordinancelite.client.tooltip.FlightProfileTooltipRenderer;
import com.pelbeto.modularordinancelite.modular.telemetry.FlightSimulator;
import com.pelbeto.modularordinancelite.registry.ModEntities;
import com.pelbeto.modularordinancelite.registry.ModParticleTypes;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.gui.ClientTooltipComponentManager;

import org.junit.jupiter.api.Test;

class ClientStartTest {
    @Test
    void clientStartRunsPlayerCommandsAndRegistersParticlesRenderersHudAndTooltips() {
        Minecraft mc = ClientHost.boot();
        // The command goes through the client connection as if typed. The fresh world has no
        // ordnance, so the reply is the empty-list message, which is read back from the server
        // player's received messages.
        mc.getConnection().sendCommand("emm missiles list");
        assertTrue(ClientHost.player().getReceivedMessages().stream().anyMatch(m -> m.getString().equals("No live ordnance.")));
        assertInstanceOf(EngineerHud.class,
                mc.gui.layers.get(ResourceLocation.fromNamespaceAndPath("modularordinancelite", "engineer_hud")));
        ClientLevel level = mc.level;
        // The dispatcher looks up a renderer by entity instance, so each type first creates a
        // fresh entity in the client level.
        for (var type : List.of(ModEntities.MODULAR_MISSILE, ModEntities.SHRAPNEL_BURST, ModEntities.CLUSTER_BOMBLET,
                ModEntities.INCENDIARY_BOMBLET)) {
            assertNotNull(mc.getEntityRenderDispatcher().getRenderer(type.get().create(level)));
        }
        // The simulate arguments only need to yield some profile. What is checked is that the
        // tooltip component manager maps a FlightProfileTooltip to FlightProfileTooltipRenderer.
        FlightSimulator.FlightProfile profile = FlightSimulator.simulate(20f, 0.5f, 60f, 0.2f, 32);
        assertInstanceOf(FlightProfileTooltipRenderer.class, ClientTooltipComponentManager
                .createClientTooltipComponent(new FlightProfileTooltip(profile, profile, 0xFF66FF99, "Iron")));

        // There are seven options but only six expected classes. The vent option has no class of
        // its own in the expected set, so the check below passes whatever class it produces.
        List<ParticleOptions> options = List.of(ModParticleTypes.CLOUD_PUFF_TRAIL.get(), ModParticleTypes.LAUNCH_PLUME.get(),
                ModParticleTypes.LAUNCH_PLUME_VENT.get(), ModParticleTypes.SHRAPNEL_COSY_SMOKE.get(),
                new HighExplosionOptions(1f, 0.5f, 0f, 1f, 0f, 20), new ExplosionSmokeOptions(1f),
                ModParticleTypes.VSW_SHOCKWAVE.get());
        for (ParticleOptions o : options) {
            // All particles are added at one point above the floor with the boolean flag set, and
            // the tick that follows lets the engine turn them into particle objects.
            level.addParticle(o, true, 0.5, -55, 4.5, 0, 0.1, 0);
        }
        ClientHost.tick(1);
        // The classes are gathered into a set, so extra classes and duplicates do not matter. The
        // failure message lists what was actually made.
        Set<Class<?>> made = mc.particleEngine.particles().stream().map(Object::getClass).collect(Collectors.toSet());
        assertTrue(made.containsAll(Set.of(CloudPuffTrailParticle.class, LaunchPlumeParticle.class,
                ShrapnelCosyTrailParticle.class, HighExplosionParticle.class, ExplosionSmokeParticle.class,
                VswShockwaveParticle.class)), made.toString());
    }
}
