/*
 * Stand-in for the outside library's random access view on a byte array; only the members the
 * toolbox calls, written from those callers. It wraps the caller's array without copying;
 * "position" is where the next read or write starts. Numbers are little-endian.
 */
package de.intarsys.tools.randomaccess;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LERandomAccessByteArray {

    private final byte[] data;
    public int position;
    private final ByteBuffer buffer;

    public LERandomAccessByteArray(byte[] data) {
        this.data = data;
        buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Moves the position. */
    public void seek(long position) {
        this.position = (int) position;
    }

    public int readInt() {
        int value = buffer.getInt(position);
        position += 4;
        return value;
    }

    public short readShort() {
        short value = buffer.getShort(position);
        position += 2;
        return value;
    }

    public byte readByte() {
        return data[position++];
    }

    /** Reads count bytes into target. */
    public void read(byte[] target, int count) {
        System.arraycopy(data, position, target, 0, count);
        position += count;
    }

    public void writeInt(int value) {
        buffer.putInt(position, value);
        position += 4;
    }

    public void writeShort(short value) {
        buffer.putShort(position, value);
        position += 2;
    }

    public void writeByte(byte value) {
        data[position++] = value;
    }

    /** Writes the first count bytes of source. */
    public void write(byte[] source, int count) {
        System.arraycopy(source, 0, data, position, count);
        position += count;
    }
}
