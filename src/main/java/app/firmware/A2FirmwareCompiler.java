/*
 * Builds an A2 firmware image from the per-partition files in a "partitions" folder next to the
 * input file. loadPartitions reads each partition's data (.a7s) and header properties (.a7h) into
 * entries, in the order of A2PartitionLayout.names. buildHeader and buildPartitions then turn
 * entries into byte buffers appended to images, and writeFirmware concatenates images into
 * a2firmware.bin. Header offsets are computed from the same entry sizes used to allocate the
 * buffers, so the four steps must run in this order.
 */
package app.firmware;

import de.intarsys.tools.randomaccess.LERandomAccessByteArray;
import lannodor.editor.LannoDorEditor;
import errors.ErrorType;
import errors.FirmwareException;
import eu.bratavik.dc.a7tool.AppController;
import eu.bratavik.dc.a7tool.Constants;
import eu.bratavik.dc.a7tool.LogLevel;
import model.FirmwareRequest;
import model.PartitionEntry;
import layout.A2PartitionLayout;
import layout.HeaderFields;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Properties;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

public final class A2FirmwareCompiler extends FileTask {
    /**
     * Filled once by loadPartitions, one entry per layout name in layout order; buildHeader
     * indexes it by the same position p, so the two must stay aligned.
     */
    private LinkedList<PartitionEntry> entries = new LinkedList<>();
    /**
     * Captured when the compiler is created; its day, month and year are stamped into every
     * partition header as the build date.
     */
    private Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
    /**
     * Output buffers in file order: the 2048-byte image header first, then one buffer per
     * partition.
     */
    private LinkedList<byte[]> images = new LinkedList<>();

    public A2FirmwareCompiler(FirmwareRequest request) {
        super(request.file);
        // run is called directly rather than on a thread, so the whole build, including error
        // reporting, finishes before the constructor returns.
        run();
    }

    @Override
    public void run() {
        try {
            // A missing .a7s file makes loadPartitions return false, which becomes a
            // FirmwareException here; any exception from any step goes to reportError and is not
            // rethrown.
            if (!loadPartitions(new File(inputFile.getParent() + Constants.FILE_SEPARATOR + "partitions")))
                throw new FirmwareException("Partition files not found!");
            buildHeader();
            buildPartitions();
            writeFirmware();

            AppController.getInstance().log(LogLevel.INFO, "A2 FWCompiler thread finished!");
        } catch (Exception e) {
            LannoDorEditor.reportError(e, "Compiler failure", ErrorType.COMPILERFAIL);
        }
    }

    private boolean loadPartitions(File folder) throws IOException {
        for (int i = 0; i < A2PartitionLayout.names.size(); i++) {
            File file = new File(folder.getAbsolutePath(), A2PartitionLayout.names.get(i) + ".a7s");
            if (!file.exists()) return false;
            // PRI and DSP sections are packed into a temporary file, which is embedded and then
            // removed; the partition files stay unpacked
            File packed = new File(file.getAbsolutePath() + ".tmp");
            if (A2PartitionLayout.names.get(i).equals("PRI") || A2PartitionLayout.names.get(i).equals("DSP")) {
                LannoDorEditor.gzipFile(file, packed);
                file = packed;
            }
            RandomAccessFile raFile = new RandomAccessFile(file, "r");
            // The file length is cast to int and read into one array; the CRC below covers these
            // bytes, which for PRI and DSP are the gzipped form.
            byte[] bytes = new byte[(int)raFile.length()];
            raFile.seek(0);
            raFile.read(bytes);
            raFile.close();
            // Deletes the .tmp path whether or not this iteration created it.
            packed.delete();

            Properties properties = new Properties();
            try (InputStream inStream = new FileInputStream(new File(folder.getAbsolutePath(), A2PartitionLayout.names.get(i) + ".a7h"))) {
                properties.load(inStream);
            }

            // Hex fields go through Long.parseLong before narrowing so values with the top bit set
            // still parse: "FFFFFFFF" gives 4294967295, which the int cast turns into -1, and the
            // byte cast keeps only the low 8 bits of flag. A missing key yields null, which
            // parseLong and Short.valueOf reject with NumberFormatException.
            byte flag1 = (byte)Long.parseLong(properties.getProperty("flag"), 16);
            short major = Short.valueOf(properties.getProperty("majorversion"));
            short minor = Short.valueOf(properties.getProperty("minorversion"));
            int memaddr = (int)Long.parseLong(properties.getProperty("loadaddress"), 16);
            int magic = (int)Long.parseLong(properties.getProperty("sectionmagic"), 16);
            Checksum crc32 = new CRC32();
            crc32.update(bytes, 0, bytes.length);
            // CRC32.getValue returns an unsigned 32-bit value in a long; the cast keeps the same
            // bits as an int.
            int crc = (int)crc32.getValue();

            // Begin and end are -1 because output positions are only computed in buildHeader;
            // Calendar.MONTH counts from 0, hence the +1 (March is 2, stored as 3).
            entries.add(new PartitionEntry(A2PartitionLayout.names.get(i), -1, -1, crc, major, minor, (byte)calendar.get(Calendar.DAY_OF_MONTH), (byte)(calendar.get(Calendar.MONTH)+1), (short)calendar.get(Calendar.YEAR), bytes.length, memaddr, flag1, (byte)0, magic, bytes));

        }
        for (PartitionEntry part : entries) {
            AppController.getInstance().log(LogLevel.DEBUG, " --- " + part.name + " --- ");
            AppController.getInstance().log(LogLevel.DEBUG, String.format("%08X", part.crc));
            AppController.getInstance().log(LogLevel.DEBUG, part.majorVersion + "." + part.minorVersion);
            AppController.getInstance().log(LogLevel.DEBUG, part.day + "." + String.format("%02d", part.month) + "." + part.year);
            AppController.getInstance().log(LogLevel.DEBUG, part.getSize() + "");
            AppController.getInstance().log(LogLevel.DEBUG, String.format("%08X", part.loadAddress));
            AppController.getInstance().log(LogLevel.DEBUG, String.format("%08X", part.flag));
            AppController.getInstance().log(LogLevel.DEBUG, String.format("%08X", part.magic));
        }
        return true;
    }

