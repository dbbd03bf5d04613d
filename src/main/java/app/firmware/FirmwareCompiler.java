package app.firmware;

import static eu.bratavik.dc.a7tool.Constants.FILE_SEPARATOR;
import static eu.bratavik.dc.a7tool.Constants.FIRMWARE_TAG;

import de.intarsys.tools.randomaccess.LERandomAccessByteArray;
import lannodor.editor.LannoDorEditor;
import errors.ErrorType;
import errors.FirmwareException;
import eu.bratavik.dc.a7tool.AppController;
import eu.bratavik.dc.a7tool.LogLevel;
import layout.HeaderFields;
import model.FirmwareRequest;
import model.PartitionEntry;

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

/**
 * Searches the partitions folder next to the firmware file for the section
 * files and compiles them together into a7firmware.bin. This class handles
 * the pointers, checksums, dates etc. in the background.
 */
public final class FirmwareCompiler extends FileTask {

  /**
   * Holds one entry per name in HeaderFields.sectionNames, in the same order. Absent optional
   * sections get "###stub###" entries, so index x lines up everywhere.
   */
  private LinkedList<PartitionEntry> partitions;

  private Calendar calendar;

  // <byte[]> data blocks
  private LinkedList<byte[]> blocks;

  /**
   * Compiles the given firmware right away. Its folder must contain a partitions subfolder and files in it!
   *
   * @param frq the FirmwareRequest to be compiled
   */
  public FirmwareCompiler(FirmwareRequest frq) {
    super(frq.file);
    partitions = new LinkedList<>();
    calendar = Calendar.getInstance(TimeZone.getDefault());
    blocks = new LinkedList<>();
    // Runs on the caller's thread and never starts the inherited thread. The image is written
    // before the constructor returns, and failures are reported, not thrown.
    run();
  }

  @Override
  public final void run() { // collect and read data
    try {
      if (!collectPartitions(
              new File(inputFile.getParent() + FILE_SEPARATOR + "partitions"))) {
        throw new FirmwareException("Partition files not found!");
      }

      // Header pointers depend on the sizes gathered by collectPartitions. Blocks are written in
      // insertion order, so the header block must be added first.
      buildHeaderBlock();

      // write out partitions into blocks
      buildPartitionBlocks();

      // write the file
      writeImage();

      AppController.getInstance().log(LogLevel.INFO, "A7 FWCompiler thread finished!");
    }
    catch (Exception e) {
      LannoDorEditor.reportError(e,"Compiler failure", ErrorType.COMPILERFAIL);
    }
  }

  /**
   * Returns false only when a required .a7s is absent. A missing .a7h file or property key, flag2
   * included, throws instead.
   */
  private boolean collectPartitions(File f) throws IOException {
    RandomAccessFile in;
    // collect all the required data and
    // calculate their length
    for (int x = 0; x < HeaderFields.sectionNames.size(); x++) {
      File partition = new File(f.getAbsolutePath(), HeaderFields.sectionNames.get(x) + ".a7s");
      // The optional flag is looked up by the same index x in the loaded firmware's partition
      // list, so both lists must share order.
      if (!partition.exists()) {
        // check if our firmware requires this partition
        if (AppController.getInstance().getFirmware().partitions.get(x).optional) {
          partitions.add(new PartitionEntry("###stub###"));
          // skip this section entry
          continue;
        } else {
          // not all neccessary files were found inside /partitions directory
          return false;
        }
      }
      in = new RandomAccessFile(partition, "r");
      // write the data to the array
      byte[] data = new byte[(int) in.length()];
      in.seek(0);
      in.read(data);
      in.close();

      // get the rest of required data from files
      // check if files were right, then stream the partition data to the array
      Properties props = new Properties();
      try (InputStream is = new FileInputStream(new File(f.getAbsolutePath(), HeaderFields.sectionNames.get(x) + ".a7h"))) {
        props.load(is);
      }

      // 1, get the Byte elements first (stored as hex)
      byte flag = (byte) Long.parseLong(props.getProperty("flag"), 16);
      // 2 get the integers
      short major = Short.valueOf(props.getProperty("majorversion")).shortValue();
      short minor = Short.valueOf(props.getProperty("minorversion")).shortValue();
      // Parsed as long, then narrowed, so hex above 7FFFFFFF such as C0000000 still fits an int
      // instead of throwing.
      int load = (int) Long.parseLong(props.getProperty("loadaddress"), 16);
      int magic = (int) Long.parseLong(props.getProperty("sectionmagic"), 16);
      // Narrowing keeps only the low byte, so a stored 000000FF becomes -1.
      byte flag2 = (byte) Long.parseLong(props.getProperty("flag2"), 16);
      // 3, now generate the missing fields
      int crc32;
      // compute the hash
      Checksum crc = new CRC32();
      // The checksum covers only the .a7s payload, not the 256-byte field area built later.
      crc.update(data, 0, data.length);
      // getValue is an unsigned 32-bit value in a long; the cast keeps the bits, so FFFFFFFF
      // becomes -1.
      crc32 = (int) crc.getValue();
      System.out.println((byte) (calendar.get(Calendar.DAY_OF_MONTH)) + "D " +
              (byte) (calendar.get(Calendar.MONTH) + 1) + "M " +
              (short) (calendar.get(Calendar.YEAR)) + "Y");

      // add to partition table

      partitions.add(new PartitionEntry(
              HeaderFields.sectionNames.get(x),
              -1,
              -1,
              crc32,
              major,
              minor,
              (byte) (calendar.get(Calendar.DAY_OF_MONTH)),
              (byte) (calendar.get(Calendar.MONTH) + 1),
              (short) (calendar.get(Calendar.YEAR)),
              data.length,
              load,
              flag,
              flag2,
              magic,
              data));
    }

    // debug: print out partition entries
    for (PartitionEntry pe : partitions) {

      AppController.getInstance().log(LogLevel.DEBUG, " --- " + pe.name + " --- ");
      AppController.getInstance().log(LogLevel.DEBUG, String.format("%08X", pe.crc));
      AppController.getInstance().log(LogLevel.DEBUG, pe.majorVersion + "." + pe.minorVersion);
      AppController.getInstance().log(LogLevel.DEBUG, pe.day + "." + String.format("%02d", pe.month) + "." + pe.year);
      AppController.getInstance().log(LogLevel.DEBUG, pe.getSize() + "");
      AppController.getInstance().log(LogLevel.DEBUG, String.format("%08X", pe.loadAddress));
      AppController.getInstance().log(LogLevel.DEBUG, String.format("%08X", pe.flag));
      AppController.getInstance().log(LogLevel.DEBUG, String.format("%08X", pe.magic));
    }
    return true;
  }

