/*
 * Writes each partition's data from a firmware request to its own .a7s file in a partitions folder
 * beside the firmware file, on a thread the constructor starts.
 */
package app.firmware;

import static eu.bratavik.dc.a7tool.Constants.FILE_SEPARATOR;

import lannodor.editor.LannoDorEditor;
import errors.ErrorType;
import model.FirmwareRequest;
import model.PartitionEntry;

import java.io.File;
import java.io.RandomAccessFile;

public final class A5PartitionExporter extends FileTask {
  private FirmwareRequest owner;

  public A5PartitionExporter(FirmwareRequest owner) {
    super(owner.file);
    this.owner = owner;
    // Started only after owner is set, because run reads owner.partitions.
    thread.start();
  }

  @Override
  public final void run() {
    try {
      for (PartitionEntry pe : owner.partitions) {
        File section = new File(inputFile.getParent() + FILE_SEPARATOR + "partitions", pe.name + ".a7s");
        // mkdirs builds the folder and also a directory at the file path; delete removes that, or
        // an older file, so a new file is created.
        section.mkdirs();
        section.delete();

        // create the file and write out
        RandomAccessFile out = new RandomAccessFile(section, "rw");
        out.write(pe.getData());
        System.out.println(pe.toString());
        out.close();
      }
    }
    catch (Exception e) {
      LannoDorEditor.reportError(e, "Export failed!", ErrorType.OTHER);
    }
  }
}
