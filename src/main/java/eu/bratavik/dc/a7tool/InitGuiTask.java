/*
 * Builds the main window on the event thread and attaches a listener to each menu item, most of
 * them holding the controller. The thread handed in by AppController is started only after the
 * window exists, the startup message is logged and ready is set, so that thread runs after setup.
 * If any exception occurs during setup, GuiInitErrorTask is queued, the stack trace is printed,
 * and the passed thread is never started.
 */
package eu.bratavik.dc.a7tool;

import javax.swing.SwingUtilities;

import toolbox.ui.MainWindow;

final class InitGuiTask implements Runnable {

    private AppController controller;
    private final Thread thread;

    InitGuiTask(AppController controller, Thread thread) {
        this.controller = controller;
        this.thread = thread;
    }

    @Override
    public final void run() {
        try {

            controller.mainWindow = new MainWindow();

            controller.mainWindow.frame.setVisible(true);

            controller.mainWindow.openA2Item.addActionListener(new SelectA2ModeListener(controller));
            controller.mainWindow.openA5Item.addActionListener(new SelectA5ModeListener(controller));
            controller.mainWindow.openA7Item.addActionListener(new SelectA7ModeListener(controller));

            controller.mainWindow.extractAllItem.addActionListener(new ExportAction(controller));

            controller.mainWindow.dalnoLorItem.addActionListener(new OpenStringsEditorAction());
            controller.mainWindow.firmwareUpdateItem.addActionListener(new BuildFirmwareListener(controller));
            controller.mainWindow.helpItem.addActionListener(new ShowHelpListener(controller));
            controller.mainWindow.buildRomItem.addActionListener(new BuildRfsAction(controller));
            controller.mainWindow.extractRomItem.addActionListener(new ExportRomAction(controller));
            controller.mainWindow.updateItem.addActionListener(new DownloadUpdateAction(controller));
            controller.mainWindow.aboutItem.addActionListener(new ShowAboutListener(controller));
            controller.mainWindow.donateItem.addActionListener(new ShowSplashListener());

            controller.mainWindow.romFolderItem.addActionListener(new OpenRtosfsAction(controller));
            controller.mainWindow.partitionFolderItem.addActionListener(new OpenPartitionsAction(controller));

            controller.mainWindow.bitrateEditorItem.addActionListener(new OpenBitrateEditorListener());

            controller.mainWindow.lannoDorEditorItem.addActionListener(new OpenAeTableEditorListener());

            controller.log(LogLevel.INFO, "Ambarella Firmware Toolbox GUI initialized");

            // Busy and status are set directly instead of through resetStatus. Both still go
            // through invokeLater, so they take effect after this task finishes.
            controller.setBusy(false);
            controller.setStatus("Ready to serve you!");

            // Because the check is started last, its log lines are queued after the "initialized"
            // message.
            thread.start();

        } catch (Exception ex) {
            SwingUtilities.invokeLater(new GuiInitErrorTask());
            ex.printStackTrace();
        }

    }

}
