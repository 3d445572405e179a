/*
 * Client-only entry point that registers the mod's visuals. The constructor exposes a NeoForge
 * config screen, and static subscribers, which run when NeoForge fires each client event, register
 * particle providers, entity renderers, the flight-profile tooltip factory, a HUD layer and the
 * goggles model layer. The goggles model layer is registered in RegisterLayerDefinitions, which
 * fires before AddLayers. That ordering lets the EntityModelSet handed to each
 * EngineerGogglesLayer include it when goggles are attached to player renderers and humanoid mob
 * renderers.
 */
package com.pelbeto.modularordinancelite;

import com.pelbeto.modularordinancelite.client.particle.CloudPuffTrailParticle;
import com.pelbeto.modularordinancelite.client.particle.LaunchPlumeParticle;
import com.pelbeto.modularordinancelite.client.particle.ShrapnelCosyTrailParticle;
import com.pelbeto.modularordinancelite.client.particle.explosion.ExplosionSmokeParticle;
import com.pelbeto.modularordinancelite.client.particle.explosion.HighExplosionParticle;
import com.pelbeto.modularordinancelite.client.particle.explosion.VswShockwaveParticle;
import com.pelbeto.modularordinancelite.client.renderer.ClusterBombletRenderer;
import com.pelbeto.modularordinancelite.client.renderer.EngineerGogglesLayer;
import com.pelbeto.modularordinancelite.client.renderer.EngineerGogglesModel;
import com.pelbeto.modularordinancelite.client.renderer.ModularMissileRenderer;
import com.pelbeto.modularordinancelite.client.renderer.ShrapnelBurstRenderer;
import com.pelbeto.modularordinancelite.client.tooltip.EngineerHud;
import com.pelbeto.modularordinancelite.client.tooltip.FlightProfileTooltip;
import com.pelbeto.modularordinancelite.client.tooltip.FlightProfileTooltipRenderer;
import com.pelbeto.modularordinancelite.registry.ModEntities;
import com.pelbeto.modularordinancelite.registry.ModParticleTypes;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

// This class will not load on dedicated servers. Accessing client side code from here is safe.
@Mod(value = ModularOrdinanceLite.MODID, dist = Dist.CLIENT)
// You can use EventBusSubscriber to automatically register all static methods in the class annotated with @SubscribeEvent
@EventBusSubscriber(modid = ModularOrdinanceLite.MODID, value = Dist.CLIENT)
public class ModularOrdinanceLiteClient {
    public ModularOrdinanceLiteClient(ModContainer container) {
        // Allows NeoForge to create a config screen for this mod's configs.
        // The config screen is accessed by going to the Mods screen > clicking on your mod > clicking on config.
        // Do not forget to add translations for your config options to the en_us.json file.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    @SubscribeEvent
    static void onRegisterParticles(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ModParticleTypes.CLOUD_PUFF_TRAIL.get(), CloudPuffTrailParticle::provider);
        event.registerSpriteSet(ModParticleTypes.LAUNCH_PLUME.get(), LaunchPlumeParticle::provider);
        // Launch-plume and vent particles share one particle class and differ only by the provider
        // factory used.
        event.registerSpriteSet(ModParticleTypes.LAUNCH_PLUME_VENT.get(), LaunchPlumeParticle::ventProvider);
        event.registerSpriteSet(ModParticleTypes.SHRAPNEL_COSY_SMOKE.get(), ShrapnelCosyTrailParticle::provider);
        event.registerSpriteSet(ModParticleTypes.HIGH_EXPLOSION.get(), HighExplosionParticle::provider);
        event.registerSpriteSet(ModParticleTypes.EXPLOSION_SMOKE.get(), ExplosionSmokeParticle::provider);
        event.registerSpriteSet(ModParticleTypes.VSW_SHOCKWAVE.get(), VswShockwaveParticle::provider);
    }

    @SubscribeEvent
    static void onRegisterEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The renderer factories are method references, so renderer instances are only created
        // when the game builds its renderers.
        event.registerEntityRenderer(ModEntities.MODULAR_MISSILE.get(), ModularMissileRenderer::new);
        event.registerEntityRenderer(ModEntities.SHRAPNEL_BURST.get(), ShrapnelBurstRenderer::new);
        // Cluster and incendiary bomblets share one renderer.
        event.registerEntityRenderer(ModEntities.CLUSTER_BOMBLET.get(), ClusterBombletRenderer::new);
        event.registerEntityRenderer(ModEntities.INCENDIARY_BOMBLET.get(), ClusterBombletRenderer::new);
    }

    @SubscribeEvent
    static void onRegisterTooltipComponents(RegisterClientTooltipComponentFactoriesEvent event) {
        // This maps the FlightProfileTooltip data class to its client renderer, so item tooltips
        // carrying that component are drawn by FlightProfileTooltipRenderer.
        event.register(
                FlightProfileTooltip.class,
                FlightProfileTooltipRenderer::new);
    }

    @SubscribeEvent
    static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        // registerAboveAll draws the HUD after every other GUI layer, and its id is namespaced
        // with MODID to keep it unique.
        event.registerAboveAll(
                ResourceLocation.fromNamespaceAndPath(
                        ModularOrdinanceLite.MODID, "engineer_hud"),
                new EngineerHud());
    }

    @SubscribeEvent
    static void onRegisterLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Pairs the EngineerGogglesModel.LAYER location with the factory that builds its mesh, so
        // the baked model is available from the model set later.
        event.registerLayerDefinition(
                EngineerGogglesModel.LAYER,
                EngineerGogglesModel::createLayer);
    }

    @SubscribeEvent
    static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // Goggles render on every humanoid: the local player, all other
        // players (regardless of skin), and any compatible-model mobs.
        EntityModelSet models = event.getEntityModels();

        // Each player skin model has its own PlayerRenderer, so the goggles layer is added once
        // per skin model.
        for (PlayerSkin.Model skin : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(skin);
            // A skin model with no renderer is skipped instead of failing.
            if (renderer != null) {
                renderer.addLayer(new EngineerGogglesLayer<>(renderer, models));
            }
        }

        // Walk every entity type and grab any HumanoidMobRenderer that uses a
        // humanoid model.
        for (EntityType<?> type : event.getEntityTypes()) {
            // If a type has no renderer, the instanceof test below is false, so such types are
            // skipped.
            EntityRenderer<?> renderer = event.getRenderer(type);
            // Only renderers of class HumanoidMobRenderer are matched; other living-entity
            // renderers get no goggles even if their model is humanoid.
            if (renderer instanceof HumanoidMobRenderer<?, ?> hmr) {
                attachGogglesToHumanoid(hmr, models);
            }
        }
    }

    /** Wires a {@link EngineerGogglesLayer} onto a humanoid mob renderer. */
    private static <T extends net.minecraft.world.entity.LivingEntity, M extends HumanoidModel<T>>
    void attachGogglesToHumanoid(
            LivingEntityRenderer<?, ?> rawRenderer,
            EntityModelSet models) {
        // This runtime check stands in for the M extends HumanoidModel<T> bound before the
        // unchecked cast below.
        if (!(rawRenderer.getModel() instanceof HumanoidModel)) return;
        @SuppressWarnings("unchecked")
        LivingEntityRenderer<T, M> typed =
                (LivingEntityRenderer<T, M>) (Object) rawRenderer;
        // addLayer appends to the renderer's existing layer list, so the goggles render after the
        // layers already added.
        typed.addLayer(new EngineerGogglesLayer<>(typed, models));
    }
}
