/*
 * Checks assembly and launch of stacked missile parts. The static helpers build a column of parts
 * from a pad, pulse redstone next to the thruster, and list missile entities. The tests cover a
 * hand-built wall assembly that launches and flies, invalid or too-heavy stacks that report their
 * validation result and stay in place, and an unfuelled stack that queues a blast on its pad. They
 * also check the short cooldown a pad keeps after a launch.
 */
package com.pelbeto.modularordinancelite.modular.assembly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbeto.modularordinancelite.Config;
import com.pelbeto.modularordinancelite.TestHost;
import com.pelbeto.modularordinancelite.block.MissilePartBlock;
import com.pelbeto.modularordinancelite.event.MissileLaunchEvent;
import com.pelbeto.modularordinancelite.explosion.ExplosionRequest;
import com.pelbeto.modularordinancelite.modular.assembly.AssemblyValidator.Result;
import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;
import com.pelbeto.modularordinancelite.modular.entity.Pads;
import com.pelbeto.modularordinancelite.registry.ModBlocks;
import com.pelbeto.modularordinancelite.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

class AssembleAndLaunchTest {
    /** Parts standing on the floor (forward UP) or hanging from the ceiling (DOWN). Pads differ per test (and from
     *  other tests'): the mod keeps launch cooldowns per position for the whole JVM. */
    static BlockPos column(ServerLevel level, BlockPos pad, Direction forward, Block... parts) {
        // Parts facing up are attached to the floor and parts facing down to the ceiling; other
        // directions are treated as ceiling.
        AttachFace face = forward == Direction.UP ? AttachFace.FLOOR : AttachFace.CEILING;
        // Part i goes i blocks from the pad along forward, so parts[0], the thruster, sits on the
        // pad itself.
        for (int i = 0; i < parts.length; i++)
            level.setBlockAndUpdate(pad.relative(forward, i), parts[i].defaultBlockState().setValue(MissilePartBlock.FACE, face));
        return pad;
    }

    static void toggleRedstone(ServerLevel level, BlockPos thruster) {
        // Clearing the block first makes the redstone block a fresh power change even when one was
        // already there from an earlier toggle.
        level.setBlockAndUpdate(thruster.relative(Direction.EAST), Blocks.AIR.defaultBlockState());
        level.setBlockAndUpdate(thruster.relative(Direction.EAST), Blocks.REDSTONE_BLOCK.defaultBlockState());
    }

    static List<ModularMissileEntity> missiles(ServerLevel level) {
        return level.getEntitiesOfClass(ModularMissileEntity.class, new AABB(-999, -64, -999, 999, 999, 999));
    }

