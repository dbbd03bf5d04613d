/*
 * Stand-in for the outside little-endian RandomAccessFile wrapper that the toolbox uses; only the
 * members its callers use, written from those callers. Every number is read and written
 * little-endian.
 */
package com.mindprod.ledatastream;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class LERandomAccessFile implements Closeable {

    private final RandomAccessFile raf;

    public LERandomAccessFile(File file, String mode) throws IOException {
        raf = new RandomAccessFile(file, mode);
    }

    public final long length() throws IOException {
        return raf.length();
    }

    /** Fills the array from the file pointer on. */
    public final void readFully(byte[] bytes) throws IOException {
        raf.readFully(bytes);
    }

    public final void seek(long position) throws IOException {
        raf.seek(position);
    }

    public final int skipBytes(int n) throws IOException {
        return raf.skipBytes(n);
    }

    public final int readInt() throws IOException {
        return Integer.reverseBytes(raf.readInt());
    }

    public final short readShort() throws IOException {
        return Short.reverseBytes(raf.readShort());
    }

    public final char readChar() throws IOException {
        return Character.reverseBytes(raf.readChar());
    }

    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    public final void writeInt(int value) throws IOException {
        raf.writeInt(Integer.reverseBytes(value));
    }

    public final void writeShort(int value) throws IOException {
        raf.writeShort(Short.reverseBytes((short) value));
    }

    public final void writeFloat(float value) throws IOException {
        writeInt(Float.floatToIntBits(value));
    }

    public final void write(byte[] bytes) throws IOException {
        raf.write(bytes);
    }

    /** Closes the wrapped file, so the wrapper can be a try-with-resources resource. */
    @Override
    public final void close() throws IOException {
        raf.close();
    }
}
