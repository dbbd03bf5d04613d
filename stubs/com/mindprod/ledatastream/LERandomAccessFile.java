/*
 * Stand-in for the outside little-endian RandomAccessFile wrapper that the toolbox uses; only the
 * members its callers use, written from those callers. Every number is read and written
 * little-endian; "a" is the wrapped RandomAccessFile.
 */
package com.mindprod.ledatastream;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class LERandomAccessFile implements Closeable {

    public final RandomAccessFile a;

    public LERandomAccessFile(File file, String mode) throws IOException {
        a = new RandomAccessFile(file, mode);
    }

    /** Moves the file pointer. */
    public final void a(long position) throws IOException {
        a.seek(position);
    }

    /** Fills the array from the file pointer on. */
    public final void a(byte[] bytes) throws IOException {
        a.readFully(bytes);
    }

    public final void seek(long position) throws IOException {
        a.seek(position);
    }

    public final int skipBytes(int n) throws IOException {
        return a.skipBytes(n);
    }

    public final int readInt() throws IOException {
        return Integer.reverseBytes(a.readInt());
    }

    public final short readShort() throws IOException {
        return Short.reverseBytes(a.readShort());
    }

    public final char readChar() throws IOException {
        return Character.reverseBytes(a.readChar());
    }

    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    public final void writeInt(int value) throws IOException {
        a.writeInt(Integer.reverseBytes(value));
    }

    public final void writeShort(int value) throws IOException {
        a.writeShort(Short.reverseBytes((short) value));
    }

    public final void writeFloat(float value) throws IOException {
        writeInt(Float.floatToIntBits(value));
    }

    public final void write(byte[] bytes) throws IOException {
        a.write(bytes);
    }

    /** Closes the wrapped file, so the wrapper can be a try-with-resources resource. */
    @Override
    public final void close() throws IOException {
        a.close();
    }
}
