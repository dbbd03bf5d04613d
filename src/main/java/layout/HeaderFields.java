package layout;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Layout of an A7 firmware image. The 2048-byte header holds each section's start pointer at
 * 4 * slot and its end pointer 128 bytes later; each section opens with a 256-byte section
 * header whose fields sit at fieldOffsets, little-endian.
 */
public final class HeaderFields {

    /** All section slots in image order; RFS is the ROM file system. */
    public static final List<String> sectionNames = Collections.unmodifiableList(Arrays.asList(
            "BST", "PTB", "BLD", "HAL", "PBA", "PRI", "SEC", "BAK", "RMD", "RFS", "DSP", "LNX", "SWP", "ADD", "ADC"));

    /** Header offset of each section's start pointer. */
    public static final Map<String, Long> sectionOffsets = new HashMap<>();

    /** Offsets of the section header fields. */
    public static final Map<String, Integer> fieldOffsets = new HashMap<>();

    static {
        for (int i = 0; i < sectionNames.size(); i++) {
            // Four bytes per slot: BST at 0, PRI at 20, RFS at 36, ADC at 56. Each end pointer
            // sits at the start offset plus 128.
            sectionOffsets.put(sectionNames.get(i), 4L * i);
        }
        // Offsets 4 and 6 hold two-byte values, 8 and 9 one byte each, and 10 two bytes. The
        // fields from 12 on start every four bytes.
        fieldOffsets.put("crc32", 0);
        fieldOffsets.put("minorversion", 4);
        fieldOffsets.put("majorversion", 6);
        fieldOffsets.put("dateday", 8);
        fieldOffsets.put("datemonth", 9);
        fieldOffsets.put("dateyear", 10);
        fieldOffsets.put("length", 12);
        fieldOffsets.put("memaddr", 16);
        fieldOffsets.put("flag", 20);
        fieldOffsets.put("magic", 24);
        fieldOffsets.put("flag2", 28);
    }

    // The bytes that the bitrate table follows in a PRI partition. These stand in for the
    // cameras' real patterns, which the code does not hold.
    public static final byte[] DEFAULT_PATTERN = { 0x42, 0x52, 0x54, 0x42, 0x4C, 0x00, 0x01, 0x5A };
    public static final byte[] ADDITIONAL_PATTERN = { 0x42, 0x52, 0x54, 0x42, 0x4C, 0x00, 0x02, 0x5A };
    public static final byte[] GOPRO_HD3_PATTERN = { 0x42, 0x52, 0x54, 0x42, 0x4C, 0x00, 0x03, 0x5A };
}
