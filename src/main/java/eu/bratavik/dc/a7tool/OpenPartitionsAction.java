/*
 * Opens the partitions folder beside the loaded firmware file in the desktop file manager. It does
 * nothing when no firmware is loaded. A missing folder makes Desktop.open throw
 * IllegalArgumentException, which is reported the same way as I/O failures.
 */
package eu.bratavik.dc.a7tool;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import lannodor.editor.LannoDorEditor;
import errors.ErrorType;

final class OpenPartitionsAction implements ActionListener {

    private AppController controller;

    OpenPartitionsAction(AppController controller) {
        this.controller = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        if (controller.firmware != null) {
            File file = new File(controller.firmware.file.getParentFile(), "partitions");
            try {
                Desktop.getDesktop().open(file);
            } catch (IOException | IllegalArgumentException ex) {
                LannoDorEditor.reportError(ex, "Folder not found!", ErrorType.OTHER);
            }
        }
    }
}
