// Stand-in for LowDragLib2's ModularUI: a UI opened for a player; syncs bound values and routes clicks.
package com.lowdragmc.lowdraglib2.gui.ui;

import com.lowdragmc.lowdraglib2.gui.ui.elements.Button;

import net.minecraft.world.entity.player.Player;

public class ModularUI {
    private final UI ui;
    private final Player player;

    public ModularUI(UI ui, Player player) {
        this.ui = ui;
        this.player = player;
    }

    public static ModularUI of(UI ui, Player player) {
        return new ModularUI(ui, player);
    }

    public UI getUI() {
        return ui;
    }

    public Player getPlayer() {
        return player;
    }

    /** Server -> client sync: every S2C binding's getter is read into its element. */
    public void tick() {
        ui.getRoot().flatten().forEach(UIElement::syncFromServer);
    }

    /** The player clicks the button with this id; its server click handler runs. */
    public void click(String id) {
        ui.selectRegex("^" + java.util.regex.Pattern.quote(id) + "$", Button.class).forEach(b -> b.click(player));
    }
}
