// Stand-in for Minecraft's chat Component: text (literal or translation key) with a style and appended siblings.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message {
    /** The plain text of this component and its siblings, in order, without formatting. */
    @Override
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /**
     * No language table is loaded on the host, so a translatable shows its key (as a server without
     * the mod's language file does); the arguments are not shown.
     */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key);
    }
}
