/*
 * Writes each partition held in the request to partitions/<name>.a7s next to the input file, on a
 * thread started by the constructor. PRI and DSP data are gunzipped after writing.
 */
package app.firmware;

import lannodor.editor.LannoDorEditor;
import errors.ErrorType;
import eu.bratavik.dc.a7tool.Constants;
import model.FirmwareRequest;
import model.PartitionEntry;

import java.io.File;
import java.io.RandomAccessFile;

public final class PartitionExporter extends FileTask
{
    private FirmwareRequest request;

    public PartitionExporter(FirmwareRequest request) {
        super(request.file);
        this.request = request;
        thread.start();
    }

    @Override
    public void run()
    {
        try
        {
            for (PartitionEntry part : request.partitions) {
                File outPart = new File(new File(inputFile.getParent() + Constants.FILE_SEPARATOR + "partitions"), part.name + ".a7s");
                // mkdirs also creates a directory at the .a7s path itself when nothing is there,
                // and delete then removes it. Either way the parent folders exist and no old file
                // remains before writing.
                outPart.mkdirs();
                outPart.delete();
                RandomAccessFile parFile = new RandomAccessFile(outPart, "rw");
                parFile.write(part.getData());
                System.out.println(part.toString());
                parFile.close();
                // PRI and DSP sections are unpacked in place via a temporary file
                if (part.name.equals("PRI") || part.name.equals("DSP")) {
                    LannoDorEditor.gunzipFile(outPart, new File(outPart.getAbsolutePath() + ".tmp"));
                    LannoDorEditor.moveFile(new File(outPart.getAbsolutePath() + ".tmp"), outPart);
                }
            }
        } catch (Exception e) {
            // The first failing partition ends the loop, so later partitions are not written.
            LannoDorEditor.reportError(e, "Export failed!", ErrorType.OTHER);
        }

    }
}