    @Test
    void redstoneOnTheThrusterOfAHandBuiltWallAssemblyLaunchesIt() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        ServerPlayer builder = TestHost.player(level, "Builder", 0.5, -60, -27.5);
        // Parts are placed against the east face of this stone, each on the east face of the last,
        // so they end up at x 1, 2 and 3 on z -31.
        BlockPos wall = new BlockPos(0, -60, -31);
        level.setBlockAndUpdate(wall, Blocks.STONE.defaultBlockState());
        for (ItemLike part : List.of(ModItems.THRUSTER.get(), ModItems.TANK.get(), ModItems.COPPER_WARHEAD.get())) {
            builder.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(part));
            builder.gameMode.useItemOn(builder, level, builder.getItemInHand(InteractionHand.MAIN_HAND),
                    InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(wall), Direction.EAST, wall, false));
            wall = wall.relative(Direction.EAST);
        }
        List<MissileLaunchEvent> launches = new ArrayList<>();
        NeoForge.EVENT_BUS.addListener(MissileLaunchEvent.class, launches::add);

        // The redstone block sits on the south side of the thruster at (1, -60, -31).
        level.setBlockAndUpdate(new BlockPos(1, -60, -30), Blocks.REDSTONE_BLOCK.defaultBlockState());

        ModularMissileEntity missile = missiles(level).get(0);
        assertSame(missile, launches.get(0).getMissile());
        assertEquals(16, launches.get(0).getStats().totalFuel());
        assertEquals(3, missile.getAssemblyStates().size());
        // Launching takes the three part blocks out of the world; their states travel with the
        // missile.
        for (int x = 1; x <= 3; x++) assertTrue(level.getBlockState(new BlockPos(x, -60, -31)).isAir());
        Main.tick(server, 6);
        // Six ticks after launch the missile has flown east past x 6, the way the thruster faces.
        assertTrue(missile.getX() > 6, "flew east to " + missile.getX());
    }

    @Test
    void invalidOrUnderpoweredAssembliesGiveTheirReasonAndStayInPlace() {
        ServerLevel level = TestHost.start().overworld();
        Block th = ModBlocks.THRUSTER.get(), tk = ModBlocks.TANK.get(), wh = ModBlocks.IRON_WARHEAD.get();
        Map<Result, Block[]> builds = Map.of(
                Result.NO_TANK, new Block[] {th, wh},
                Result.FRONT_NOT_WARHEAD, new Block[] {th, tk},
                Result.TOO_MANY_TANKS, new Block[] {th, tk, tk, tk, tk, tk, tk, wh},
                Result.EXTRA_PART_IN_BODY, new Block[] {th, tk, wh, tk, wh},
                Result.MISALIGNED_ORIENTATION, new Block[] {th, tk, wh},
                Result.OK, new Block[] {th, tk, tk, wh}); // valid, but too heavy for a copper thruster: fizzles
        // Each build gets its own pad 3 blocks east of the last, leaving room for the redstone
        // block east of the thruster; Map.of gives no fixed order, so the tests do not rely on
        // one.
        int x = 100;
        for (var build : builds.entrySet()) {
            BlockPos pad = column(level, new BlockPos(x += 3, -60, 0), Direction.UP, build.getValue());
            // For this case the tank above the thruster is replaced by one attached to a wall, so
            // its facing differs from the rest of the column.
            if (build.getKey() == Result.MISALIGNED_ORIENTATION)
                level.setBlockAndUpdate(pad.above(), tk.defaultBlockState().setValue(MissilePartBlock.FACE, AttachFace.WALL));
            BlockState thruster = level.getBlockState(pad);
            assertEquals(build.getKey(), AssemblyValidator.validate(level, AssemblyScanner.scan(level, pad, thruster), pad, thruster));
            // Every build is still pulsed, including the valid one; none may launch, and all their
            // blocks must remain.
            toggleRedstone(level, pad);
            for (int i = 0; i < build.getValue().length; i++)
                assertTrue(level.getBlockState(pad.above(i)).is(build.getValue()[i]), build.getKey() + " stays");
        }
        assertTrue(missiles(level).isEmpty());
    }

    @Test
    void aStackWithNoFuelGoesOffOnItsPadInsteadOfFizzling() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        // Setting the tank's minimum capacity to 0 leaves the stack with no fuel; the finally
        // block restores the default config for other tests.
        Config.SPEC.acceptConfig(Map.of("tank.capacityMin", "0"));
        try {
            BlockPos pad = column(level, new BlockPos(250, -60, 0), Direction.UP,
                    ModBlocks.THRUSTER.get(), ModBlocks.TANK.get(), ModBlocks.COPPER_WARHEAD.get());
            toggleRedstone(level, pad);
            // The parts leave the world right after the pulse, even though no missile is spawned.
            for (int i = 0; i < 3; i++) assertTrue(level.getBlockState(pad.above(i)).isAir());
            assertTrue(Pads.blasts(level).isEmpty());
            Main.tick(server, 3); // queued with a delay of 2: runs on the third Post tick
            ExplosionRequest blast = Pads.blasts(level).get(0);
            assertEquals("pad_dryfire", blast.cause());
            // The dry-fire blast uses power 2.5 at the centre of the pad block.
            assertEquals(2.5F, blast.power());
            assertEquals(Vec3.atCenterOf(pad), new Vec3(blast.x(), blast.y(), blast.z()));
            assertTrue(missiles(level).isEmpty());
        } finally {
            Config.SPEC.acceptConfig(Map.of());
        }
    }

    @Test
    void aPadThatJustLaunchedIgnoresRedstoneForFiveTicks() {
        MinecraftServer server = TestHost.start();
        ServerLevel level = server.overworld();
        Block[] parts = {ModBlocks.THRUSTER.get(), ModBlocks.TANK.get(), ModBlocks.COPPER_WARHEAD.get()};
        // This pad is 3 blocks above the y -60 surface so that a second stack can hang below it.
        BlockPos pad = column(level, new BlockPos(200, -57, 0), Direction.UP, parts);
        toggleRedstone(level, pad);
        // The same parts are placed again hanging down from the pad, at y -57, -58 and -59, so the
        // pad has a loaded thruster for the second pulse.
        column(level, pad, Direction.DOWN, parts); // out of the first missile's way
        Main.tick(server, 4);
        // A pulse four ticks after the launch is ignored: still only one missile.
        toggleRedstone(level, pad);
        assertEquals(1, missiles(level).size());
        Main.tick(server, 1);
        // One tick later, five after the launch, the same pad accepts the pulse and launches the
        // second stack.
        toggleRedstone(level, pad);
        assertEquals(2, missiles(level).size());
    }
}
