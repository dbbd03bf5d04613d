package app.firmware;

import com.mindprod.ledatastream.LERandomAccessFile;
import de.intarsys.tools.randomaccess.LERandomAccessByteArray;
import lannodor.editor.LannoDorEditor;
import errors.ErrorType;
import errors.InvalidSectionException;
import eu.bratavik.dc.a7tool.AppController;
import eu.bratavik.dc.a7tool.Constants;
import eu.bratavik.dc.a7tool.LogLevel;
import model.FirmwareRequest;
import model.PartitionEntry;
import layout.A2PartitionLayout;
import layout.HeaderFields;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

public final class SectionDisassembler extends FileTask {
    private FirmwareRequest request;

    public SectionDisassembler(FirmwareRequest request) {
        super(request.file);
        this.request = request;
        thread.start();
    }

    public FirmwareRequest awaitResult() {
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return request;
    }

    @Override
    public void run() {
        try {

            LERandomAccessFile firmware = new LERandomAccessFile(inputFile, "r");


            for (int i = 0; i < A2PartitionLayout.names.size(); i++) {
                System.out.println(" --- SECTION " + i + "---");

                firmware.seek(A2PartitionLayout.offsets.get(A2PartitionLayout.names.get(i)));
                int beginning = firmware.readInt();
                firmware.seek(A2PartitionLayout.offsets.get(A2PartitionLayout.names.get(i)) + 4);
                int end = firmware.readInt();

                int length = end-beginning;
                if (length <= 0) throw new InvalidSectionException("Partition length equals or is smaller than zero! [" + length + "]");


                byte[] header = new byte[256];
                byte[] partition = new byte[length - 256];

                firmware.seek(beginning);
                firmware.readFully(header);
                firmware.seek(beginning + 256);
                firmware.readFully(partition);
                int noBytes = partition.length;


                LERandomAccessByteArray streamReader = new LERandomAccessByteArray(header);

                streamReader.seek(HeaderFields.fieldOffsets.get("crc32"));
                int crc = streamReader.readInt();
                streamReader.seek(HeaderFields.fieldOffsets.get("majorversion"));
                short majorVersion = streamReader.readShort();
                streamReader.seek(HeaderFields.fieldOffsets.get("minorversion"));
                short minorVersion = streamReader.readShort();
                streamReader.seek(HeaderFields.fieldOffsets.get("dateyear"));
                short dateyear = streamReader.readShort();
                streamReader.seek(HeaderFields.fieldOffsets.get("datemonth"));
                byte datemonth = streamReader.readByte();
                streamReader.seek(HeaderFields.fieldOffsets.get("dateday"));
                byte dateday = streamReader.readByte();
                streamReader.seek(HeaderFields.fieldOffsets.get("memaddr"));
                int memaddr = streamReader.readInt();
                streamReader.seek(HeaderFields.fieldOffsets.get("flag"));
                byte flag1 = streamReader.readByte();
                streamReader.seek(HeaderFields.fieldOffsets.get("magic"));
                int magic = streamReader.readInt();

                AppController.getInstance().log(LogLevel.DEBUG, String.format("%08X", beginning));
                AppController.getInstance().log(LogLevel.DEBUG, String.format("%08X", end));
                AppController.getInstance().log(LogLevel.DEBUG, String.format("%08X", crc));
                AppController.getInstance().log(LogLevel.DEBUG, majorVersion + "." + minorVersion);
                AppController.getInstance().log(LogLevel.DEBUG, dateday + "." + String.format("%02d", datemonth) + "." + dateyear);
                AppController.getInstance().log(LogLevel.DEBUG, String.format("%08X", noBytes));
                AppController.getInstance().log(LogLevel.DEBUG, String.format("%08X", memaddr));
                AppController.getInstance().log(LogLevel.DEBUG, String.format("%08X", flag1));
                AppController.getInstance().log(LogLevel.DEBUG, String.format("%08X", magic));

                this.request.addPartition(new PartitionEntry(A2PartitionLayout.names.get(i), beginning, end, crc, majorVersion, minorVersion, dateday, datemonth, dateyear, noBytes, memaddr, flag1, (byte) 0, magic, partition));

                //Write Sections and Headers to HDD
                Properties properties = new Properties();
                File propertyFile = new File(new File(inputFile.getParent() + Constants.FILE_SEPARATOR + "partitions"), A2PartitionLayout.names.get(i) + ".a7h");
                propertyFile.getParentFile().mkdirs();
                propertyFile.delete();
                OutputStream outStream = new FileOutputStream(propertyFile);
                properties.setProperty("majorversion", new String(majorVersion + ""));
                properties.setProperty("minorversion", new String(minorVersion + ""));
                properties.setProperty("loadaddress", String.format("%08X", memaddr));
                properties.setProperty("flag", String.format("%08X", flag1));
                properties.setProperty("sectionmagic", String.format("%08X", magic));
                properties.store(outStream, "Ambarella Firmware Toolbox section header file. Do not edit!");
                outStream.close();
                this.request.valid = true;
            }

            firmware.close();
        } catch (Exception e) {
            LannoDorEditor.reportError(e, "Error during disassembling, invalid firmware?", ErrorType.DIRTYFIRMWARE);
            this.request.valid = false;
        }
    }
}
