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
    private static final Suggestions EMPTY = new Suggestions(List.of());

    private final List<Suggestion> list;

    private Suggestions(List<Suggestion> list) {
        this.list = list;
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    /** Joins suggestions: one entry per text, sorted case-insensitively. */
    public static Suggestions create(Collection<Suggestion> suggestions) {
        Map<String, Suggestion> distinct = new LinkedHashMap<>();
        for (Suggestion s : suggestions) {
            // Duplicates go by text alone, first kept; Brigadier's create also takes the command,
            // widens all to one range and compares whole suggestions.
            distinct.putIfAbsent(s.text(), s);
        }
        List<Suggestion> sorted = new ArrayList<>(distinct.values());
        sorted.sort(Comparator.comparing(Suggestion::text, String.CASE_INSENSITIVE_ORDER));
        return new Suggestions(sorted);
    }

    public List<Suggestion> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public String toString() {
        return list.stream().map(Suggestion::text).toList().toString();
    }
}
