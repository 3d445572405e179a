// Stand-in for Minecraft's DamageSources: factory of the damage sources a level hands out.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    private final DamageSource generic = new DamageSource("generic", null, null);
    private final DamageSource onFire = new DamageSource("onFire", null, null);

    public DamageSource generic() {
        return generic;
    }

    public DamageSource onFire() {
        return onFire;
    }

    /**
     * In this stub every explosion gets the message id "explosion"; Minecraft uses
     * "explosion.player" when both source and owner are non-null.
     */
    public DamageSource explosion(Entity source, Entity owner) {
        return new DamageSource("explosion", source, owner);
    }

    public DamageSource mobProjectile(Entity projectile, LivingEntity owner) {
        return new DamageSource("mob", projectile, owner);
    }

    public DamageSource arrow(Entity arrow, Entity owner) {
        return new DamageSource("arrow", arrow, owner);
    }
}
