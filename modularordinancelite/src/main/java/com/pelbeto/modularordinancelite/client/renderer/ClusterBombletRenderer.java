/*
 * Registers how cluster bomblet entities are drawn: it only overrides the texture lookup, pointing
 * it at the vanilla white texture, and leaves all drawing to the base entity renderer.
 */
package com.pelbeto.modularordinancelite.client.renderer;

import com.pelbeto.modularordinancelite.entity.ClusterBombletEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/** Invisible small projectile; no textured close-up. */
public class ClusterBombletRenderer extends EntityRenderer<ClusterBombletEntity> {

    /**
     * One shared location is returned for every bomblet, so the lookup allocates nothing per
     * frame.
     */
    private static final ResourceLocation EMPTY =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/misc/white.png");

    public ClusterBombletRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(ClusterBombletEntity entity) {
        return EMPTY;
    }
}
