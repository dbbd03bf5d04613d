/*
 * Appends controller.version, with its dots removed, and ".jar" to a fixed download base, then
 * passes the result to UpdateLauncher. version is null until DonationCheckTask sets it.
 */
package eu.bratavik.dc.a7tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import update.UpdateLauncher;

final class DownloadUpdateAction implements ActionListener {

    private AppController controller;

    DownloadUpdateAction(AppController controller) {
        this.controller = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {

        StringBuilder url = new StringBuilder("https://downloads.example/a7tool/AFT").append(controller.version.replace(".", ""));

        UpdateLauncher.launch(url.append(".jar").toString());

    }
}
