/*
 * Runs once on the thread that InitGuiTask starts. It reads donated.aft from the working
 * directory, sends its contents through LannoDorEditor.httpGet, and stores the reply parsed as a
 * boolean in controller.donated; when true, it also shows the contents in a label.
 * Boolean.parseBoolean treats any reply other than "true", in any case, as false. An IOException
 * is swallowed silently. The notices are logged and version is filled in either way.
 */
package eu.bratavik.dc.a7tool;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import lannodor.editor.LannoDorEditor;

final class DonationCheckTask implements Runnable {

    private AppController controller;

    DonationCheckTask(AppController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {

        try {
            File donationFile = new File("donated.aft");

            String lastFile = new String(Files.readAllBytes(Paths.get(donationFile.toURI())));

            boolean donated = Boolean.parseBoolean(LannoDorEditor.httpGet("http://downloads.example/a7tool/request.php?donated=" + lastFile));

            controller.donated = donated;

            if (donated) {
                controller.log(LogLevel.INFO, "Donator E-Mail address found.");
                EventQueue.invokeLater(new SetLabelTextTask(controller, lastFile));
            }

        } catch (IOException ignored) {
        }

        controller.log(LogLevel.INFO, "Non-commercial version. Commercial use is prohibited!");
        controller.log(LogLevel.INFO, "You are responsible for all modifications you are doing with this application.");

        controller.version = LannoDorEditor.checkForUpdate();

    }

}
