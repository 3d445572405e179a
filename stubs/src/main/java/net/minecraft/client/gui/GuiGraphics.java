// Stand-in for Minecraft's GuiGraphics: records filled rectangles and text draws into lists instead of drawing;
// an item tooltip is its lines plus the item's tooltip image drawn through the registered factory.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.client.gui.ClientTooltipComponentManager;

public class GuiGraphics {
    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color));
    }

    /** One-pixel frame drawn as four fills. */
    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** Returns the x just past the drawn text. */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        texts.add(new Text(text, x, y, color, dropShadow));
        return x + font.width(text);
    }

    /** The hovered-item tooltip at (x, y): the name, the item's hover lines, its image (after the name). */
    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable(stack.getItem().getDescriptionId()));
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        Optional<TooltipComponent> image = stack.getItem().getTooltipImage(stack);
        for (int i = 0; i < lines.size(); i++) {
            drawString(font, lines.get(i).getString(), x, y, 0xFFFFFFFF, true);
            y += 10;
            if (i == 0 && image.isPresent()) {
                ClientTooltipComponent component = ClientTooltipComponentManager.createClientTooltipComponent(image.get());
                component.renderImage(font, x, y, this);
                y += component.getHeight();
            }
        }
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    public record Text(String text, int x, int y, int color, boolean dropShadow) {
    }
}
