/*
 * Runs one load or one apply of the AE table off the event thread, chosen by the apply flag. A
 * load reads 32-bit little-endian words from a chosen PRI file into a fresh table model and passes
 * it to the UI thread through AeTableViewUpdater. It also records that file and offset on the
 * editor, and an apply writes the current rows back there. Failures on either path are shown in a
 * dialog.
 */
package lannodor.editor;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import com.mindprod.ledatastream.LERandomAccessFile;
import errors.ErrorType;
import eu.bratavik.dc.a7tool.AppController;
import eu.bratavik.dc.a7tool.LogLevel;

/**
 * Loads the AE table from a PRI file the user picks, or writes the edited words back where they
 * were read, on its own thread.
 */
final class AeTableTask extends Thread {

    private final LannoDorEditor editor;
    private final boolean apply;

    AeTableTask(LannoDorEditor editor, boolean apply) {
        this.editor = editor;
        this.apply = apply;
    }

    @Override
    public void run() {
        try {
            if (apply) {
                write();
            } else {
                load();
            }
        } catch (IOException | NumberFormatException e) {
            // Both paths share one handler, so a bad number in a field or in a table cell ends up
            // here as a NumberFormatException.
            LannoDorEditor.reportError(e, apply ? "Error during AE table writing" : "Error during PRI analysis", ErrorType.OTHER);
        }
    }

    private void load() throws IOException {
        String offsetText = editor.offsetField.getText().trim();
        String lengthText = editor.lengthField.getText().trim();
        if (offsetText.isEmpty() || lengthText.isEmpty()) {
            LannoDorEditor.reportMessage("Please enter the offset and the length of the AE table", ErrorType.OTHER);
            return;
        }
        JFileChooser fc = new JFileChooser();
        fc.setFileFilter(new FileNameExtensionFilter("PRI partition", "a7s"));
        fc.setCurrentDirectory(new File(AppController.getInstance().getFirmwareFile().getParent(), "partitions"));
        if (fc.showOpenDialog(editor.frame) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = fc.getSelectedFile();
        // This is parsed only after a file was chosen, so a non-numeric field still shows the
        // chooser first.
        int offset = Integer.parseInt(offsetText);
        // Integer division drops a partial word: a length of 10 reads 2 words.
        int words = Integer.parseInt(lengthText) / 4;

        DefaultTableModel model = new DefaultTableModel(new String[] { "Value (hex)" }, 0);
        LERandomAccessFile in = new LERandomAccessFile(file, "r");
        try {
            in.seek(offset);
            for (int i = 0; i < words; i++) {
                // Reading past the end of the file throws before priFile and offset are set below,
                // so Apply keeps the last good target.
                model.addRow(new Object[] { String.format("%08X", in.readInt()) });
            }
        } finally {
            in.close();
        }
        editor.priFile = file;
        editor.offset = offset;
        SwingUtilities.invokeLater(new AeTableViewUpdater(editor, model));
        AppController.getInstance().log(LogLevel.INFO, "AE table: " + words + " words read at " + offset + " from " + file);
    }

    private void write() throws IOException {
        // Nothing was loaded yet, so there is nowhere to write.
        if (editor.priFile == null) {
            return;
        }
        TableModel model = editor.table.getModel();
        LERandomAccessFile out = new LERandomAccessFile(editor.priFile, "rw");
        try {
            out.seek(editor.offset);
            for (int i = 0; i < model.getRowCount(); i++) {
                // Parsing as a long lets values above 7FFFFFFF fit before truncation: "FFFFFFFF"
                // becomes -1 and is written as four 0xFF bytes.
                out.writeInt((int) Long.parseLong(model.getValueAt(i, 0).toString().trim(), 16));
            }
        } finally {
            out.close();
        }
        AppController.getInstance().log(LogLevel.INFO, "AE table: " + model.getRowCount() + " words written at " + editor.offset + " to " + editor.priFile);
    }
}