  /**
   * Each section's start pointer sits at its offset and its end pointer 128 bytes later. Bytes
   * from 256 onward come from HEADER.a7s.
   */
  private void buildHeaderBlock() throws IOException {
    byte[] header = new byte[2048];
    // telling offsets and lengths to the dataStream
    LERandomAccessByteArray headerstream = new LERandomAccessByteArray(header);
    for (int x = 0; x < HeaderFields.sectionNames.size(); x++) {
      // Stubbed sections, whose .a7s file is absent, keep zeroed pointer slots.
      if (partitions.get(x).optional) {
        continue;
      }
      headerstream.seek(HeaderFields.sectionOffsets.get(HeaderFields.sectionNames.get(x)));
      System.out.println(headerstream.position);

      // Partitions follow the 2048-byte header in list order, stubs included. For example, earlier
      // sizes 0x1000 and 0x200 put this one at 0x800 + 0x1200 = 0x1A00.
      int base = 2048;
      for (int i = 0; i < x; i++) {
        base += partitions.get(i).getSize();
      }

      // write the partition start pointer here
      headerstream.writeInt(base);
      // seek to the partition end pointer in the header
      headerstream.seek(128 + HeaderFields.sectionOffsets.get(HeaderFields.sectionNames.get(x)));
      // write the partition end pointer to header, using header and rewritten length value
      headerstream.writeInt(base + partitions.get(x).length + 256);
    }
    // copy HEADER.a7s into the header after the first 256 bytes
    headerstream.seek(256);
    RandomAccessFile f = new RandomAccessFile(new File(inputFile.getParent() + FILE_SEPARATOR + "partitions", "HEADER.a7s"), "r");
    byte[] headerb = new byte[1792];
    f.read(headerb);
    f.close();
    headerstream.write(headerb, 1792);

    // writing compiler tag
    headerstream.seek(1792);
    // The tag overwrites the tail copied from HEADER.a7s; only 256 bytes remain after offset 1792.
    headerstream.write(FIRMWARE_TAG, FIRMWARE_TAG.length);

    // add the header block to blocks[]
    blocks.add(header);
  }

  /**
   * Each block is a 256-byte field area plus the payload. There is one block per entry, stubs
   * included, in the order the header pointers assume.
   */
  private void buildPartitionBlocks() throws IOException {

    // loop through partition table
    for (PartitionEntry pe : partitions) {

      byte[] partitionBlock = new byte[pe.getSize()];

      // add the field data
      LERandomAccessByteArray partitionstream = new LERandomAccessByteArray(partitionBlock);

      partitionstream.seek(HeaderFields.fieldOffsets.get("crc32"));
      partitionstream.writeInt(pe.crc);

      partitionstream.seek(HeaderFields.fieldOffsets.get("majorversion"));
      partitionstream.writeShort(pe.majorVersion);

      partitionstream.seek(HeaderFields.fieldOffsets.get("minorversion"));
      partitionstream.writeShort(pe.minorVersion);

      partitionstream.seek(HeaderFields.fieldOffsets.get("dateday"));
      partitionstream.writeByte(pe.day);

      partitionstream.seek(HeaderFields.fieldOffsets.get("datemonth"));
      partitionstream.writeByte(pe.month);

      partitionstream.seek(HeaderFields.fieldOffsets.get("dateyear"));
      partitionstream.writeShort(pe.year);

      partitionstream.seek(HeaderFields.fieldOffsets.get("length"));
      // Holds only the payload size, without the 256-byte field area.
      partitionstream.writeInt(pe.getData().length);

      partitionstream.seek(HeaderFields.fieldOffsets.get("memaddr"));
      partitionstream.writeInt(pe.loadAddress);

      partitionstream.seek(HeaderFields.fieldOffsets.get("flag"));
      partitionstream.writeByte(pe.flag);

      partitionstream.seek(HeaderFields.fieldOffsets.get("magic"));
      partitionstream.writeInt(pe.magic);

      partitionstream.seek(HeaderFields.fieldOffsets.get("flag2"));
      partitionstream.writeByte(pe.flag2);

      // add the rest of partition block
      partitionstream.seek(256);
      partitionstream.write(pe.getData(), pe.getData().length);
      blocks.add(partitionBlock);
    }
  }

  private void writeImage() throws IOException {
    File f = new File(inputFile.getParent(), "a7firmware.bin");
    // Deleted first because "rw" mode does not truncate, so a longer old image would leave
    // trailing bytes.
    f.delete();
    RandomAccessFile ras = new RandomAccessFile(f, "rw");

    for (byte[] block : blocks) {
      ras.write(block);
    }
    ras.close();
  }
}
