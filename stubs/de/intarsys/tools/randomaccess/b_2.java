/*
 * Stand-in for the outside library's random access view on a byte array; only the members the
 * toolbox calls, written from those callers (the one-letter names are how they spell them). It
 * wraps the caller's array without copying: "a" is that array, "a_3" the position. Numbers are
 * little-endian.
 */
package de.intarsys.tools.randomaccess;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class b_2 {

    public final byte[] a;
    public int a_3;
    private final ByteBuffer buffer;

    public b_2(byte[] data) {
        a = data;
        buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Moves the position. */
    public void a(long position) {
        a_3 = (int) position;
    }

    /** Reads an int. */
    public int a() {
        int value = buffer.getInt(a_3);
        a_3 += 4;
        return value;
    }

    /** Reads a short. */
    public short a_4() {
        short value = buffer.getShort(a_3);
        a_3 += 2;
        return value;
    }

    /** Reads a byte. */
    public byte a_5() {
        return a[a_3++];
    }

    /** Reads count bytes into target. */
    public void a(byte[] target, int count) {
        System.arraycopy(a, a_3, target, 0, count);
        a_3 += count;
    }

    /** Writes an int. */
    public void b(int value) {
        buffer.putInt(a_3, value);
        a_3 += 4;
    }

    /** Writes a short. */
    public void a(short value) {
        buffer.putShort(a_3, value);
        a_3 += 2;
    }

    /** Writes a byte. */
    public void a(byte value) {
        a[a_3++] = value;
    }

    /** Writes the first count bytes of source. */
    public void a_3(byte[] source, int count) {
        System.arraycopy(source, 0, a, a_3, count);
        a_3 += count;
    }
}
