/*
 * Logs the request and runs BuildRomTask on a new thread, which keeps the blocking RFS build off
 * the event thread.
 */
package eu.bratavik.dc.a7tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BuildRfsAction implements ActionListener {

    AppController controller;

    BuildRfsAction(AppController controller) {
        this.controller = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        AppController.getInstance().log(LogLevel.INFO, "Building RFS");

        new Thread(new BuildRomTask(this)).start();
    }

}
