// Stand-in for DataFixerUpper's Codec: encodes values to and decodes them from a plain Java
// object tree (Integer, String, Map, List), which the NBT stand-in converts to tags.
package com.mojang.serialization;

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
}
