/*
 * Controls the Swing firmware tool. main creates the instance that getInstance returns, and the
 * constructor queues InitGuiTask on the event thread with a donation-check thread that has not
 * been started yet. The loaded firmware, the donation flag and the update version are kept here,
 * and the action and task classes in this package read and write them. log, setBusy, setStatus and
 * showMessage pass any Swing work to the event queue, so worker threads can call them.
 * loadFirmware parses a chosen binary into firmware, and the compile, export and ROM actions then
 * work from that shared field.
 */
package eu.bratavik.dc.a7tool;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import layout.ChipModel;
import lannodor.editor.LannoDorEditor;
import errors.ErrorType;
import app.firmware.A2FirmwareCompiler;
import app.firmware.A5FirmwareCompiler;
import app.firmware.FirmwareCompiler;
import app.firmware.FirmwareDisassembler;
import app.firmware.FirmwareUnpacker;
import app.firmware.SectionDisassembler;
import model.FirmwareRequest;
import toolbox.ui.SplashWindow;
import toolbox.ui.MainWindow;

/**
 * Application Main Controller
 */
public class AppController {

    /**
     * Set by DonationCheckTask from its remote check; while it is false, compileFirmware shows the
     * SplashWindow after each compile.
     */
    boolean donated;
    /**
     * Filled by DonationCheckTask from LannoDorEditor.checkForUpdate; DownloadUpdateAction removes
     * its dots to build the update jar name.
     */
    String version;
    /**
     * The main views of this application
     */
    public MainWindow mainWindow;

    /**
     * Stays null until loadFirmware runs; after that it holds whatever the chip's parser returned,
     * valid or not, so consumers check the valid flag before using it.
     */
    FirmwareRequest firmware; 

    /**
     * Creates a new AppController
     */
    public AppController() {

        donated = false;

        // this thread checks the donation state from donated.aft and appends to the log
        Thread donationThread = new Thread(new DonationCheckTask(this));

        // launch GUI
        EventQueue.invokeLater(new InitGuiTask(this, donationThread));

    }

