/*
 * Builds an A5 firmware image from the "partitions" folder next to the input file, following the
 * load, header, partitions, write sequence with A5PartitionLayout. Partition data (.a7s) is
 * embedded as is, without packing. Bytes 256 to 0x7FF of the image header are copied from
 * partitions/HEADER.a7s, and each section header gets a flag2 byte set to 1. The result, a
 * 2048-byte header followed by one buffer per partition, goes to a5firmware.bin.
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
import layout.A5PartitionLayout;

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

public final class A5FirmwareCompiler extends FileTask {
    /**
     * Filled by loadPartitions in the order of A5PartitionLayout.names; buildHeader relies on that
     * order when summing sizes.
     */
    private LinkedList<PartitionEntry> entries = new LinkedList<>();
    /**
     * Build-date source, fixed at construction and stamped into each section header.
     */
    private Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
    /**
     * Output buffers in write order: header first, then partitions.
     */
    private LinkedList<byte[]> images = new LinkedList<>();

    public A5FirmwareCompiler(FirmwareRequest request) {
        super(request.file);
        // run is invoked directly, so the build happens on the caller's thread before the
        // constructor returns.
        run();
    }

    @Override
    public void run() {
        try {
            // A false result (missing .a7s) becomes a FirmwareException; every failure is passed
            // to reportError and not rethrown.
            if (!loadPartitions(new File(inputFile.getParent() + Constants.FILE_SEPARATOR + "partitions")))
                throw new FirmwareException("Partition files not found!");
            buildHeader();
            buildPartitions();
            writeFirmware();

            AppController.getInstance().log(LogLevel.INFO, "A5 FWCompiler thread finished!");
        } catch (Exception e) {
            LannoDorEditor.reportError(e, "Compiler failure", ErrorType.COMPILERFAIL);
        }
    }

    private boolean loadPartitions(File folder) throws IOException {
        for (int i = 0; i < A5PartitionLayout.names.size(); i++) {
            File file = new File(folder.getAbsolutePath(), A5PartitionLayout.names.get(i) + ".a7s");
            // Returns before reading this partition's .a7h; entries added for earlier names stay
            // in the list, but run stops on the resulting exception.
            if (!file.exists()) return false;
            RandomAccessFile raFile = new RandomAccessFile(file, "r");
            // The whole file is read into one array, and the CRC below covers exactly these bytes.
            byte[] bytes = new byte[(int)raFile.length()];
            raFile.seek(0);
            raFile.read(bytes);
            raFile.close();

            Properties properties = new Properties();
            try (InputStream inStream = new FileInputStream(new File(folder.getAbsolutePath(), A5PartitionLayout.names.get(i) + ".a7h"))) {
                properties.load(inStream);
            }

            // Hex values go through Long so 8-digit values above 0x7FFFFFFF parse; e.g.
            // loadaddress "80000000" becomes 2147483648, then int -2147483648 with the same bits.
            // flag keeps only its low byte.
            byte flag1 = (byte)Long.parseLong(properties.getProperty("flag"), 16);
            short major = Short.valueOf(properties.getProperty("majorversion"));
            short minor = Short.valueOf(properties.getProperty("minorversion"));
            int memaddr = (int)Long.parseLong(properties.getProperty("loadaddress"), 16);
            int magic = (int)Long.parseLong(properties.getProperty("sectionmagic"), 16);
            Checksum crc32 = new CRC32();
            crc32.update(bytes, 0, bytes.length);
            int crc = (int)crc32.getValue();
            // Prints the date stamped below; Calendar.MONTH is 0-based, so January prints as 1.
            System.out.println((byte)calendar.get(Calendar.DAY_OF_MONTH) + "D " + (byte)(calendar.get(Calendar.MONTH)+1) + "M " + (short)calendar.get(Calendar.YEAR) + "Y");
            // Start and end of -1 mark offsets not yet known; the data length is the raw .a7s
            // size.
            entries.add(new PartitionEntry(A5PartitionLayout.names.get(i), -1, -1, crc, major, minor, (byte)calendar.get(Calendar.DAY_OF_MONTH), (byte)(calendar.get(Calendar.MONTH)+1), (short)calendar.get(Calendar.YEAR), bytes.length, memaddr, flag1, (byte)0, magic, bytes));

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
        byte[] buffer = new byte[0x800];
        LERandomAccessByteArray writer = new LERandomAccessByteArray(buffer);
        for (int p = 0; p < A5PartitionLayout.names.size(); p++) {
            writer.seek(A5PartitionLayout.offsets.get(A5PartitionLayout.names.get(p)));
            System.out.println(writer.position);
            int Offset = 0;
            for (int i = 0; i < p; i++)
                Offset += entries.get(i).getSize();
            // 2048-byte header plus getSize() of all earlier entries, matching where writeFirmware
            // lays out each buffer.
            Offset += 2048;
            writer.writeInt(Offset);
            //End offset: section offset plus data length plus section header length
            writer.seek(0x80 + A5PartitionLayout.offsets.get(A5PartitionLayout.names.get(p)));
            // The end field sits 0x80 after the start field; e.g. start 2048 with 4096 data bytes
            // gives 2048 + 4096 + 256 = 6400.
            writer.writeInt(Offset + entries.get(p).length + 256);
        }

        // Bytes 256 to 0x7FF are filled from HEADER.a7s after the offset table is written, so any
        // layout offset at 256 or above would be overwritten; these steps depend on their order.
        writer.seek(256);

        RandomAccessFile file = new RandomAccessFile(new File(inputFile.getParent() + Constants.FILE_SEPARATOR + "partitions", "HEADER.a7s"), "r");
        byte[] buff = new byte[0x700];
        // Reads up to 0x700 bytes; if HEADER.a7s is shorter, the unread tail of buff stays zero. A
        // missing file throws FileNotFoundException and fails the build.
        file.read(buff);
        file.close();
        writer.write(buff, buff.length);

        images.add(buffer);
    }

    private void buildPartitions() throws IOException {
        for (PartitionEntry part: entries) {
            // Holds a 256-byte section header followed by the data, so getSize() must cover both.
            byte[] buffer = new byte[part.getSize()];
            LERandomAccessByteArray writer = new LERandomAccessByteArray(buffer);

            //Build header
            writer.seek(A5PartitionLayout.fieldOffsets.get("crc32")); writer.writeInt(part.crc);
            writer.seek(A5PartitionLayout.fieldOffsets.get("majorversion")); writer.writeShort(part.majorVersion);
            writer.seek(A5PartitionLayout.fieldOffsets.get("minorversion")); writer.writeShort(part.minorVersion);
            writer.seek(A5PartitionLayout.fieldOffsets.get("dateday")); writer.writeByte(part.day);
            writer.seek(A5PartitionLayout.fieldOffsets.get("datemonth")); writer.writeByte(part.month);
            writer.seek(A5PartitionLayout.fieldOffsets.get("dateyear")); writer.writeShort(part.year);
            // The data length excludes the 256-byte header, matching the length used for the end
            // offset in buildHeader.
            writer.seek(A5PartitionLayout.fieldOffsets.get("length")); writer.writeInt(part.getData().length);
            writer.seek(A5PartitionLayout.fieldOffsets.get("memaddr")); writer.writeInt(part.loadAddress);
            writer.seek(A5PartitionLayout.fieldOffsets.get("flag")); writer.writeByte(part.flag);
            writer.seek(A5PartitionLayout.fieldOffsets.get("magic")); writer.writeInt(part.magic);

            // flag2 is written as a constant 1 for every partition, not taken from the .a7h file.
            writer.seek(A5PartitionLayout.fieldOffsets.get("flag2")); writer.writeByte((byte)1);
            writer.seek(256);
            byte[] partition = part.getData();
            writer.write(partition, partition.length);
            images.add(buffer);
        }
    }

    private void writeFirmware() throws IOException {
        File outFile = new File(inputFile.getParent(), "a5firmware.bin");
        // Deleted first because "rw" mode does not truncate an existing longer file.
        outFile.delete();
        RandomAccessFile outRaFile = new RandomAccessFile(outFile, "rw");
        for (byte[] buff : images) {
            outRaFile.write(buff);
        }
        outRaFile.close();
    }
}
