/*
 * Gives every test class one started AppController plus blocking helpers. edt and onEdt run code
 * on the event thread and wait for it, until polls a condition from the test thread, and choose
 * and dialog find a showing JFileChooser or JOptionPane among the open dialogs and answer it.
 * Tests start a job with a click through edt, then wait with until, logged, choose or dialog for
 * what the program shows or logs after the click returns.
 */
package eu.bratavik.dc.a7tool;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import layout.ChipModel;
import model.FirmwareRequest;

/**
 * Starts the program once per JVM as main does and drives its windows: file choosers, message
 * dialogs and the log.
 */
public final class Gui {

    /**
     * app() sets this once and all test classes in the JVM share it, so state a test changes, such
     * as firmware, stays for the next test.
     */
    private static AppController app;

    public static synchronized AppController app() throws Exception {
        if (app == null) {
            // user.home points at a new temp folder before main runs, so files written under it,
            // such as .aft/last<chip>, go there.
            System.setProperty("user.home", Files.createTempDirectory("home").toString());
            AppController.main(new String[0]);
            app = AppController.getInstance();
            // app() returns only after the ready status and the last startup notice appear, so
            // tests can read the log without racing startup.
            until(() -> app.mainWindow != null && "Ready to serve you!".equals(app.mainWindow.statusLabel.getText()), "the main window");
            until(() -> log().contains("You are responsible"), "the startup notices");
        }
        return app;
    }

    /** Sets the loaded firmware as a finished Open would. */
    public static void loaded(File image) {
        // No file is read; the request is only marked valid, so the image need not exist.
        app.firmware = new FirmwareRequest(ChipModel.A7, image);
        app.firmware.valid = true;
    }

    public static <T> T onEdt(Supplier<T> supplier) {
        // A one-slot array carries the result out of the lambda. invokeAndWait returns only after
        // the lambda has run, so the slot is filled when read.
        Object[] result = new Object[1];
        edt(() -> result[0] = supplier.get());
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    public static void edt(Runnable runnable) {
        try {
            // invokeAndWait throws an Error when called on the event thread itself, so edt and
            // onEdt are only for test threads. A failure inside the runnable arrives wrapped in
            // InvocationTargetException and is wrapped again here.
            EventQueue.invokeAndWait(runnable);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String log() {
        return onEdt(() -> app.mainWindow.logArea.getText());
    }

    /** Waits until the log holds text after the first mark characters. */
    public static void logged(int mark, String text) throws Exception {
        // Searching from mark ignores matches that were in the log before the job started.
        until(() -> log().indexOf(text, mark) >= 0, "log line " + text);
    }

    public static void until(Callable<Boolean> condition, String what) throws Exception {
        // Polls every 50 ms for up to 20 seconds, and a null result counts as false. The timeout
        // message carries the whole log to show what the program did.
        long end = System.currentTimeMillis() + 20000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; log:\n" + log());
            }
            Thread.sleep(50);
        }
    }

    /**
     * Searches depth-first and returns the root itself if it matches, otherwise the first matching
     * descendant, or null.
     */
    private static <T extends Component> T find(Component root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends Component> T showing(Class<T> type) {
        // Only showing JDialogs are searched, so the main window and other frames are skipped.
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing() && find(window, type) != null) {
                return find(window, type);
            }
        }
        return null;
    }

    /** Picks the file in the file chooser that the program opens, and returns the folder it opened in. */
    public static File choose(File file) throws Exception {
        until(() -> showing(JFileChooser.class) != null, "a file chooser");
        JFileChooser chooser = showing(JFileChooser.class);
        // The folder is read before the selection is made, so callers can check where the chooser
        // opened. approveSelection then accepts the file as the approve button would.
        File folder = onEdt(chooser::getCurrentDirectory);
        edt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        return folder;
    }

    /** Closes the next message dialog and returns its text. */
    public static String dialog() throws Exception {
        until(() -> showing(JOptionPane.class) != null, "a message dialog");
        JOptionPane pane = showing(JOptionPane.class);
        // The message is taken before the dialog's window is disposed, which closes the dialog
        // without pressing any button.
        String text = String.valueOf(pane.getMessage());
        edt(() -> ((Window) pane.getTopLevelAncestor()).dispose());
        return text;
    }

    private Gui() {
    }
}
