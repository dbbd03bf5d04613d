/*
 * Packs the files listed in rtosfs/rfs.a7t beside the request's file into one image,
 * rtosfs/rfscompiled.bin. run reads each listed file into an RfsEntry in list order. writeHeader
 * then builds the 2048-byte main header, writePayloads builds one 128-byte record and one padded
 * data block per entry, and writeOutput concatenates them. headerBlocks and payloadBlocks are
 * filled in that order, and payloadEnd is set by writePayloads, so the three must run in this
 * sequence. The constructor runs the whole build at once on the calling thread.
 */
package app.firmware;

import lannodor.editor.LannoDorEditor;
import de.intarsys.tools.randomaccess.LERandomAccessByteArray;
import de.intarsys.tools.randomaccess.RandomAccessByteArray;
import errors.ErrorType;
import eu.bratavik.dc.a7tool.Constants;
import layout.FieldLayout;
import model.FirmwareRequest;
import model.RfsEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

public final class RfsBuilder extends FileTask {
    /**
     * One RfsEntry per listed file, in filelist order; that order fixes each record's and data
     * block's position.
     */
    private LinkedList entries = new LinkedList();
    /**
     * The main header followed by each entry's 128-byte record, written to the file in this order.
     */
    private LinkedList headerBlocks = new LinkedList();
    private LinkedList payloadBlocks = new LinkedList();
    /**
     * File position of the first data byte, after the records rounded up to a 2048 boundary; stays
     * 0 when there are no entries.
     */
    private int payloadEnd = 0;
    private LinkedList fileNames;

    public RfsBuilder(FirmwareRequest request) {
        super(request.file);

        this.run();
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            String baseDir = this.inputFile.getParent();
            File toolDir = new File(String.valueOf(baseDir) + Constants.FILE_SEPARATOR  + "rtosfs");
            File outputFile = new File(toolDir, "rfscompiled.bin");
            if (outputFile.exists()) {
                outputFile.delete();
            }
            Properties p = new Properties();
            InputStream in = new FileInputStream(new File(toolDir, "rfs.a7t"));
            p.load(in);
            in.close();
            String rfsfilelist = p.getProperty("filelist");
            this.fileNames = new LinkedList<>(Arrays.asList(rfsfilelist.split(",")));
            Iterator<String> iterator = this.fileNames.iterator();
            while (iterator.hasNext()) {
                String fileName = iterator.next();
                String originalName = fileName;
                fileName.replace("/", File.separator);
                File payloadFile = resolveInside(toolDir, fileName);
                // A missing listed file is created holding two 0xFF bytes, so its entry gets a
                // 2-byte payload instead of failing the build.
                boolean exists = payloadFile.exists();
                if (!exists) {
                    payloadFile.createNewFile();
                }
                RandomAccessFile payloadFileRAF = new RandomAccessFile(payloadFile, "rw");
                if (!exists) {
                    payloadFileRAF.write(new byte[]{(byte) 255, (byte) 255});
                    payloadFileRAF.seek(0);
                }
                byte[] payloadBuffer = new byte[(int) payloadFileRAF.length()];
                payloadFileRAF.read(payloadBuffer);
                this.entries.add(new RfsEntry(originalName, payloadBuffer));
                payloadFileRAF.close();
            }
            System.out.println(this.entries);
            writeHeader();
            writePayloads();
            writeOutput(toolDir);
        } catch (Exception ex) {
            LannoDorEditor.reportError(ex, "RFS Builder failed!", ErrorType.RFSFAIL);
        }
    }

    /**
     * Throws IOException for any name whose canonical path is not strictly under baseDir, such as
     * one climbing out with .., and run reports that as an RFS failure.
     */
    private static File resolveInside(File baseDir, String name) throws IOException {
        File target = new File(baseDir, name);
        String basePath = baseDir.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!target.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Invalid RFS file name: " + name);
        }
        return target;
    }

    private void writeHeader() throws IOException {
        byte[] buffer = new byte[2048];
        LERandomAccessByteArray writer = new LERandomAccessByteArray(buffer);
        writer.seek(0L);
        // Entry count at 0, a fixed value at 4, and 0xFF in the remaining 2040 bytes.
        writer.writeInt(this.entries.size());
        writer.seek(4L);
        writer.writeInt(1727804042);
        byte[] dontCareBuffer = new byte[2040];
        for (int i = 0; i < 2040; i++) {
            dontCareBuffer[i] = -1;
        }
        writer.seek(8L);
        writer.write(dontCareBuffer, 2040);
        this.headerBlocks.add(buffer);
    }

    private void writePayloads() throws IOException {
        int payloadBaseOffset;
        for (int i = 0; i < this.entries.size(); i++) {
            RfsEntry entry = (RfsEntry) this.entries.get(i);
            byte[] buffer = new byte[128];
            LERandomAccessByteArray writer = new LERandomAccessByteArray(buffer);
            writer.seek(FieldLayout.fields.get("file"));
            byte[] fileName = entry.name.getBytes();
            writer.write(fileName, fileName.length);
            writer.seek(FieldLayout.fields.get("offset"));
            // The data area starts at the first 2048 boundary after the header and records, with a
            // full extra block when already aligned. 3 entries give pos 2432, padding 1664, base
            // 4096; 16 entries give pos 4096, padding 2048, base 6144.
            int pos = 2048 + (this.entries.size() << 7);
            int padding = 2048 - (pos % 2048);
            payloadBaseOffset = pos + padding;
            this.payloadEnd = payloadBaseOffset;
            // Each entry's data sits after the padded blocks of all earlier entries, so its offset
            // is the base plus their lengths.
            for (int z = 0; z < this.payloadBlocks.size(); z++) {
                byte[] block = (byte[]) this.payloadBlocks.get(z);
                payloadBaseOffset += block.length;
            }
            writer.writeInt(payloadBaseOffset);
            writer.seek(FieldLayout.fields.get("length"));
            // The record stores the unpadded data length, while the block written later has
            // entry.size() bytes.
            writer.writeInt(entry.data.length);
            writer.seek(FieldLayout.fields.get("magic"));
            writer.writeInt(596093814);
            this.headerBlocks.add(buffer);
            byte[] map = entry.data;
            byte[] arr = new byte[(int) entry.size()];
            RandomAccessByteArray writer2 = new RandomAccessByteArray(arr);
            writer2.seek(0L);
            writer2.write(map);
            // Pad the remainder of the block with 0xFF
            for (int q = map.length; q < entry.size(); q++) {
                writer2.seek(q);
                writer2.write(255);
            }
            this.payloadBlocks.add(arr);
        }
    }

    private void writeOutput(File toolDir) throws IOException {
        File file = new File(toolDir, "rfscompiled.bin");
        file.delete();
        RandomAccessFile outFile = new RandomAccessFile(file, "rw");
        Iterator iterator = this.headerBlocks.iterator();
        while (iterator.hasNext()) {
            byte[] block = (byte[]) iterator.next();
            outFile.write(block);
        }
        // Fills the gap between the last record and payloadEnd with 0xFF, so the first block lands
        // at the offset written into the records.
        while (((long) this.payloadEnd) > outFile.getFilePointer()) {
            outFile.write(255);
        }
        Iterator iterator2 = this.payloadBlocks.iterator();
        while (iterator2.hasNext()) {
            byte[] block2 = (byte[]) iterator2.next();
            outFile.write(block2);
        }
        outFile.close();
    }
}
