/*
 * Produces one line of text for a Create Display Link whose source block entity is a radar. With
 * no threats it shows the effective range. Otherwise it shows the threat count and the nearest
 * distance to one decimal. Any other block entity yields "NO RADAR". The source also reports a
 * 10-tick passive refresh interval and the translation key "radar".
 */
package com.pelbeto.modularordinancelite.compat.create;

import com.pelbeto.modularordinancelite.modular.blockentity.RadarBlockEntity;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class RadarDisplaySource extends DisplaySource {

    @Override
    public List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats) {
        if (context.getSourceBlockEntity() instanceof RadarBlockEntity radar) {
            int threatCount = radar.getDetectedCount();
            double nearestDistance = radar.getLastNearestDistance();
            int range = radar.effectiveRange();

            // A zero count reports range instead of distance. For example, a radar with range 64
            // shows "THREATS: 0 | RANGE: 64m".
            if (threatCount == 0) {
                return List.of(Component.literal("THREATS: 0 | RANGE: " + range + "m"));
            }

            // Positive infinity is printed as "---" rather than formatted. Otherwise, for example,
            // 3 threats with the nearest at 42.37 give "THREATS: 3 | NEAREST: 42.4m".
            String distanceStr = (nearestDistance == Double.POSITIVE_INFINITY) ? "---"
                    : String.format("%.1f", nearestDistance);

            return List.of(Component.literal("THREATS: " + threatCount + " | NEAREST: " + distanceStr + "m"));
        }
        return List.of(Component.literal("NO RADAR"));
    }

    @Override
    public int getPassiveRefreshTicks() {
        // At 20 ticks per second, 10 ticks is half a second.
        return 10;
    }

    @Override
    protected String getTranslationKey() {
        return "radar";
    }
}
