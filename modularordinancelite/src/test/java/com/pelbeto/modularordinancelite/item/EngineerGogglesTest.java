package com.pelbeto.modularordinancelite.item;

import static com.pelbeto.modularordinancelite.item.PortableLaserDesignatorTest.use;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbeto.modularordinancelite.TestHost;
import com.pelbeto.modularordinancelite.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Job 17: using the goggles puts them on the head. */
class EngineerGogglesTest {
    @Test
    void useWearsTheGogglesInTheHeadSlot() {
        ServerPlayer player = TestHost.player(TestHost.start().overworld(), "Engineer", 0.5, -60, 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ENGINEER_GOGGLES.get()));
        use(player);
        assertSame(ModItems.ENGINEER_GOGGLES.get(), player.getItemBySlot(EquipmentSlot.HEAD).getItem());
        assertTrue(player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty());
    }
}
