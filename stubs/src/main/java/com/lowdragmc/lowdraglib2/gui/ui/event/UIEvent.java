// Stand-in for LowDragLib2's UI event: the element acted on and the player acting.
package com.lowdragmc.lowdraglib2.gui.ui.event;

import com.lowdragmc.lowdraglib2.gui.ui.UIElement;

import net.minecraft.world.entity.player.Player;

public record UIEvent(UIElement target, Player player) {
}
