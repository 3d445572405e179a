// Stand-in for Minecraft's ItemEntity: a dropped item stack that falls (gravity 0.04, drag 0.98,
// ground friction), is picked up by a nearby player once its pickup delay ran out, and despawns
// after 6000 ticks.
package net.minecraft.world.entity.item;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;

    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    /** Spawned with a small random sideways and a 0.2 upward push, as block drops are. */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
        setYRot(random.nextFloat() * 360.0F);
        this.item = stack;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        super.tick();
        if (pickupDelay > 0) {
            pickupDelay--;
        }
        Vec3 v = getDeltaMovement();
        if (!isNoGravity()) {
            v = v.add(0.0, -0.04, 0.0);
        }
        setDeltaMovement(v);
        move(v);
        double friction = onGround() ? 0.6 * 0.98 : 0.98;
        v = getDeltaMovement().multiply(friction, 0.98, friction);
        if (onGround() && v.y < 0.0) {
            v = v.multiply(1.0, -0.5, 1.0);
        }
        setDeltaMovement(v);

        if (!level().isClientSide) {
            for (Player player : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(1.0, 0.5, 1.0))) {
                playerTouch(player);
            }
            if (++age >= LIFETIME) {
                discard();
            }
        }
    }

    /** Moves as much of the stack as fits into the player's inventory once the delay ran out. */
    public void playerTouch(Player player) {
        if (pickupDelay > 0 || player.isSpectator() || isRemoved() || !player.isAlive()) {
            return;
        }
        player.getInventory().add(item);
        if (item.isEmpty()) {
            discard();
        }
    }
}
