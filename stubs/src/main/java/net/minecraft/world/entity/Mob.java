// Stand-in for Minecraft's Mob: base class of AI-driven living entities (minimal; H2 extends it).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }
}
