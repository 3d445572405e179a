package com.pelbeto.modularordinancelite.modular.warhead;

import com.pelbeto.modularordinancelite.explosion.ExplosionRequest;

/**
 * Single explosion of {@code ctx.power()} strength at {@code ctx.detonationY()}.
 * The {@code bunkerBuster} flag is honoured by {@code DetonateContext} itself:
 * when set, the detonation point is offset 3 blocks downward.
 */
public class StandardWarheadBehaviour implements WarheadBehaviour {
    @Override
    public void onDetonate(DetonateContext ctx) {
        // No fragment, debris or scorch overrides are set here, unlike the incendiary pop.
        ExplosionRequest.builder(ctx.power())
                .at(ctx.level(), ctx.x(), ctx.detonationY(), ctx.z())
                .source(ctx.source())
                .cause(ctx.cause())
                .detonate();
    }
}