    /**
     * Returns the path that loadFirmware last stored for this chip, for use as the file chooser's
     * start location. If the .aft folder is missing, it is created together with an empty file. If
     * the folder exists but the file does not, readAllBytes throws and the method returns null,
     * which JFileChooser treats as its default directory.
     */
    private static File loadLastFile(ChipModel chipModel) {

        try {

            File tempFolder = new File(resolveUserPath(".aft"));

            // This name must match the ".aft/last" + chipModel path that loadFirmware writes, or
            // the remembered file is never found.
            File lastFile = new File(tempFolder, "last" + chipModel);

            if (!tempFolder.exists()) {
                tempFolder.mkdir();
                lastFile.createNewFile();
                System.out.println("DIR DOES NOT EXIST");
            }

            String lastFileString = new String(Files.readAllBytes(Paths.get(lastFile.toURI())));

            System.out.println(lastFileString);

            return new File(lastFileString);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Only main assigns this, after the constructor returns, so getInstance yields null before
     * that point.
     */
    private static AppController instance;

    public static synchronized AppController getInstance() {
        return instance;
    }

    public static void main(String[] args) {
        instance = new AppController();
    }

    public final FirmwareRequest getFirmware() {

        if (firmware == null) {
            System.err.println("No firmware loaded!!!");
        }

        return firmware;

    }

    /**
     * Falls back to the file-system root (File.separator) when no firmware is loaded, so callers
     * always receive a non-null File.
     */
    public final File getFirmwareFile() {
        if (firmware == null) return new File(File.separator);
        return firmware.file;
    }

    /**
     * DEBUG messages are dropped. ERROR messages are also printed to stderr. ERROR, WARN and INFO
     * messages are appended through AppendLogTask on the event thread. A null level throws
     * NullPointerException at the switch.
     */
    public final void log(LogLevel level, String message) {

        boolean execute = false;

        switch (level) {
            case ERROR:
                execute = true;
                System.err.println(message);
                break;
            case WARN:
                execute = true;
                break;
            case INFO:
                execute = true;
                break;
            case DEBUG:
                execute = false;
                break;
        }

        if (execute) EventQueue.invokeLater(new AppendLogTask(this, level, message));

    }

    public static void showMessage(JFrame parent, final String message, final String title, final int messageType) {
        SwingUtilities.invokeLater(new ShowMessageTask(parent, message, title, messageType));
    }

    public final void setBusy(boolean busy) {
        SwingUtilities.invokeLater(new SetIndeterminateTask(this, busy));
    }

    public final void setStatus(String status) {
        SwingUtilities.invokeLater(new SetStatusTextTask(this, status));
    }

    public final void resetStatus() {
        setStatus("Ready to serve you!");
        setBusy(false);
    }

    /**
     * Picks the per-user settings root. If os.name contains "win" in any letter case, APPDATA is
     * used; otherwise user.home is used. folderName is then appended: for example, user.home
     * /home/u with ".aft" gives /home/u/.aft.
     */
    static String resolveUserPath(String folderName) {

        String path;

        String systemName = System.getProperty("os.name");

        if (systemName.toLowerCase().indexOf("win") >= 0) {
            path = System.getenv("APPDATA") + Constants.FILE_SEPARATOR + folderName;
        } else {
            path = System.getProperty("user.home") + Constants.FILE_SEPARATOR + folderName;
        }

        return path;

    }

    /**
     * Lets the user pick a firmware binary for the given chip, parses it and remembers it as the last file
     */
    static void loadFirmware(AppController controller, ChipModel chipModel) {

        System.out.println("Is Code run in EDT? " + EventQueue.isDispatchThread());

        JFileChooser chooser = new JFileChooser(loadLastFile(chipModel));
        chooser.setFileFilter(new FileNameExtensionFilter("Ambarella firmware update binary", "bin"));

        if (chooser.showDialog(null, "Load " + chipModel + " firmware") == JFileChooser.APPROVE_OPTION) {

            controller.setBusy(true);
            controller.setStatus("Analyzing binary...");

            File selectedFile = chooser.getSelectedFile();

            controller.log(LogLevel.INFO, "Loading: Platform: " + chipModel + "; File: " + selectedFile);

            // Each chip model has its own parser. awaitResult blocks this thread until parsing
            // finishes, so firmware is set before its valid flag is read below.
            switch (chipModel) {
                case A2:
                    controller.firmware = new SectionDisassembler(new FirmwareRequest(ChipModel.A2, selectedFile)).awaitResult();
                    break;
                case A5:
                    controller.firmware = new FirmwareDisassembler(new FirmwareRequest(ChipModel.A5, selectedFile)).awaitResult();
                    break;
                case A7:
                    controller.firmware = new FirmwareUnpacker(new FirmwareRequest(ChipModel.A7, selectedFile)).awaitResult();
                    break;
                default:
                    controller.log(LogLevel.ERROR, "switchDef[!]");
                    return;
            }

            if (controller.firmware.valid) {

                try {
                    // The chosen path is saved only for valid firmware, under the same name that
                    // loadLastFile reads for this chip.
                    Files.write(Paths.get(resolveUserPath(".aft/last" + chipModel)), selectedFile.toString().getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                SwingUtilities.invokeLater(new UpdateInfoTableTask(controller, chipModel));

            } else {
                LannoDorEditor.reportMessage("Error during disassembling", ErrorType.DIRTYFIRMWARE);
            }

            controller.resetStatus();

        }

    }

    /**
     * Compiles the loaded firmware for its chip
     */
    static void compileFirmware(AppController controller) {

        // firmware must be non-null when this is called, because it is dereferenced here without a
        // check.
        if (!controller.firmware.valid) {
            LannoDorEditor.reportMessage("Firmware is invalid!", ErrorType.OTHER);
            return;
        }

        controller.setStatus("Compiling for " + controller.firmware.chip + "...");
        controller.setBusy(true);

        // The compiler's thread is joined, so this call blocks until compilation ends. An
        // interrupt is reported, and control still continues to the splash and the status reset. A
        // chip with no case here compiles nothing.
        switch (controller.firmware.chip) {
            case A2:
                try {
                    new A2FirmwareCompiler(controller.firmware).thread.join();
                } catch (InterruptedException ex) {
                    LannoDorEditor.reportError(ex, "Thread Interrupt error", ErrorType.OTHER);
                }
                break;
            case A5:
                try {
                    new A5FirmwareCompiler(controller.firmware).thread.join();
                } catch (InterruptedException ex) {
                    LannoDorEditor.reportError(ex, "Thread Interrupt error", ErrorType.OTHER);
                }
                break;
            case A7:
                try {
                    new FirmwareCompiler(controller.firmware).thread.join();
                } catch (InterruptedException ex) {
                    LannoDorEditor.reportError(ex, "Thread Interrupt error", ErrorType.OTHER);
                }
                break;
        }

        if (!controller.donated) {
            SplashWindow.show();
        }

        controller.resetStatus();

    }

}
