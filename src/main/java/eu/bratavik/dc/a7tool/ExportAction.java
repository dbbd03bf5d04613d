/*
 * Exports the partitions of the loaded firmware, picking the exporter by chip model. A menu click
 * only starts a new thread that runs this same object. run checks that firmware is loaded and
 * valid, marks the controller busy, joins the exporter's thread, and then logs and resets the
 * status.
 */
package eu.bratavik.dc.a7tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import lannodor.editor.LannoDorEditor;
import errors.ErrorType;
import app.firmware.PartitionExporter;
import app.firmware.A5PartitionExporter;
import app.firmware.PartitionWriter;

final class ExportAction implements ActionListener, Runnable {

    private AppController controller;

    ExportAction(AppController controller) {
        this.controller = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        // The export waits for its writer thread, so it runs off the event thread.
        new Thread(this).start();
    }

    @Override
    public final void run() {

        if (controller.firmware != null) {

            try {

                // Invalid firmware returns here before busy is set, so no status reset is needed
                // on this path.
                if (!controller.firmware.valid) {
                    LannoDorEditor.reportMessage("Firmware is invalid!", ErrorType.OTHER);
                    return;
                }

                controller.setBusy(true);
                controller.setStatus("Exporting " + controller.firmware.chip);

                controller.log(LogLevel.INFO, "Exporting " + controller.firmware.file);

                // Each exporter starts its own thread, and joining it holds back the "Export
                // finished" log and the status reset until writing is done. An interrupt is
                // reported, but control still falls through to both.
                switch (controller.firmware.chip) {
                    case A2:
                        try {
                            new PartitionExporter(controller.firmware).thread.join();
                        } catch (InterruptedException  ex) {
                            LannoDorEditor.reportError(ex, "Export Thread got interrupted", ErrorType.OTHER);
                        }
                        break;
                    case A5:
                        try {
                            new A5PartitionExporter(controller.firmware).thread.join();
                        } catch (InterruptedException  ex) {
                            LannoDorEditor.reportError(ex, "Export Thread got interrupted", ErrorType.OTHER);
                        }
                        break;
                    case A7:
                        try {
                            new PartitionWriter(controller.firmware).thread.join();
                        } catch (InterruptedException  ex) {
                            LannoDorEditor.reportError(ex, "Export Thread got interrupted", ErrorType.OTHER);
                        }
                        break;
                    // An unknown chip model only reports a message; the finish log and the reset
                    // below still run.
                    default:
                        LannoDorEditor.reportMessage("Platform missing..", ErrorType.OTHER);
                        break;
                }

                controller.log(LogLevel.INFO, "Export finished");
                controller.resetStatus();

            } catch (Exception ex) {
                LannoDorEditor.reportError(ex, "Error, export failed!", ErrorType.OTHER);
                controller.resetStatus();
            }

        } else {
            LannoDorEditor.reportMessage("You should load a firmware binary before trying to export something!", ErrorType.OTHER);
        }

    }

}
