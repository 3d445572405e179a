// Stand-in for NeoForge's ModConfigSpec: a spec of typed values under dotted paths. Values answer
// get() only after the host has loaded the spec; before that get() throws IllegalStateException.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class ModConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = Collections.unmodifiableMap(values);
        values.values().forEach(v -> v.spec = this);
    }

    /**
     * Loads the spec from raw text values keyed by dotted path; a missing, unreadable or
     * out-of-range value takes its default. A null map unloads the spec.
     */
    public void acceptConfig(Map<String, String> raw) {
        if (raw == null) {
            loaded = false;
            return;
        }
        for (Map.Entry<String, ConfigValue<?>> e : values.entrySet()) {
            e.getValue().load(raw.get(e.getKey()));
        }
        loaded = true;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        /**
         * The comment lines are dropped in this stub, while NeoForge keeps them and writes them
         * above the next defined value in the config file.
         */
        public Builder comment(String... lines) {
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(name, new DoubleValue(def, min, max));
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(name, new IntValue(def, min, max));
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            values.put(String.join(".", full), value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        private final T def;
        private final Function<String, T> parser;
        private final Function<T, Boolean> valid;
        ModConfigSpec spec;
        private T value;

        ConfigValue(T def, Function<String, T> parser, Function<T, Boolean> valid) {
            this.def = def;
            this.parser = parser;
            this.valid = valid;
        }

        public T get() {
            if (spec == null || !spec.loaded) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return value;
        }

        void load(String raw) {
            T parsed = null;
            if (raw != null) {
                try {
                    parsed = parser.apply(raw.trim());
                } catch (RuntimeException ignored) {
                    // unreadable values fall back to the default, as the game corrects them
                }
            }
            // An out-of-range number takes the default in this stub, while NeoForge's range
            // correction clamps it to the nearer bound and keeps the default only for a value that
            // is not a number.
            value = parsed != null && valid.apply(parsed) ? parsed : def;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double def, double min, double max) {
            super(def, Double::valueOf, v -> v >= min && v <= max);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int def, int min, int max) {
            super(def, Integer::valueOf, v -> v >= min && v <= max);
        }
    }
}
