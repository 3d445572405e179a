// Stand-in for Brigadier's Suggestions: the sorted, distinct completions offered for one spot of input.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(0, 0, List.of());

    private final int start;
    private final int end;
    private final List<Suggestion> list;

    public Suggestions(int start, int end, List<Suggestion> list) {
        this.start = start;
        this.end = end;
        this.list = list;
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    /** Joins suggestions: one entry per text, sorted case-insensitively, spanning all their ranges. */
    public static Suggestions create(Collection<Suggestion> suggestions) {
        if (suggestions.isEmpty()) {
            return EMPTY;
        }
        Map<String, Suggestion> distinct = new LinkedHashMap<>();
        int start = Integer.MAX_VALUE;
        int end = Integer.MIN_VALUE;
        for (Suggestion s : suggestions) {
            distinct.putIfAbsent(s.text(), s);
            start = Math.min(start, s.start());
            end = Math.max(end, s.end());
        }
        List<Suggestion> sorted = new ArrayList<>(distinct.values());
        sorted.sort(Comparator.comparing(Suggestion::text, String.CASE_INSENSITIVE_ORDER));
        return new Suggestions(start, end, sorted);
    }

    public List<Suggestion> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    @Override
    public String toString() {
        return list.stream().map(Suggestion::text).toList().toString();
    }
}
