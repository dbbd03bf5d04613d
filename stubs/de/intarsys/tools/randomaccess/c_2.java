/*
 * Stand-in for the outside library's growing byte array writer; only the members the toolbox
 * calls, written from those callers (the one-letter names are how they spell them). It wraps the
 * caller's array without copying: "a" is that array, "a_3" the position, "b" the count of bytes
 * written so far.
 */
package de.intarsys.tools.randomaccess;

public class c_2 {

    public byte[] a;
    public int a_3;
    public int b;

    public c_2(byte[] data) {
        a = data;
    }

    /** Moves the position. */
    public void a(long position) {
        a_3 = (int) position;
    }

    /** Sets the count. */
    public void b(int count) {
        b = count;
    }

    /** Writes the bytes at the position. */
    public void a(byte[] source) {
        System.arraycopy(source, 0, a, a_3, source.length);
        a_3 += source.length;
        b = Math.max(b, a_3);
    }
}
