package model;

import java.util.ArrayList;
import java.util.List;

/**
 * The bitrate table of a PRI partition and the file offset it was read from.
 */
public final class BitrateTable {

    /**
     * The file offset at which the first entry was read.
     */
    public final int offset;
    public final List<BitrateEntry> entries = new ArrayList<>();

    public BitrateTable(int offset) {
        this.offset = offset;
    }

    public BitrateEntry get(int index) {
        // Throws IndexOutOfBoundsException for an index outside entries.
        return entries.get(index);
    }

    @Override
    public String toString() {
        return entries.size() + " entries at " + offset;
    }
}
