package com.pelbeto.modularordinancelite.item;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbeto.modularordinancelite.TestHost;
import com.pelbeto.modularordinancelite.registry.ModItems;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The designator's stored target and link rules (jobs 6 and 14 rest on them). */
class LaserDesignatorUtilTest {
    @Test
    void eachPositionLinksOnceAndClearingTheTargetKeepsTheLinks() {
        TestHost.start();
        ItemStack stack = new ItemStack(ModItems.LINKED_LASER_DESIGNATOR.get());
        assertTrue(LaserDesignatorUtil.addLink(stack, 1, 2, 3));
        assertFalse(LaserDesignatorUtil.addLink(stack, 1, 2, 3));
        assertTrue(LaserDesignatorUtil.addLink(stack, 4, 5, 6));

        LaserDesignatorUtil.setTarget(stack, 7.25, -60, 8.5);
        assertArrayEquals(new double[] {7.25, -60, 8.5}, LaserDesignatorUtil.getTarget(stack));
        LaserDesignatorUtil.clearTarget(stack);
        assertFalse(LaserDesignatorUtil.hasTarget(stack));
        assertNull(LaserDesignatorUtil.getTarget(stack));
        assertEquals(2, LaserDesignatorUtil.getLinks(stack).size());

        assertTrue(LaserDesignatorUtil.removeLink(stack, 1, 2, 3));
        assertFalse(LaserDesignatorUtil.removeLink(stack, 1, 2, 3));
        assertArrayEquals(new long[] {4, 5, 6}, LaserDesignatorUtil.getLinks(stack).get(0));
    }
}
