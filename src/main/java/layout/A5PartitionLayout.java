package layout;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Layout of an A5 firmware image: the A7 header and section header layout, holding only the
 * sections an A5 image always carries, each in its A7 slot.
 */
public final class A5PartitionLayout {

    /**
     * Each name must be in HeaderFields.sectionNames to have an offset, and all four are.
     */
    public static final List<String> names = Collections.unmodifiableList(Arrays.asList("BLD", "PRI", "RFS", "DSP"));

    /** Header offset of each section's start pointer; the end pointer is 128 bytes later. */
    public static final Map<String, Long> offsets = HeaderFields.sectionOffsets;

    /**
     * This is the same map as in HeaderFields, not a copy, so a change shows in both.
     */
    public static final Map<String, Integer> fieldOffsets = HeaderFields.fieldOffsets;
}
