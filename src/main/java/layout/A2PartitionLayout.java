package layout;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Layout of an A2 firmware image: each section's start pointer at its offset, the end pointer 4
 * bytes later, below the 4-byte id at 56 and the 192-byte block at 208. Section headers use the
 * A7 field offsets.
 */
public final class A2PartitionLayout {

    /**
     * This order sets the offsets below, so reordering moves every section's pointer.
     */
    public static final List<String> names = Collections.unmodifiableList(Arrays.asList("BLD", "PRI", "RFS", "DSP"));

    /** Header offset of each section's start pointer: one 8-byte pair per section. */
    public static final Map<String, Long> offsets = new HashMap<>();

    static {
        for (int i = 0; i < names.size(); i++) {
            // Eight bytes per section: BLD at 0, PRI at 8, RFS at 16, DSP at 24.
            offsets.put(names.get(i), 8L * i);
        }
    }

    // The values of these two fixed header pieces are not in the code: they are written
    // zero-filled, at the sizes the A2 compiler writes them.
    public static final byte[] headerId = new byte[4];
    public static final byte[] headerBlock = new byte[192];
}
