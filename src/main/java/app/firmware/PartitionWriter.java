package app.firmware;

import static eu.bratavik.dc.a7tool.Constants.FILE_SEPARATOR;

import lannodor.editor.LannoDorEditor;
import errors.ErrorType;
import model.FirmwareRequest;
import model.PartitionEntry;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Writes the non-optional partitions of a firmware request
 * to .a7s files on a separate thread.
 */
public final class PartitionWriter extends FileTask {
  private FirmwareRequest owner;

  public PartitionWriter(FirmwareRequest owner) {
    super(owner.file);
    this.owner = owner;
    thread.start();
  }

  @Override
  public final void run() {

    try {
      for (PartitionEntry pe : owner.partitions) {
        // Optional partitions get no .a7s file, and one left from an earlier export is removed;
        // the compiler stubs optional sections whose file is absent.
        if (pe.optional) {
          new File(inputFile.getParent() + FILE_SEPARATOR + "partitions", pe.name + ".a7s").delete();
          continue;
        }

        File section = new File(inputFile.getParent() + FILE_SEPARATOR + "partitions", pe.name + ".a7s");
        // mkdirs creates the partitions folder. delete removes the empty directory or old file at
        // this path, since "rw" mode does not truncate.
        section.mkdirs();
        section.delete();

        // create the file and write out
        RandomAccessFile out = new RandomAccessFile(section, "rw");

        // write the data
        System.out.println("Writing: " + pe.toString());
        out.write(pe.getData());
        out.close();
      }
    }
    catch (Exception e) {
      LannoDorEditor.reportError(e, "Export failed!", ErrorType.OTHER);
    }
  }
}
