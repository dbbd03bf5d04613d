/*
 * Builds firmware images and ROM file systems byte by byte for the tests, and reads them back
 * while asserting their layout. An image has a 2048-byte header holding a start and an end pointer
 * for each section slot, at chip-specific offsets. Each filled slot is a 256-byte section header
 * followed by its data, packed one after another. A ROM file system has a count and a magic word
 * at byte 0, 128-byte file records from byte 2048, and file contents padded to 2048-byte blocks.
 * The gzip helpers round-trip bytes through the JDK streams.
 */
package eu.bratavik.dc.a7tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import layout.A2PartitionLayout;
import layout.A5PartitionLayout;
import layout.ChipModel;
import layout.HeaderFields;

/**
 * Writes and reads firmware images and ROM file systems from the format facts alone, to feed the
 * program and to check what it builds.
 */
public final class Images {

    /**
     * A7 and A5 get their own name lists; any other chip falls through to the A2 list.
     */
    static List<String> names(ChipModel chip) {
        return chip == ChipModel.A7 ? HeaderFields.sectionNames : chip == ChipModel.A5 ? A5PartitionLayout.names : A2PartitionLayout.names;
    }

    private static int pointer(ChipModel chip, String name) {
        // The offsets table is chosen the same way as in names; a name missing from it gives null
        // and a NullPointerException on intValue.
        Map<String, Long> offsets = chip == ChipModel.A7 ? HeaderFields.sectionOffsets : chip == ChipModel.A5 ? A5PartitionLayout.offsets : A2PartitionLayout.offsets;
        return offsets.get(name).intValue();
    }

    private static int endPointer(ChipModel chip, String name) {
        // The end pointer sits 4 bytes after the start pointer for A2 and 128 bytes after it for
        // the other chips.
        return pointer(chip, name) + (chip == ChipModel.A2 ? 4 : 128);
    }

    /**
     * The buffer writes through to the array, which is how image() fills in its header array.
     */
    static ByteBuffer le(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    static int crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        // The cast keeps the low 32 bits, so the value equals what getInt reads back from the
        // image.
        return (int) crc.getValue();
    }

    /** One section a name, in slot order; sections left out or null leave their slot empty. */
    static byte[] image(ChipModel chip, Map<String, byte[]> sections) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Slots left empty keep zero in both pointers, which sections() reads as start == end.
        byte[] header = new byte[2048];
        out.writeBytes(header);
        for (String name : names(chip)) {
            byte[] data = sections.get(name);
            if (data == null) {
                continue;
            }
            int start = out.size();
            // For a 100-byte first section, start is 2048 and end is 2048 + 256 + 100 = 2404.
            le(header).putInt(pointer(chip, name), start).putInt(endPointer(chip, name), start + 256 + data.length);
            byte[] section = new byte[256];
            // The CRC at 0 and the data length at 12 are the fields that sections() checks; 16
            // holds 0xC0000000 plus the section's offset in the image.
            le(section).putInt(0, crc(data)).putShort(4, (short) 2).putShort(6, (short) 1).put(8, (byte) 12).put(9, (byte) 5)
                    .putShort(10, (short) 2014).putInt(12, data.length).putInt(16, 0xC0000000 + start).put(20, (byte) 1)
                    .putInt(24, 0xA324EB90);
            out.writeBytes(section);
            out.writeBytes(data);
        }
        byte[] image = out.toByteArray();
        System.arraycopy(header, 0, image, 0, 2048);
        return image;
    }

    /**
     * Reads the sections of an image, checking that they follow each other from 2048 on (an
     * empty slot taking stubSize bytes) and that each section's length and CRC fields fit its data.
     */
    static Map<String, byte[]> sections(ChipModel chip, byte[] image, int stubSize) {
        Map<String, byte[]> sections = new LinkedHashMap<>();
        // next is where the following section must begin; it starts just past the header.
        int next = 2048;
        for (String name : names(chip)) {
            int start = le(image).getInt(pointer(chip, name));
            int end = le(image).getInt(endPointer(chip, name));
            if (start == end) {
                // Output from image() needs stubSize 0, because empty slots take no bytes there.
                next += stubSize;
                continue;
            }
            assertEquals(name + " start", next, start);
            // The data begins after the 256-byte section header and runs to the end pointer.
            byte[] data = Arrays.copyOfRange(image, start + 256, end);
            assertEquals(name + " length", data.length, le(image).getInt(start + 12));
            assertEquals(name + " crc", crc(data), le(image).getInt(start));
            sections.put(name, data);
            next = end;
        }
        // The sections must reach exactly to the end of the image, with no bytes left over.
        assertEquals("image length", next, image.length);
        return sections;
    }

    /** A ROM file system of the given name and content pairs. */
    static byte[] romfs(String... namesAndContents) {
        // An unpaired last argument is ignored.
        int count = namesAndContents.length / 2;
        // With one file, (2048 + 128) / 2048 * 2048 + 2048 = 4096, so contents start on a
        // 2048-byte boundary past the records.
        int base = (2048 + count * 128) / 2048 * 2048 + 2048;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] head = new byte[base];
        // Bytes not written in the head read as 0xFF.
        Arrays.fill(head, (byte) -1);
        le(head).putInt(0, count).putInt(4, 0x66FC328A);
        for (int i = 0; i < count; i++) {
            byte[] record = new byte[128];
            byte[] name = namesAndContents[2 * i].getBytes(StandardCharsets.UTF_8);
            byte[] content = namesAndContents[2 * i + 1].getBytes(StandardCharsets.UTF_8);
            // The name is left zero-padded inside the record.
            System.arraycopy(name, 0, record, 0, name.length);
            // Each file's offset is base plus the size of the blocks written before it.
            le(record).putInt(116, base + data.size()).putInt(120, content.length).putInt(124, 0x2387AB76);
            System.arraycopy(record, 0, head, 2048 + 128 * i, 128);
            // Content is padded to a multiple of 2048, so 5 bytes take one 2048-byte block and
            // empty content takes none.
            byte[] block = new byte[(content.length + 2047) / 2048 * 2048];
            Arrays.fill(block, (byte) -1);
            System.arraycopy(content, 0, block, 0, content.length);
            data.writeBytes(block);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(head);
        out.writeBytes(data.toByteArray());
        return out.toByteArray();
    }

    /** The files of a ROM file system, name to content. */
    static Map<String, String> romfsFiles(byte[] rfs) {
        Map<String, String> files = new LinkedHashMap<>();
        assertEquals(0x66FC328A, le(rfs).getInt(4));
        // The count is read from byte 0 on every pass.
        for (int i = 0; i < le(rfs).getInt(0); i++) {
            int record = 2048 + 128 * i;
            assertEquals(0x2387AB76, le(rfs).getInt(record + 124));
            int offset = le(rfs).getInt(record + 116);
            assertTrue("file data on a 2048-byte boundary", offset % 2048 == 0);
            // trim strips the zero padding after the name, since it removes characters up to
            // U+0020.
            String name = new String(rfs, record, 116, StandardCharsets.UTF_8).trim();
            // Only the recorded length is decoded, which leaves out the 0xFF padding.
            files.put(name, new String(rfs, offset, le(rfs).getInt(record + 120), StandardCharsets.UTF_8));
        }
        return files;
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream writes the gzip trailer before the bytes are taken out.
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    static byte[] gunzip(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    private Images() {
    }
}
