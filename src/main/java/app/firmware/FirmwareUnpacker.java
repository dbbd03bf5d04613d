package app.firmware;

import static eu.bratavik.dc.a7tool.Constants.FILE_SEPARATOR;

import com.mindprod.ledatastream.LERandomAccessFile;
import de.intarsys.tools.randomaccess.LERandomAccessByteArray;
import lannodor.editor.LannoDorEditor;
import errors.ErrorType;
import errors.InvalidSectionException;
import eu.bratavik.dc.a7tool.AppController;
import eu.bratavik.dc.a7tool.LogLevel;
import layout.HeaderFields;
import model.FirmwareRequest;
import model.PartitionEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Properties;

public final class FirmwareUnpacker extends FileTask {
  private FirmwareRequest owner;

  public FirmwareUnpacker(FirmwareRequest owner) {
    super(owner.file);
    this.owner = owner;
    thread.start();
  }

  public final synchronized FirmwareRequest awaitResult() {
    try {
      thread.join();
    }
    catch (InterruptedException e) {
      e.printStackTrace();
    }
    return owner;
  }

  @Override
  public final void run() {
    try (LERandomAccessFile in = new LERandomAccessFile(inputFile, "r")) {

      for (int i = 0; i < HeaderFields.sectionNames.size(); i++) {
        AppController.getInstance().log(LogLevel.DEBUG, " --- SECTION " + i + "---");

        // starting address of the actual section
        in.seek(HeaderFields.sectionOffsets.get(HeaderFields.sectionNames.get(i)));
        int start_ptr = in.readInt();

        // skip to where we can find the end_ptr
        in.seek(128 + HeaderFields.sectionOffsets.get(HeaderFields.sectionNames.get(i)));
        int end_ptr = in.readInt();
        int size = end_ptr - start_ptr;

        if (size == 0){
          // empty partitions sometimes occur
          // add an empty entry to table
          owner.addPartition(new PartitionEntry(HeaderFields.sectionNames.get(i)));
          continue;
        }

        if (size < 0){
          throw new InvalidSectionException("Partition length smaller than zero! [" + size + "]");
        }

        if (size < 256 || start_ptr < 0 || (long) start_ptr + size > inputFile.length()) {
          throw new InvalidSectionException("Partition exceeds firmware file bounds! [" + start_ptr + ", " + size + "]");
        }


        byte data[] = new byte[256];
        byte data2[] = new byte[size - 256];

        in.seek(start_ptr);
        in.readFully(data);

        in.seek(start_ptr + 256);
        in.readFully(data2);
        int blength = data2.length;

        // create a temporary reader on the header bytes, to get values in correct format
        LERandomAccessByteArray bf = new LERandomAccessByteArray(data);

        bf.seek(HeaderFields.fieldOffsets.get("crc32"));
        int crc32 = bf.readInt();
        System.out.println("HEX DUMP:" + Integer.toHexString(crc32));
        bf.seek(HeaderFields.fieldOffsets.get("majorversion"));
        short major = bf.readShort();
        bf.seek(HeaderFields.fieldOffsets.get("minorversion"));
        short minor = bf.readShort();
        bf.seek(HeaderFields.fieldOffsets.get("dateyear"));
        short year = bf.readShort();
        bf.seek(HeaderFields.fieldOffsets.get("datemonth"));
        byte month = bf.readByte();
        bf.seek(HeaderFields.fieldOffsets.get("dateday"));
        byte day = bf.readByte();
        bf.seek(HeaderFields.fieldOffsets.get("memaddr"));
        int memaddr = bf.readInt();
        bf.seek(HeaderFields.fieldOffsets.get("flag"));
        byte flag = bf.readByte();
        bf.seek(HeaderFields.fieldOffsets.get("magic"));
        int magic = bf.readInt();
        bf.seek(HeaderFields.fieldOffsets.get("flag2"));
        byte flag2 = bf.readByte();

        AppController.getInstance().log(LogLevel.DEBUG, String.format("%08X", start_ptr));
        AppController.getInstance().log(LogLevel.DEBUG, String.format("%08X", end_ptr));
        AppController.getInstance().log(LogLevel.DEBUG, String.format("%08X", crc32));
        AppController.getInstance().log(LogLevel.DEBUG, major + "." + minor);
        AppController.getInstance().log(LogLevel.DEBUG, day + "." + String.format("%02d", month) + "." + year);
        AppController.getInstance().log(LogLevel.DEBUG, String.format("%08X", blength));
        AppController.getInstance().log(LogLevel.DEBUG, String.format("%08X", memaddr));
        AppController.getInstance().log(LogLevel.DEBUG, String.format("%02X", flag));
        AppController.getInstance().log(LogLevel.DEBUG, String.format("%08X", magic));
        AppController.getInstance().log(LogLevel.DEBUG, String.format("%02X", flag2));

        owner.addPartition(new PartitionEntry(HeaderFields.sectionNames.get(i), start_ptr, end_ptr, crc32, major, minor, day, month, year, blength, memaddr, flag, flag2, magic, data2));
        // write out the .a7h file
        Properties writeout = new Properties();
        File section = new File(inputFile.getParent() + FILE_SEPARATOR + "partitions", HeaderFields.sectionNames.get(i) + ".a7h");
        section.getParentFile().mkdirs();
        section.delete();
        OutputStream os = new FileOutputStream(section);
        writeout.setProperty("majorversion", new String(major + ""));
        writeout.setProperty("minorversion", new String(minor + ""));
        writeout.setProperty("loadaddress", String.format("%08X", memaddr));
        writeout.setProperty("flag", String.format("%08X", flag));
        writeout.setProperty("flag2", String.format("%08X", flag2));
        writeout.setProperty("sectionmagic", String.format("%08X", magic));
        writeout.store(os, "Ambarella Firmware Toolbox section header file. Do not edit!");
        os.close();
      }

      // Last step: extract the header block
      in.close();
      File section = new File(inputFile.getParent() + FILE_SEPARATOR + "partitions", "HEADER.a7s");
      section.mkdirs();
      section.delete();

      RandomAccessFile out = new RandomAccessFile(section, "rw");
      RandomAccessFile in2 = new RandomAccessFile(inputFile, "r");
      // 2048 - 256 SIZE!
      byte[] hdr = new byte[1792];
      in2.seek(256); // skip the first 256byte parts
      in2.read(hdr);
      out.write(hdr);

      in2.close();
      out.close();
      owner.valid = true;
    }
    catch (Exception e) {
      LannoDorEditor.reportError(e,"Error during disassembling, invalid firmware?", ErrorType.DIRTYFIRMWARE);
      owner.valid = false;
    }
  }
}
