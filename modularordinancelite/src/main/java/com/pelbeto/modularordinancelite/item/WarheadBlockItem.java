/*
 * Block item for a warhead whose tooltip shows its stats and a suggested thruster and tank setup.
 * Stats are fixed at construction, either copied from a WarheadTier or given directly, and are
 * never changed afterwards. appendHoverText formats them and asks PartAdvisor.forWarhead for a
 * recommendation based on mass alone.
 */
package com.pelbeto.modularordinancelite.item;

import com.pelbeto.modularordinancelite.modular.telemetry.PartAdvisor;
import com.pelbeto.modularordinancelite.modular.tier.WarheadTier;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * BlockItem for a warhead block. Stats (mass, blast power, bunker-buster flag) come either from a
 * {@link WarheadTier} or from explicit values, and are shown in the tooltip.
 */
public class WarheadBlockItem extends BlockItem {

    /**
     * Null only when built with the explicit-stats constructor.
     */
    @Nullable
    private final WarheadTier tier;
    private final float mass;
    private final float blastPower;
    private final boolean bunkerBuster;
    private final String label;

    public WarheadBlockItem(Block block, WarheadTier tier, Properties props) {
        super(block, props);
        // Stats are copied out of the tier once here, and the tooltip reads these fields rather
        // than the tier.
        this.tier = tier;
        this.mass = tier.mass;
        this.blastPower = tier.blastPower;
        this.bunkerBuster = tier.bunkerBuster;
        this.label = tier.label;
    }

    /** Constructor for explicit stats without a tier; never a bunker buster. */
    public WarheadBlockItem(Block block, float mass, float blastPower, String label, Properties props) {
        super(block, props);
        // Without a tier, the bunker-buster line never appears in the tooltip.
        this.tier = null;
        this.mass = mass;
        this.blastPower = blastPower;
        this.bunkerBuster = false;
        this.label = label;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext ctx,
                                List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal(label + " Warhead").withStyle(ChatFormatting.GRAY));

        // TNT equivalence — vanilla TNT has blast power 4.
        float tntEquiv = blastPower / 4f;
        // Locale.ROOT keeps a dot as the decimal separator whatever the user's locale; "%.0f"
        // shows a mass of 12.4 as "12".
        tooltip.add(stat("Weight", String.format(Locale.ROOT, "%.0f", mass),
                "(heavier = harder to lift)"));
        tooltip.add(stat("Blast power", String.format(Locale.ROOT, "%.1f", blastPower),
                String.format(Locale.ROOT, "~%.1fx TNT", tntEquiv)));

        if (bunkerBuster) {
            tooltip.add(Component.literal("  Bunker buster: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal("yes").withStyle(ChatFormatting.GREEN))
                    .append(Component.literal(" (delayed fuse, carves deeper)")
                            .withStyle(ChatFormatting.DARK_GRAY)));
        }

        // The recommendation depends only on mass; blast power and the bunker-buster flag do not
        // affect it.
        appendRecommendation(tooltip, PartAdvisor.forWarhead(mass));
    }

    private static void appendRecommendation(List<Component> tooltip,
            PartAdvisor.Recommendation rec) {
        tooltip.add(Component.literal("Recommended build").withStyle(ChatFormatting.GOLD));
        // When no combination works, only the red warning is shown and both build lines are
        // skipped.
        if (!rec.anyCombinationWorks()) {
            tooltip.add(Component.literal("  Too heavy for any current part combo")
                    .withStyle(ChatFormatting.RED));
            return;
        }
        // The minimum line joins the thruster label, the tank count and the tank label, all in
        // aqua.
        MutableComponent min =
                Component.literal("  Minimum to lift: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(rec.minThruster().label + " thruster")
                        .withStyle(ChatFormatting.AQUA))
                .append(Component.literal(" + ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(rec.minTankCount() + "× " + rec.minTank().label + " tank")
                        .withStyle(ChatFormatting.AQUA));
        tooltip.add(min);

        // Thruster and tank are compared by reference with ==. The second line is added only when
        // any of the three values differs, so an identical suggestion is not printed twice.
        boolean comfortableSameAsMin =
                rec.comfortableThruster() == rec.minThruster()
                && rec.comfortableTank() == rec.minTank()
                && rec.comfortableTankCount() == rec.minTankCount();
        if (!comfortableSameAsMin) {
            MutableComponent comf =
                    Component.literal("  For good range: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(rec.comfortableThruster().label + " thruster")
                            .withStyle(ChatFormatting.GREEN))
                    .append(Component.literal(" + ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(Component.literal(rec.comfortableTankCount() + "× "
                                    + rec.comfortableTank().label + " tank")
                            .withStyle(ChatFormatting.GREEN));
            tooltip.add(comf);
        }
    }

    private static Component stat(String label, String value, String hint) {
        MutableComponent c =
                Component.literal(label + ": ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(value).withStyle(ChatFormatting.GREEN));
        // A null or empty hint leaves just "Label: value"; both callers in this class pass
        // non-empty hints.
        if (hint != null && !hint.isEmpty()) {
            c.append(Component.literal("  " + hint).withStyle(ChatFormatting.DARK_GRAY));
        }
        return c;
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        // Empty means no image part is drawn in the tooltip, so only the text lines added above
        // appear.
        return Optional.empty();
    }

    /**
     * Returns null for items made with the explicit-stats constructor, so callers must check.
     */
    public WarheadTier getTier() { return tier; }
}
