// Stand-in for Minecraft's Attributes: the attribute constants the mod and host read.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public class Attributes {
    public static final Holder<Attribute> MAX_HEALTH =
            Holder.direct(new Attribute("attribute.name.generic.max_health", 20.0));
    public static final Holder<Attribute> EXPLOSION_KNOCKBACK_RESISTANCE =
            Holder.direct(new Attribute("attribute.name.generic.explosion_knockback_resistance", 0.0));
}
