// Stand-in for DataFixerUpper's Codec: encodes values to and decodes them from a plain Java
// object tree (Integer, Float, String, Map, List), which the NBT stand-in converts to tags.
package com.mojang.serialization;

import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
    Object encode(A value);

    A decode(Object raw);

    Codec<Integer> INT = new Codec<>() {
        @Override
        public Object encode(Integer value) {
            return value;
        }

        @Override
        public Integer decode(Object raw) {
            return ((Number) raw).intValue();
        }
    };

    Codec<Float> FLOAT = new Codec<>() {
        @Override
        public Object encode(Float value) {
            return value;
        }

        @Override
        public Float decode(Object raw) {
            return ((Number) raw).floatValue();
        }
    };

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public Object encode(S value) {
                return self.encode(from.apply(value));
            }

            @Override
            public S decode(Object raw) {
                return to.apply(self.decode(raw));
            }
        };
    }

    /** This codec stored under one key of a map. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public void encode(A value, Map<String, Object> out) {
                out.put(name, self.encode(value));
            }

            @Override
            public A decode(Map<String, Object> in) {
                if (!in.containsKey(name)) {
                    throw new IllegalArgumentException("No key " + name + " in " + in);
                }
                return self.decode(in.get(name));
            }
        };
    }
}
