// Stand-in for Minecraft's RegistryFriendlyByteBuf: a growable byte buffer with the game's
// variable-length ints, read back in the order written.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte[] data = new byte[0];
    private int readIndex;

    public RegistryFriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
        return this;
    }

    public int readVarInt() {
        int result = 0;
        int shift = 0;
        byte b;
        do {
            b = next();
            result |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return result;
    }

    private byte next() {
        if (readIndex >= data.length) {
            data = out.toByteArray();
        }
        if (readIndex >= data.length) {
            throw new IndexOutOfBoundsException("read past the end of the buffer");
        }
        return data[readIndex++];
    }
}
