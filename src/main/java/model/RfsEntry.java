package model;

/**
 * One file of the ROM file system.
 */
public final class RfsEntry {

    public final String name;
    public final byte[] data;

    public RfsEntry(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    /** The data length rounded up to the next 2048-byte boundary, the block the file takes. */
    public int size() {
        // A 1-byte file gives 2048, a 2048-byte file gives 2048, a 2049-byte file gives 4096, and
        // an empty one gives 0.
        return (data.length + 2047) / 2048 * 2048;
    }

    @Override
    public String toString() {
        return name;
    }
}
