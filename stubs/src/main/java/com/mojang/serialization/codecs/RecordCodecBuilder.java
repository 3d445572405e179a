// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a MapCodec for a record from its fields
// (field codec + getter) and a constructor.
package com.mojang.serialization.codecs;

import java.util.Map;
import java.util.function.Function;

import com.mojang.datafixers.util.Function6;
import com.mojang.serialization.MapCodec;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
        this.codec = codec;
        this.getter = getter;
    }

    /**
     * The MapCodec from the function is returned as is, while in DataFixerUpper the function
     * yields an App that mapCodec unboxes.
     */
    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private void write(O value, Map<String, Object> out) {
        codec.encode(getter.apply(value), out);
    }

    private F read(Map<String, Object> in) {
        return codec.decode(in);
    }

    public static final class Instance<O> {
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) {
            return new P1<>(f1);
        }

        /**
         * Only one- and six-field groups exist here; DataFixerUpper's Instance has a group for
         * each count from one to sixteen.
         */
        public <F1, F2, F3, F4, F5, F6> P6<O, F1, F2, F3, F4, F5, F6> group(RecordCodecBuilder<O, F1> f1,
                RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4,
                RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6) {
            return new P6<>(f1, f2, f3, f4, f5, f6);
        }
    }

    public record P1<O, F1>(RecordCodecBuilder<O, F1> f1) {
        public MapCodec<O> apply(Instance<O> instance, Function<F1, O> ctor) {
            return new MapCodec<>() {
                @Override
                public void encode(O value, Map<String, Object> out) {
                    f1.write(value, out);
                }

                @Override
                public O decode(Map<String, Object> in) {
                    return ctor.apply(f1.read(in));
                }
            };
        }
    }

    public record P6<O, F1, F2, F3, F4, F5, F6>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
            RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5,
            RecordCodecBuilder<O, F6> f6) {
        public MapCodec<O> apply(Instance<O> instance, Function6<F1, F2, F3, F4, F5, F6, O> ctor) {
            return new MapCodec<>() {
                @Override
                public void encode(O value, Map<String, Object> out) {
                    f1.write(value, out);
                    f2.write(value, out);
                    f3.write(value, out);
                    f4.write(value, out);
                    f5.write(value, out);
                    f6.write(value, out);
                }

                @Override
                public O decode(Map<String, Object> in) {
                    // Decoding returns the record or throws, whereas DataFixerUpper's codecs
                    // report failure as a DataResult.
                    return ctor.apply(f1.read(in), f2.read(in), f3.read(in), f4.read(in), f5.read(in), f6.read(in));
                }
            };
        }
    }
}
