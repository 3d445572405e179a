// Stand-in for Brigadier's Suggestion: a text offered to replace input from start to end.
package com.mojang.brigadier.suggestion;

public record Suggestion(int start, int end, String text) {
    /** The input with this suggestion put in place of its range. */
    public String apply(String input) {
        return input.substring(0, start) + text + input.substring(Math.min(end, input.length()));
    }

    public String getText() {
        return text;
    }
}
