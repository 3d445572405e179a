/*
 * Shares one ExplosionRequest field between two final phase classes, Pre and Post, which differ
 * only in Pre's ICancellableEvent marker; the base is abstract, so only a phase object can be
 * constructed and posted.
 */
package com.pelbeto.modularordinancelite.event;

import com.pelbeto.modularordinancelite.explosion.ExplosionRequest;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Fired around modular warhead blast resolution. Pre is cancellable. */
public abstract class WarheadDetonateEvent extends Event {

    private final ExplosionRequest request;

    /**
     * Protected so that only subclasses such as the nested phases hand the request up.
     */
    protected WarheadDetonateEvent(ExplosionRequest request) {
        this.request = request;
    }

    public ExplosionRequest getRequest() {
        return request;
    }

    public static final class Pre extends WarheadDetonateEvent implements ICancellableEvent {
        public Pre(ExplosionRequest request) {
            super(request);
        }
    }

    public static final class Post extends WarheadDetonateEvent {
        public Post(ExplosionRequest request) {
            super(request);
        }
    }
}
