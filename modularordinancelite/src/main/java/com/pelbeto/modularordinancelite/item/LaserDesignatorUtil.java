/*
 * Stores a laser designator's state in the item stack's custom data: one optional target point and
 * a list of linked block positions. tryDesignate needs a charge of at least CHARGE_TICKS, casts a
 * ray from the player's eyes, projects the hit point out of any Sable sub-level and saves it
 * through setTarget. Each reader fetches the stack's CustomData and returns a default when it is
 * absent. Each writer starts from getOrCreateTag, edits that tag and stores it back with
 * stack.set, because only that call changes what the stack holds. Links are compound entries with
 * int keys x, y and z.
 */
package com.pelbeto.modularordinancelite.item;

import com.pelbeto.modularordinancelite.compat.sable.SableWorldPos;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class LaserDesignatorUtil {
    /** Maximum block reach for laser designation (crosshair ray). */
    public static final double RAYCAST_REACH = 1024.0D;
    /** Tick threshold (30 ticks = 1.5s at 20TPS) required to designate. */
    public static final int CHARGE_TICKS = 30;

    private static final String KEY_HAS_TARGET = "designator_has_target";
    private static final String KEY_TX = "designator_tx";
    private static final String KEY_TY = "designator_ty";
    private static final String KEY_TZ = "designator_tz";
    private static final String KEY_LINKS = "designator_links";

    private LaserDesignatorUtil() {
    }

    /**
     * Raycasts the crosshair and locks the hit as the item's target.
     *
     * @return {@code true} if the designation succeeded, {@code false} if the charge
     *         was shorter than {@link #CHARGE_TICKS} or no block was under the
     *         crosshair within {@link #RAYCAST_REACH} blocks.
     */
    public static boolean tryDesignate(Level level, Player player, ItemStack stack, int chargeTime) {
        // A short charge fails silently, with no message or sound, unlike the missed-ray case
        // below.
        if (chargeTime < CHARGE_TICKS) {
            return false;
        }

        Vec3 eyePos = player.getEyePosition(1.0F);
        Vec3 look = player.getViewVector(1.0F);
        // The end point lies RAYCAST_REACH blocks along the view vector; with the eye at (0, 64,
        // 0) looking along +Z it is (0, 64, 1024).
        Vec3 reach = eyePos.add(look.x * RAYCAST_REACH, look.y * RAYCAST_REACH, look.z * RAYCAST_REACH);

        // The ray stops on collision shapes and passes through fluids. It does the same
        // 1024-block reach check as the debug wand.
        ClipContext ctx = new ClipContext(eyePos, reach,
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player);
        BlockHitResult hit = level.clip(ctx);

        // A ray that reaches its end without touching a block gives a MISS result, which is
        // reported on the action bar (the true flag) and fails.
        if (hit.getType() != HitResult.Type.BLOCK) {
            player.displayClientMessage(
                net.minecraft.network.chat.Component.literal("No target in crosshair (max 1024b)")
                    .withStyle(net.minecraft.ChatFormatting.RED), true);
            return false;
        }

        // The hit point may be in a sub-level's local frame, so the target stored here is the
        // projected world position and readers of getTarget need no Sable lookup.
        Vec3 target = SableWorldPos.worldPosition(level, hit.getLocation());
        setTarget(stack, target.x, target.y, target.z);
        // A null player argument sends the sound to every nearby listener, the designating player
        // included.
        level.playSound(null, player.blockPosition(),
            net.minecraft.sounds.SoundEvents.EXPERIENCE_ORB_PICKUP,
            net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.5F);
        player.displayClientMessage(
            net.minecraft.network.chat.Component.literal("Target locked: ")
                .append(net.minecraft.network.chat.Component.literal(
                    String.format("%d, %d, %d",
                        (int) Math.round(target.x),
                        (int) Math.round(target.y),
                        (int) Math.round(target.z)))
                    .withStyle(net.minecraft.ChatFormatting.AQUA)), true);
        return true;
    }

    public static boolean hasTarget(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) {
            return false;
        }
        // getBoolean yields false for a missing key, so custom data without the flag counts as no
        // target.
        return data.copyTag().getBoolean(KEY_HAS_TARGET);
    }

    /** @return target coords or {@code null} when no target is set */
    public static double[] getTarget(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) {
            return null;
        }
        CompoundTag tag = data.copyTag();
        if (!tag.getBoolean(KEY_HAS_TARGET)) {
            return null;
        }
        return new double[] {
            tag.getDouble(KEY_TX),
            tag.getDouble(KEY_TY),
            tag.getDouble(KEY_TZ)
        };
    }

    public static void setTarget(ItemStack stack, double x, double y, double z) {
        CompoundTag tag = getOrCreateTag(stack);
        tag.putBoolean(KEY_HAS_TARGET, true);
        tag.putDouble(KEY_TX, x);
        tag.putDouble(KEY_TY, y);
        tag.putDouble(KEY_TZ, z);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static void clearTarget(ItemStack stack) {
        CompoundTag tag = getOrCreateTag(stack);
        // The flag is kept as false rather than removed, and other custom data, including links,
        // is left as it was.
        tag.putBoolean(KEY_HAS_TARGET, false);
        tag.remove(KEY_TX);
        tag.remove(KEY_TY);
        tag.remove(KEY_TZ);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /** @return list of {x, y, z} block positions already linked */
    public static List<long[]> getLinks(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) {
            return List.of();
        }
        CompoundTag tag = data.copyTag();
        if (!tag.contains(KEY_LINKS, Tag.TAG_LIST)) {
            return List.of();
        }
        ListTag list = tag.getList(KEY_LINKS, Tag.TAG_COMPOUND);
        List<long[]> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // Coordinates are stored as ints and widened to long here; entries come back in list
            // order, which is the order addLink appended them.
            out.add(new long[] {
                entry.getInt("x"),
                entry.getInt("y"),
                entry.getInt("z")
            });
        }
        return out;
    }

    /**
     * Adds a link if not already present. Returns {@code true} if a new link was
     * added, {@code false} if the position was already in the list.
     */
    public static boolean addLink(ItemStack stack, int x, int y, int z) {
        // The int arguments widen to compare with the long entries; the tag is then read again for
        // the write.
        for (long[] existing : getLinks(stack)) {
            if (existing[0] == x && existing[1] == y && existing[2] == z) {
                return false;
            }
        }
        CompoundTag tag = getOrCreateTag(stack);
        ListTag list = tag.contains(KEY_LINKS, Tag.TAG_LIST)
            ? tag.getList(KEY_LINKS, Tag.TAG_COMPOUND)
            : new ListTag();
        CompoundTag entry = new CompoundTag();
        entry.putInt("x", x);
        entry.putInt("y", y);
        entry.putInt("z", z);
        list.add(entry);
        tag.put(KEY_LINKS, list);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return true;
    }

    public static boolean removeLink(ItemStack stack, int x, int y, int z) {
        CompoundTag tag = getOrCreateTag(stack);
        if (!tag.contains(KEY_LINKS, Tag.TAG_LIST)) {
            return false;
        }
        ListTag list = tag.getList(KEY_LINKS, Tag.TAG_COMPOUND);
        boolean removed = false;
        // Walking from the end lets list.remove(i) run without shifting entries still to be
        // checked, so every matching entry is removed, duplicates included.
        for (int i = list.size() - 1; i >= 0; i--) {
            CompoundTag entry = list.getCompound(i);
            if (entry.getInt("x") == x && entry.getInt("y") == y && entry.getInt("z") == z) {
                list.remove(i);
                removed = true;
            }
        }
        // When nothing matched, the stack is left untouched and false is returned.
        if (removed) {
            tag.put(KEY_LINKS, list);
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
        return removed;
    }

    /**
     * Returns the existing custom data tag or a new empty one; callers must write their edits back
     * with stack.set.
     */
    private static CompoundTag getOrCreateTag(ItemStack stack) {
        CustomData existing = stack.get(DataComponents.CUSTOM_DATA);
        return existing != null ? existing.copyTag() : new CompoundTag();
    }
}
