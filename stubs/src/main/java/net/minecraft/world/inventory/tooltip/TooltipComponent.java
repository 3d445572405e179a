// Stand-in for Minecraft's TooltipComponent: marker for image data an item adds to its tooltip.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
