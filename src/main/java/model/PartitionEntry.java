package model;

/**
 * One section of a firmware image: its pointers, the values of its 256-byte section header and
 * its data.
 */
public final class PartitionEntry {

    public final String name;
    public final int start;
    public final int end;
    public final int crc;
    public final short majorVersion;
    public final short minorVersion;
    public final byte day;
    public final byte month;
    public final short year;
    /** Length of the data, without the section header. */
    public final int length;
    public final int loadAddress;
    public final byte flag;
    public final byte flag2;
    public final int magic;
    /** An empty slot: the image holds no section there. */
    public final boolean optional;
    /**
     * Kept as given, not copied. getData returns this same array.
     */
    private final byte[] data;

    /** An empty slot. */
    public PartitionEntry(String name) {
        // Every number is zero and the data is empty, so getSize gives 256.
        this(name, 0, 0, 0, (short) 0, (short) 0, (byte) 0, (byte) 0, (short) 0, 0, 0, (byte) 0, (byte) 0, 0, new byte[0], true);
    }

    public PartitionEntry(String name, int start, int end, int crc, short majorVersion, short minorVersion, byte day, byte month,
            short year, int length, int loadAddress, byte flag, byte flag2, int magic, byte[] data) {
        this(name, start, end, crc, majorVersion, minorVersion, day, month, year, length, loadAddress, flag, flag2, magic, data, false);
    }

    /**
     * length is stored as given and is never checked against data.length.
     */
    private PartitionEntry(String name, int start, int end, int crc, short majorVersion, short minorVersion, byte day, byte month,
            short year, int length, int loadAddress, byte flag, byte flag2, int magic, byte[] data, boolean optional) {
        this.name = name;
        this.start = start;
        this.end = end;
        this.crc = crc;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.day = day;
        this.month = month;
        this.year = year;
        this.length = length;
        this.loadAddress = loadAddress;
        this.flag = flag;
        this.flag2 = flag2;
        this.magic = magic;
        this.data = data;
        this.optional = optional;
    }

    public byte[] getData() {
        return data;
    }

    /** The section's size in the image: the 256-byte section header plus the data. */
    public int getSize() {
        // Uses data.length, not length. For example, 1000 data bytes give 1256.
        return 256 + data.length;
    }

    @Override
    public String toString() {
        // Shows the length field, not the size of the data array.
        return name + " (" + length + " bytes)";
    }
}
