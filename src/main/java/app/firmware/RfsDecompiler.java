/*
 * Unpacks the RFS partition image partitions/RFS.a7s, found beside the request's file, into
 * separate files under rtosfs. It records their order in rtosfs/rfs.a7t, the list RfsBuilder reads
 * to rebuild the image. run reads the entry count at position 0, then each 128-byte record from
 * position 2048 onward, and loads each entry's data from the absolute offset its record names. It
 * then writes the filelist property, and finally writes each entry's data to its own path.
 */
package app.firmware;

import lannodor.editor.LannoDorEditor;
import com.mindprod.ledatastream.LERandomAccessFile;
import de.intarsys.tools.randomaccess.LERandomAccessByteArray;
import errors.ErrorType;
import eu.bratavik.dc.a7tool.Constants;
import layout.FieldLayout;
import model.FirmwareRequest;
import model.RfsEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

public final class RfsDecompiler extends FileTask {
    private LinkedList entries;

    public RfsDecompiler(FirmwareRequest request) {
        super(request.file);

        // Starts the inherited thread, whereas RfsBuilder calls run directly in its constructor.
        this.thread.start();
    }

    @Override // java.lang.Runnable
    public final void run() {
        File rfsFile = new File(String.valueOf(this.inputFile.getParent()) + Constants.FILE_SEPARATOR  + "partitions", "RFS.a7s");
        try (LERandomAccessFile reader = new LERandomAccessFile(rfsFile, "r")) {
            this.entries = new LinkedList();
            reader.seek(0L);
            int fileCount = reader.readInt();
            StringBuilder fileList = new StringBuilder();
            for (int i = 0; i < fileCount; i++) {
                byte[] buffer = new byte[128];
                // Record i starts at 2048 + 128*i, so record 2 sits at 2304.
                reader.seek(2048 + (i << 7));
                reader.readFully(buffer);
                LERandomAccessByteArray bf = new LERandomAccessByteArray(buffer);
                byte[] name = new byte[116];
                bf.seek(FieldLayout.fields.get("file"));
                bf.read(name, 116);
                // trim strips the NUL bytes padding the 116-byte name field, along with
                // surrounding spaces, since it removes every character at or below the space
                // character from both ends.
                String str = new String(name, "UTF-8").trim();
                bf.seek(FieldLayout.fields.get("offset"));
                int offset = bf.readInt();
                bf.seek(FieldLayout.fields.get("length"));
                long length = bf.readInt();
                System.out.println(length);
                byte[] data = new byte[(int) length];
                // The stored offset is absolute within the image, not relative to the data area;
                // the length field gives the exact byte count read.
                reader.seek(offset);
                reader.readFully(data);
                this.entries.add(new RfsEntry(str, data));
                System.out.println(" --- FILE " + i + " --- ");
                System.out.println(str);
                System.out.println(offset);
                System.out.println(length);
                // Names are kept in record order, so a rebuild places each file in the same slot.
                fileList.append(str);
                fileList.append(",");
            }

            Properties p = new Properties();
            File jsonFile = new File(String.valueOf(this.inputFile.getParent()) + Constants.FILE_SEPARATOR  + "rtosfs", "rfs.a7t");
            jsonFile.getParentFile().mkdirs();
            jsonFile.delete();
            OutputStream os = new FileOutputStream(jsonFile);
            // Removes the trailing comma, which only a list of at least one entry has.
            if (fileCount > 0) {
                fileList.replace(fileList.length() - 1, fileList.length(), "");
            }
            p.setProperty("filelist", fileList.toString());
            p.store(os, "Ambarella Firmware Toolbox data file. RFS File order");
            os.close();

            reader.close();

            System.out.println("---------------------------");
            Iterator iterator = this.entries.iterator();
            while (iterator.hasNext()) {
                RfsEntry entry = (RfsEntry) iterator.next();
                System.out.println(entry.name);
                // Each name must resolve inside rtosfs; one that escapes throws, and the catch
                // below then skips all remaining writes.
                File absoluteFile = resolveInside(new File(String.valueOf(this.inputFile.getParent()) + Constants.FILE_SEPARATOR  + "rtosfs"), entry.name);
                absoluteFile.getParentFile().mkdirs();
                // Deleting first makes the file hold exactly this entry's data, with no tail left
                // from an earlier, longer file.
                absoluteFile.delete();
                try (RandomAccessFile file = new RandomAccessFile(absoluteFile, "rw")) {
                    file.write(entry.data);
                }
            }
        } catch (Exception ex) {
            LannoDorEditor.reportError(ex, "RFS Decompiler failed!", ErrorType.RFSFAIL);
        }
    }

    private static File resolveInside(File baseDir, String name) throws IOException {
        File target = new File(baseDir, name);
        String basePath = baseDir.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!target.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Invalid RFS file name: " + name);
        }
        return target;
    }
}
