/*
 * Checks the Frequency value type: the of factory maps out-of-range channels to the shared EMPTY,
 * unset frequencies never match, and the stream codec decodes out-of-range channels as EMPTY.
 */
package com.pelbeto.modularordinancelite.frequency;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.Test;

class FrequencyTest {
    @Test
    void outOfRangeChannelsAreUnsetAndNeverMatch() {
        // Both 0 and 10000 give EMPTY while 9999 is set, so of accepts channels 1 to 9999.
        assertSame(Frequency.EMPTY, Frequency.of(0));
        assertSame(Frequency.EMPTY, Frequency.of(10000));
        assertTrue(Frequency.of(9999).isSet());
        assertTrue(Frequency.of(42).matches(Frequency.of(42)));
        assertFalse(Frequency.of(42).matches(Frequency.of(43)));
        // The constructor skips the range check, yet a raw channel 0 still does not match EMPTY:
        // an unset frequency matches nothing, not even another unset one.
        assertFalse(Frequency.EMPTY.matches(new Frequency(0)));
        assertFalse(Frequency.of(42).matches(null));
        assertFalse(new Frequency(-3).isSet());
    }

    @Test
    void streamCodecRoundTripsAndDecodesBadChannelsAsEmpty() {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        Frequency.STREAM_CODEC.encode(buf, Frequency.of(300));
        // An out-of-range value built with the constructor is still encoded; the check happens on
        // decode, which reads values back in the order they were written.
        Frequency.STREAM_CODEC.encode(buf, new Frequency(123456));
        assertEquals(Frequency.of(300), Frequency.STREAM_CODEC.decode(buf));
        assertSame(Frequency.EMPTY, Frequency.STREAM_CODEC.decode(buf));
    }
}
