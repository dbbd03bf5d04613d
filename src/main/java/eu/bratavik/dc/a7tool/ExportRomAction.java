/*
 * Logs the request and starts ExportRomTask on a new thread so that ROM extraction does not block
 * the event thread.
 */
package eu.bratavik.dc.a7tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportRomAction implements ActionListener {

    AppController controller;

    ExportRomAction(AppController controller) {
        this.controller = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        AppController.getInstance().log(LogLevel.INFO, "Exporting ROM files");
        new Thread(new ExportRomTask(this)).start();
    }

}
