/*
 * Builds the ROM file system for the loaded firmware off the event thread and needs firmware that
 * is non-null and valid. RfsBuilder's thread is joined. Then rfscompiled.bin is moved from the
 * rtosfs folder beside the firmware file into the partitions folder as RFS.a7s. An interrupt skips
 * the move, but the status is still reset and completion is still logged.
 */
package eu.bratavik.dc.a7tool;

import java.io.File;

import lannodor.editor.LannoDorEditor;
import errors.ErrorType;
import app.firmware.RfsBuilder;

final class BuildRomTask implements Runnable {

    private BuildRfsAction buildAction;

    BuildRomTask(BuildRfsAction buildAction) {
        this.buildAction = buildAction;
    }

    @Override
    public final void run() {

        if (buildAction.controller.firmware != null && buildAction.controller.firmware.valid) {

            buildAction.controller.setBusy(true);
            buildAction.controller.setStatus("Building ROM");

            try {

                new RfsBuilder(buildAction.controller.firmware).thread.join();

                // Both folders are resolved next to the firmware binary, so the builder's output
                // has to be there for the move to find it.
                File inFolder = new File(buildAction.controller.firmware.file.getParent() + Constants.FILE_SEPARATOR + "rtosfs");

                LannoDorEditor.moveFile(new File(inFolder, "rfscompiled.bin"), new File(buildAction.controller.firmware.file.getParentFile() + Constants.FILE_SEPARATOR + "partitions", "RFS.a7s"));

            } catch (InterruptedException e) {
                LannoDorEditor.reportMessage("Interrupted Thread", ErrorType.OTHER);
            }

            buildAction.controller.resetStatus();

            AppController.getInstance().log(LogLevel.INFO, "ROM built!");

        } else {
            LannoDorEditor.reportMessage("No firmware loaded, yet. Therefore no RFS to build.", ErrorType.OTHER);
        }

    }
}
