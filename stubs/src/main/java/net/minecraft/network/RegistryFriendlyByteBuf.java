// Stand-in for Minecraft's RegistryFriendlyByteBuf: a growable big-endian byte buffer with the game's
// variable-length ints, read back in the order written.
package net.minecraft.network;

import java.util.Arrays;

public class RegistryFriendlyByteBuf {
    /**
     * This buffer is built with no backing buffer or registry access, unlike Minecraft's, whose
     * constructor takes both.
     */
    private byte[] data = new byte[64];
    private int writeIndex;
    private int readIndex;

    public RegistryFriendlyByteBuf writeByte(int value) {
        if (writeIndex == data.length) {
            data = Arrays.copyOf(data, data.length * 2);
        }
        data[writeIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (readIndex >= writeIndex) {
            throw new IndexOutOfBoundsException("read past the end of the buffer");
        }
        return data[readIndex++];
    }

    public RegistryFriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int readVarInt() {
        int result = 0;
        int shift = 0;
        byte b;
        do {
            if (shift >= 35) {
                throw new RuntimeException("VarInt too big");
            }
            b = readByte();
            result |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return result;
    }

    private RegistryFriendlyByteBuf writeInt(int value) {
        writeByte(value >>> 24);
        writeByte(value >>> 16);
        writeByte(value >>> 8);
        return writeByte(value);
    }

    private int readInt() {
        return (readByte() & 0xFF) << 24 | (readByte() & 0xFF) << 16 | (readByte() & 0xFF) << 8 | (readByte() & 0xFF);
    }

    private RegistryFriendlyByteBuf writeLong(long value) {
        writeInt((int) (value >>> 32));
        return writeInt((int) value);
    }

    private long readLong() {
        long high = readInt() & 0xFFFFFFFFL;
        return high << 32 | (readInt() & 0xFFFFFFFFL);
    }

    public RegistryFriendlyByteBuf writeFloat(float value) {
        // floatToIntBits turns every NaN into one bit pattern, as doubleToLongBits does below,
        // while Netty's writeFloat and writeDouble, which Minecraft's buffer inherits, write the
        // raw bits.
        return writeInt(Float.floatToIntBits(value));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public RegistryFriendlyByteBuf writeDouble(double value) {
        return writeLong(Double.doubleToLongBits(value));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }
}