    private void buildHeader() throws IOException {
        // The image header is 0x800 (2048) bytes, and partition buffers follow it directly in the
        // output.
        byte[] buffer = new byte[0x800];
        LERandomAccessByteArray writer = new LERandomAccessByteArray(buffer);
        for (int p = 0; p < A2PartitionLayout.names.size(); p++) {
            writer.seek(A2PartitionLayout.offsets.get(A2PartitionLayout.names.get(p)));
            System.out.println(writer.position);
            int Offset = 0;
            // The start offset is 2048 plus getSize() of every earlier entry, the same sizes
            // buildPartitions allocates, so it lands where writeFirmware places that buffer; e.g.
            // if the first entry's getSize() is 0x1100, the second starts at 0x800 + 0x1100 =
            // 0x1900.
            for (int i = 0; i < p; i++)
                Offset += entries.get(i).getSize();
            Offset += 2048;
            writer.writeInt(Offset);
            //End offset: section offset plus data length plus section header length
            writer.seek(4 + A2PartitionLayout.offsets.get(A2PartitionLayout.names.get(p)));
            // For a first partition with 4096 data bytes: 2048 + 4096 + 256 = 6400.
            writer.writeInt(Offset + entries.get(p).length + 256);
        }
        // Fixed blocks from the layout: a 4-byte id at 56 and a 192-byte block covering 208 to
        // 399.
        writer.seek(56L);
        writer.write(A2PartitionLayout.headerId, 4);

        writer.seek(208L);
        writer.write(A2PartitionLayout.headerBlock, 192);

        //Remaining header bytes
        writer.seek(0x700L);
        // The tag starts at 0x700 (1792), inside the last 256 bytes of the header.
        writer.write(Constants.FIRMWARE_TAG, Constants.FIRMWARE_TAG.length);

        images.add(buffer);
    }

    private void buildPartitions() throws IOException {
        for (PartitionEntry part: entries) {
            // Each buffer holds a 256-byte section header followed by the data copied from 256 on,
            // so getSize() must be at least 256 plus the data length.
            byte[] buffer = new byte[part.getSize()];
            LERandomAccessByteArray writer = new LERandomAccessByteArray(buffer);

            //Build header
            writer.seek(HeaderFields.fieldOffsets.get("crc32")); writer.writeInt(part.crc);
            writer.seek(HeaderFields.fieldOffsets.get("majorversion")); writer.writeShort(part.majorVersion);
            writer.seek(HeaderFields.fieldOffsets.get("minorversion")); writer.writeShort(part.minorVersion);
            writer.seek(HeaderFields.fieldOffsets.get("dateday")); writer.writeByte(part.day);
            writer.seek(HeaderFields.fieldOffsets.get("datemonth")); writer.writeByte(part.month);
            writer.seek(HeaderFields.fieldOffsets.get("dateyear")); writer.writeShort(part.year);
            // Data length without the 256-byte header; it equals the length used for the end
            // offset in buildHeader, since both come from bytes.length in loadPartitions.
            writer.seek(HeaderFields.fieldOffsets.get("length")); writer.writeInt(part.getData().length);
            writer.seek(HeaderFields.fieldOffsets.get("memaddr")); writer.writeInt(part.loadAddress);
            writer.seek(HeaderFields.fieldOffsets.get("flag")); writer.writeByte(part.flag);
            writer.seek(HeaderFields.fieldOffsets.get("magic")); writer.writeInt(part.magic);
            writer.seek(256L);

            //Build body
            byte[] partition = part.getData();
            writer.write(partition, partition.length);
            images.add(buffer);
        }
    }

    private void writeFirmware() throws IOException {
        File outFile = new File(inputFile.getParent(), "a2firmware.bin");
        // RandomAccessFile in "rw" mode does not truncate, so the old file is deleted first to
        // leave no trailing bytes from a longer earlier build.
        outFile.delete();
        RandomAccessFile outRaFile = new RandomAccessFile(outFile, "rw");
        // Writes the header and then the partitions in layout order, which is the layout the
        // offsets in buildHeader assume.
        for (byte[] buff : images) {
            outRaFile.write(buff);
        }
        outRaFile.close();
    }
}
