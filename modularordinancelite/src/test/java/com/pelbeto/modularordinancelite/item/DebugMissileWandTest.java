/*
 * Checks the debug missile wand. A sneak-use cycles the selected payload and reports it in chat
 * and in the tooltip. A normal use aimed at the sky reports that no ground was found. A normal use
 * aimed at the ground spawns one missile aimed at the hit point.
 */
package com.pelbeto.modularordinancelite.item;

import static com.pelbeto.modularordinancelite.item.PortableLaserDesignatorTest.lastMessage;
import static com.pelbeto.modularordinancelite.item.PortableLaserDesignatorTest.tooltip;
import static com.pelbeto.modularordinancelite.item.PortableLaserDesignatorTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbeto.modularordinancelite.TestHost;
import com.pelbeto.modularordinancelite.modular.entity.ModularMissileEntity;
import com.pelbeto.modularordinancelite.registry.ModItems;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Job 15: the debug wand's sneak-use payload cycle and its inbound missile at the crosshair. */
class DebugMissileWandTest {
    @Test
    void sneakUseCyclesPayloadAndUseSendsAnInboundMissileAtTheCrosshair() {
        ServerLevel level = TestHost.start().overworld();
        ServerPlayer player = TestHost.player(level, "Tester", 0.5, -60, 0.5);
        ItemStack wand = new ItemStack(ModItems.DEBUG_MISSILE_WAND.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, wand);

        // Sneaking makes the use cycle the payload instead of firing; the message shows the new
        // payload and its place as 5 of 11.
        player.setShiftKeyDown(true);
        use(player);
        assertEquals("Debug wand payload: Nuclear (5/11)", lastMessage(player));
        assertEquals("Payload: Nuclear", tooltip(wand).get(0));

        player.setShiftKeyDown(false);
        // An X rotation of -90 looks straight up, so the ray finds no ground within its 1024-block
        // reach.
        player.setXRot(-90);
        use(player);
        assertEquals("Debug wand: no ground in crosshair (max 1024b).", lastMessage(player));

        // An X rotation of 90 looks straight down, so the crosshair hits the ground under the
        // player at (0.5, -60, 0.5).
        player.setXRot(90);
        use(player);
        List<ModularMissileEntity> missiles = level.getEntitiesOfClass(ModularMissileEntity.class, new AABB(-100, -100, -100, 100, 320, 100));
        assertEquals(1, missiles.size());
        ModularMissileEntity missile = missiles.get(0);
        assertEquals(0, missile.programmedTargetPos().distanceTo(new Vec3(0.5, -60, 0.5)), 1e-9);
        // The missile appears at y 240, which is 300 blocks above the target at y -60.
        assertEquals(240, missile.getY(), 1e-9);
        assertTrue(lastMessage(player).startsWith("[nuclear] Inbound"), lastMessage(player));
    }
}
