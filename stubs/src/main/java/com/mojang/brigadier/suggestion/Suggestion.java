// Stand-in for Brigadier's Suggestion: a text offered to replace the input from start to end.
package com.mojang.brigadier.suggestion;

public record Suggestion(int start, int end, String text) {
}
