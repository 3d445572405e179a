// Stand-in for Minecraft's DamageSource: kind of damage (message id) with the direct and the
// causing entity.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final String msgId;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public String getMsgId() {
        return msgId;
    }

    /** The entity responsible (the shooter), else the direct entity. */
    public Entity getEntity() {
        return causingEntity;
    }

    public Vec3 getSourcePosition() {
        return directEntity != null ? directEntity.position() : null;
    }

    @Override
    public String toString() {
        return "DamageSource(" + msgId + ")";
    }
}
