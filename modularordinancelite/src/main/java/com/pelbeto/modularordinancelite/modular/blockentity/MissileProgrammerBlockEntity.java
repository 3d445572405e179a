/*
 * Stores a missile programmer's target point and frequency channel, and saves both to NBT. Every
 * setter calls setChanged when it changes a value, so the next save writes it out. Loading
 * restores the fields and falls back to an older channel key when the current one is absent.
 */
package com.pelbeto.modularordinancelite.modular.blockentity;

import com.pelbeto.modularordinancelite.frequency.Frequency;
import com.pelbeto.modularordinancelite.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity holding the target coordinates and frequency channel programmed
 * into a missile programmer. Both persist across reloads via NBT.
 */
public class MissileProgrammerBlockEntity extends BlockEntity {

    /** Legal frequency range. */
    public static final int FREQ_MIN = 1;
    /**
     * setFreqValue clamps into this range, so it can never store 0. Only loading can restore 0,
     * the "no frequency" value.
     */
    public static final int FREQ_MAX = 9999;

    // Flag: true once a target has been applied. Stored as an explicit flag so
    // (0, 0, 0) can be a real target.
    private boolean hasTarget = false;
    /**
     * Coordinates are meaningful only while hasTarget is true.
     */
    private double tx = 0.0;
    private double ty = 0.0;
    private double tz = 0.0;
    // 0 = no frequency. 1..9999 = integer channel.
    private int freqValue = 0;

    private static final String NBT_HAS_TGT  = "HasTarget";
    private static final String NBT_TX       = "TargetX";
    private static final String NBT_TY       = "TargetY";
    private static final String NBT_TZ       = "TargetZ";
    private static final String NBT_FREQ_VALUE = "FreqValue";

    public MissileProgrammerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MISSILE_PROGRAMMER.get(), pos, state);
    }

    // ── Read ────────────────────────────────────────────────────────────────

    public boolean hasTarget() { return hasTarget; }
    public double targetX() { return tx; }
    public double targetY() { return ty; }
    public double targetZ() { return tz; }

    // ── Write (marks dirty) ─────────────────────────────────────────────────

    public void setTarget(double x, double y, double z) {
        this.hasTarget = true;
        this.tx = x;
        this.ty = y;
        this.tz = z;
        setChanged();
    }

    public void clearTarget() {
        // setTarget also sets hasTarget to true, so the flag must be cleared after this call and
        // not before it.
        setTarget(0, 0, 0); // zeros the coordinates
        this.hasTarget = false;
    }

    // Integer accessors, rounded to the nearest block.
    public int targetXInt() { return (int) Math.round(tx); }
    public int targetYInt() { return (int) Math.round(ty); }
    public int targetZInt() { return (int) Math.round(tz); }

    /**
     * Each single-axis setter leaves the other two axes as they were. After clearTarget,
     * setTargetX(5) gives a target of (5, 0, 0) with hasTarget true.
     */
    public void setTargetX(int v) { this.tx = v; this.hasTarget = true; setChanged(); }
    public void setTargetY(int v) { this.ty = v; this.hasTarget = true; setChanged(); }
    public void setTargetZ(int v) { this.tz = v; this.hasTarget = true; setChanged(); }

    /** Current programmed frequency channel. */
    public Frequency frequency() { return Frequency.of(freqValue); }

    /** Raw channel int (0 = none, 1..9999 = set). */
    public int freqValue() { return freqValue; }

    public void setFreqValue(int v) {
        // For example, setFreqValue(0) stores 1 and setFreqValue(12000) stores 9999.
        int clamped = Math.max(FREQ_MIN, Math.min(FREQ_MAX, v));
        // The block is marked dirty only on a real change, so repeated writes of the same channel
        // do not force a save.
        if (clamped != freqValue) {
            freqValue = clamped;
            setChanged();
        }
    }

    // ── NBT ─────────────────────────────────────────────────────────────────

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean(NBT_HAS_TGT, hasTarget);
        tag.putDouble(NBT_TX, tx);
        tag.putDouble(NBT_TY, ty);
        tag.putDouble(NBT_TZ, tz);
        tag.putInt(NBT_FREQ_VALUE, freqValue);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // CompoundTag getters return false or 0.0 for missing keys, so a tag without target data
        // loads as no target at the origin.
        hasTarget = tag.getBoolean(NBT_HAS_TGT);
        tx = tag.getDouble(NBT_TX);
        ty = tag.getDouble(NBT_TY);
        tz = tag.getDouble(NBT_TZ);
        // FreqValue wins over the legacy FreqSlider key.
        if (tag.contains(NBT_FREQ_VALUE)) {
            freqValue = clampStoredFreq(tag.getInt(NBT_FREQ_VALUE));
        } else if (tag.contains("FreqSlider")) {
            freqValue = clampStoredFreq(tag.getInt("FreqSlider"));
        } else {
            // With neither key present, the channel resets to 0 rather than keeping the value
            // already held by this object.
            freqValue = 0;
        }
    }

    private static int clampStoredFreq(int raw) {
        // A stored 0 stays as "no frequency", while other values are clamped: -5 becomes 1 and
        // 20000 becomes 9999.
        if (raw == 0) return 0;
        return Math.max(FREQ_MIN, Math.min(FREQ_MAX, raw));
    }
}
