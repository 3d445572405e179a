// Stand-in for Create's DisplayTargetStats: size of the display a Display Link writes to.
package com.simibubi.create.content.redstone.displayLink.target;

public record DisplayTargetStats(int maxRows, int maxColumns) {
}
