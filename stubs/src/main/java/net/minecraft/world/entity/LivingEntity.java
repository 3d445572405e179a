// Stand-in for Minecraft's LivingEntity: health, damage with hurt cooldown, death, knockback,
// equipment slots and item use (start, count down, release).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float lastHurt;
    public int invulnerableTime;
    public int deathTime;
    private boolean dead;
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        // This stub always returns the attribute's default value; the game reads the entity's
        // attribute map, so base values and modifiers set there are ignored here.
        return attribute.value().getDefaultValue();
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    /**
     * Within the 10 ticks after a hit only the part of a stronger hit above the last one counts.
     * A hit from an entity (other than an explosion) pushes this one away from it.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || isDeadOrDying() || amount <= 0.0F) {
            return false;
        }
        float dealt;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            dealt = amount - lastHurt;
        } else {
            dealt = amount;
            invulnerableTime = 20;
        }
        lastHurt = amount;
        // Damage in this stub is not reduced by armour, enchantments or effects, as it is in the
        // game.
        setHealth(health - dealt);
        Vec3 from = source.getSourcePosition();
        // Explosions push entities themselves, as in the game.
        if (from != null && !source.getMsgId().equals("explosion")) {
            knockback(0.4, from.x - getX(), from.z - getZ());
        }
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    public void die(DamageSource source) {
        if (!dead) {
            // This stub only flags the death and prints it; the game's die also drops loot and
            // reports the death.
            dead = true;
            System.out.println("[entity] " + getName().getString() + " died (" + source.getMsgId() + ")");
        }
    }

    /** Pushes away from direction (x, z) (pointing at the attacker) by the given strength. */
    public void knockback(double strength, double x, double z) {
        double len = Math.sqrt(x * x + z * z);
        if (strength <= 0.0 || len < 1.0E-5) {
            return;
        }
        hasImpulse = true;
        Vec3 v = getDeltaMovement();
        // Knockback resistance does not scale the strength in this stub, unlike the game.
        double push = strength / len;
        double y = onGround() ? Math.min(0.4, v.y / 2.0 + strength) : v.y;
        setDeltaMovement(v.x / 2.0 - x * push, y, v.z / 2.0 - z * push);
    }

    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        if (isUsingItem() && --useItemRemaining <= 0) {
            stopUsingItem();
        }
        if (dead && ++deathTime >= 20) {
            remove(RemovalReason.KILLED);
        }
        travel();
    }

    /** Falls and slides: gravity 0.08, air drag 0.98, ground friction 0.546, blocked by blocks. */
    protected void travel() {
        Vec3 v = getDeltaMovement();
        move(v);
        double friction = onGround() ? 0.6 * 0.91 : 0.91;
        v = getDeltaMovement();
        if (!isNoGravity()) {
            v = v.add(0.0, -0.08, 0.0);
        }
        setDeltaMovement(v.x * friction, v.y * 0.98, v.z * friction);
    }

    // ---- equipment and hands ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    // ---- item use (hold right-click) ----

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && !isUsingItem()) {
            useItem = stack;
            useItemRemaining = stack.getUseDuration(this);
        }
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    /** Letting go of the use button: the item's releaseUsing gets the ticks still left. */
    public void releaseUsingItem() {
        if (isUsingItem()) {
            useItem.releaseUsing(level(), this, useItemRemaining);
        }
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }
}
