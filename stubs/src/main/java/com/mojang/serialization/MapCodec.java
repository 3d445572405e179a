// Stand-in for DataFixerUpper's MapCodec: encodes a value as entries of a string-keyed map.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

public abstract class MapCodec<A> {
    public abstract void encode(A value, Map<String, Object> out);

    public abstract A decode(Map<String, Object> in);

    /** A codec with no entries that always decodes to value. */
    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            @Override
            public void encode(A v, Map<String, Object> out) {
            }

            @Override
            public A decode(Map<String, Object> in) {
                return value;
            }
        };
    }

    /** A record field: this codec plus how to read the field from the record O. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    /** The map codec as a codec whose encoded form is a Map. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            @Override
            public Object encode(A value) {
                Map<String, Object> out = new LinkedHashMap<>();
                self.encode(value, out);
                return out;
            }

            @Override
            @SuppressWarnings("unchecked")
            public A decode(Object raw) {
                if (!(raw instanceof Map)) {
                    throw new IllegalArgumentException("Not a map: " + raw);
                }
                return self.decode((Map<String, Object>) raw);
            }
        };
    }
}
