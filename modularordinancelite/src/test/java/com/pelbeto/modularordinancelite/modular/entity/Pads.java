package com.pelbeto.modularordinancelite.modular.entity;

import com.pelbeto.modularordinancelite.block.MissilePartBlock;
import com.pelbeto.modularordinancelite.event.WarheadDetonateEvent;
import com.pelbeto.modularordinancelite.explosion.ExplosionRequest;
import com.pelbeto.modularordinancelite.modular.block.IronTankBlock;
import com.pelbeto.modularordinancelite.modular.block.IronThrusterBlock;
import com.pelbeto.modularordinancelite.modular.blockentity.MissileProgrammerBlockEntity;
import com.pelbeto.modularordinancelite.modular.blockentity.RadarBlockEntity;
import com.pelbeto.modularordinancelite.modular.tier.TankTier;
import com.pelbeto.modularordinancelite.modular.tier.ThrusterTier;
import com.pelbeto.modularordinancelite.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.energy.IEnergyStorage;

/** Launch pads built as a player would, fired by redstone; warhead blasts recorded. Pads must differ per test (launch cooldowns live per position). */
public final class Pads {
    private static final List<ExplosionRequest> BLASTS = new CopyOnWriteArrayList<>();

    static {
        NeoForge.EVENT_BUS.addListener(WarheadDetonateEvent.Pre.class, e -> BLASTS.add(e.getRequest()));
    }

    private Pads() {
    }

    /** Netherite thruster, one netherite tank and the nose along forward (floor when UP, else wall); a programmer
     *  beside the thruster with the target (may be null) and frequency (0 = none); redstone beside it fires. */
    public static ModularMissileEntity launch(ServerLevel level, BlockPos pad, Direction forward, Block nose, Vec3 target, int freq) {
        AttachFace face = forward == Direction.UP ? AttachFace.FLOOR : AttachFace.WALL;
        Direction facing = forward == Direction.UP ? Direction.NORTH : forward;
        Block[] parts = {ModBlocks.THRUSTER.get(), ModBlocks.TANK.get(), nose};
        for (int i = 0; i < 3; i++) {
            var state = parts[i].defaultBlockState().setValue(MissilePartBlock.FACE, face).setValue(MissilePartBlock.FACING, facing);
            if (i == 0) state = state.setValue(IronThrusterBlock.TIER, ThrusterTier.NETHERITE);
            if (i == 1) state = state.setValue(IronTankBlock.TIER, TankTier.NETHERITE);
            level.setBlockAndUpdate(pad.relative(forward, i), state);
        }
        Direction side = forward.getAxis() == Direction.Axis.X ? Direction.NORTH : Direction.EAST;
        if (target != null || freq > 0) {
            level.setBlockAndUpdate(pad.relative(side), ModBlocks.MISSILE_PROGRAMMER.get().defaultBlockState());
            var programmer = (MissileProgrammerBlockEntity) level.getBlockEntity(pad.relative(side));
            if (target != null) programmer.setTarget(target.x, target.y, target.z);
            if (freq > 0) programmer.setFreqValue(freq);
        }
        level.setBlockAndUpdate(pad.relative(side.getOpposite()), Blocks.REDSTONE_BLOCK.defaultBlockState());
        return level.getEntitiesOfClass(ModularMissileEntity.class, new AABB(pad).inflate(4)).get(0);
    }

    /** A radar fed fe through its energy capability (as a cable would, 10,000 a transfer), on channel freq (0 = none). */
    public static RadarBlockEntity radar(ServerLevel level, BlockPos pos, int fe, int freq) {
        level.setBlockAndUpdate(pos, ModBlocks.RADAR.get().defaultBlockState());
        IEnergyStorage energy = Capabilities.EnergyStorage.BLOCK.getCapability(level, pos, Direction.DOWN);
        for (int left = fe; left > 0; left -= 10_000) energy.receiveEnergy(Math.min(left, 10_000), false);
        var radar = (RadarBlockEntity) level.getBlockEntity(pos);
        if (freq > 0) radar.setFreqValue(freq);
        return radar;
    }

    /** Ticks the server until the missile is gone (at most maxTicks); returns its position, fuel and speed after each tick. */
    public static List<double[]> fly(MinecraftServer server, ModularMissileEntity m, int maxTicks) {
        List<double[]> track = new ArrayList<>();
        for (int i = 0; i < maxTicks && !m.isRemoved(); i++) {
            Main.tick(server, 1);
            track.add(new double[] {m.getX(), m.getY(), m.getZ(), m.currentFuel(), m.getDeltaMovement().length()});
        }
        return track;
    }

    /** Blasts the level's warheads asked for so far (cause, place). */
    public static List<ExplosionRequest> blasts(ServerLevel level) {
        return BLASTS.stream().filter(r -> r.level() == level).toList();
    }
}
