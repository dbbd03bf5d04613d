package eu.bratavik.dc.a7tool;

import lannodor.editor.LannoDorEditor;
import errors.ErrorType;
import app.firmware.RfsDecompiler;

final class ExportRomTask implements Runnable {

    private ExportRomAction exportAction;

    ExportRomTask(ExportRomAction exportAction) {
        this.exportAction = exportAction;
    }

    @Override
    public final void run() {

        // Only null is checked here, whereas building also requires a valid firmware.
        if (exportAction.controller.firmware != null) {

            exportAction.controller.setBusy(true);
            exportAction.controller.setStatus("Exporting ROM files");

            new RfsDecompiler(exportAction.controller.firmware);

            exportAction.controller.resetStatus();

            AppController.getInstance().log(LogLevel.INFO, "Files exported!");

        } else {
            LannoDorEditor.reportMessage("No firmware loaded, yet. Therefore no RFS to export.", ErrorType.OTHER);
        }

    }
}
