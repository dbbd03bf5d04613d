package lannodor.editor;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import errors.ErrorType;
import eu.bratavik.dc.a7tool.AppController;
import eu.bratavik.dc.a7tool.LogLevel;
import net.miginfocom.swing.MigLayout;
import toolbox.ui.RowHeaderView;

/**
 * The A5/A7 AE table editor, and the file, report and network helpers the whole toolbox uses.
 * The editor shows the AE table of a PRI partition as 32-bit little-endian words, one row each,
 * read at the offset and length the user gives.
 */
public final class LannoDorEditor implements Runnable, ActionListener {

    /**
     * Compared as text with the server's answer, so any difference counts as an update.
     */
    private static final String VERSION = "1.3.2";
    /**
     * The request name is appended right after the trailing question mark.
     */
    private static final String REQUEST_URL = "http://downloads.example/a7tool/request.php?";

    JFrame frame;
    JTable table;
    JTextField offsetField;
    JTextField lengthField;
    JButton loadButton;
    JButton applyButton;
    /** The PRI file and offset the table was read from, where Apply writes it back. */
    File priFile;
    int offset;

    /**
     * Opens the editor; the window is built on the event thread.
     */
    public LannoDorEditor() {
        // Returns at once. The fields stay null until run has built the window on the event
        // thread.
        EventQueue.invokeLater(this);
    }

    @Override
    public void run() {
        frame = new JFrame("AE table editor 1.0");
        frame.setIconImage(Toolkit.getDefaultToolkit().getImage(LannoDorEditor.class.getResource("/res/grid.png")));
        frame.setBounds(120, 120, 490, 500);
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.getContentPane().setLayout(new MigLayout("", "[grow][grow][][]", "[grow][][]"));

        JScrollPane tableScroll = new JScrollPane();
        tableScroll.setBorder(new TitledBorder(null, "AE Table View"));
        // The table spans all four columns of the first row, which is the only row that grows.
        frame.getContentPane().add(tableScroll, "cell 0 0 4 1,grow");
        table = new JTable();
        tableScroll.setViewportView(table);
        RowHeaderView rowHeaderView = new RowHeaderView(tableScroll, table, true);
        table.setRowSelectionAllowed(false);
        rowHeaderView.disableSelection();
        tableScroll.setRowHeaderView(rowHeaderView);

        frame.getContentPane().add(new JLabel("Offset (dec)"), "cell 0 1,grow");
        offsetField = new JTextField(10);
        frame.getContentPane().add(offsetField, "cell 1 1,grow");
        frame.getContentPane().add(new JLabel("Length (dec)"), "cell 0 2,grow");
        lengthField = new JTextField(10);
        frame.getContentPane().add(lengthField, "cell 1 2,grow");

        loadButton = new JButton("Load from PRI");
        loadButton.addActionListener(this);
        // The span "1 2" covers both field rows, so each button is as tall as the two rows
        // together.
        frame.getContentPane().add(loadButton, "cell 2 1 1 2,grow");
        applyButton = new JButton("Apply changes");
        applyButton.addActionListener(this);
        frame.getContentPane().add(applyButton, "cell 3 1 1 2,grow");

        frame.setVisible(true);
    }

    /** Loads or applies off the event thread. */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Any source other than applyButton means load. Each click starts its own task thread.
        new AeTableTask(this, e.getSource() == applyButton).start();
    }

    /** Logs the message as a warning and shows it in a dialog. */
    public static void reportMessage(String message, ErrorType type) {
        report(LogLevel.WARN, message, message, type, JOptionPane.WARNING_MESSAGE);
    }

    /** Logs the message with the exception's text as an error and shows both in a dialog. */
    public static void reportError(Exception e, String message, ErrorType type) {
        // The stack trace also goes to standard error.
        e.printStackTrace();
        report(LogLevel.ERROR, message + " (" + e + ")", message + "\n" + e, type, JOptionPane.ERROR_MESSAGE);
    }

    private static void report(LogLevel level, String line, String text, ErrorType type, int messageType) {
        AppController controller = AppController.getInstance();
        controller.log(level, type + ": " + line);
        // controller.mainWindow must already exist, because the dialog is parented to its frame.
        AppController.showMessage(controller.mainWindow.frame, text, type.toString(), messageType);
    }

    /** Moves from to to, replacing to. */
    public static void moveFile(File from, File to) {
        try {
            // A failure is reported but not thrown, so the caller cannot tell that the move
            // failed.
            Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            reportError(e, "Could not move " + from + " to " + to, ErrorType.OTHER);
        }
    }

    public static void gzipFile(File in, File out) throws IOException {
        // Closing os writes the gzip trailer, so out is complete only after this block. An
        // existing out is overwritten.
        try (InputStream is = new FileInputStream(in); OutputStream os = new GZIPOutputStream(new FileOutputStream(out))) {
            is.transferTo(os);
        }
    }

    public static void gunzipFile(File in, File out) throws IOException {
        // in must hold gzip data, otherwise the GZIPInputStream constructor throws an IOException.
        try (InputStream is = new GZIPInputStream(new FileInputStream(in)); OutputStream os = new FileOutputStream(out)) {
            is.transferTo(os);
        }
    }

    /** The index of the first match of pattern in data, -1 when there is none. */
    public static int findPattern(byte[] data, byte[] pattern) {
        search:
        for (int i = 0; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    // On a mismatch, try the next start position.
                    continue search;
                }
            }
            return i;
        }
        return -1;
    }

    /** The line as little-endian UTF-16, followed by a two-byte zero terminator. */
    public static byte[] toUtf16Bytes(String line) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Two bytes per UTF-16 unit with no byte-order mark. "A" becomes 41 00, and the terminator
        // adds 00 00.
        bytes.write(line.getBytes("UTF-16LE"));
        bytes.write(new byte[2]);
        return bytes.toByteArray();
    }

    /** The body of a GET, trimmed. */
    public static String httpGet(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            // trim drops a trailing newline, so the answer can equal VERSION.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }

    /**
     * Asks the download server for the newest version and logs whether an update is available.
     * Returns the newest version, or the running one when the server can't be reached.
     */
    public static String checkForUpdate() {
        AppController controller = AppController.getInstance();
        try {
            String newest = httpGet(REQUEST_URL + "version");
            // Any other text, whether older or newer, is logged as an update.
            controller.log(LogLevel.INFO, newest.equals(VERSION) ? "You are running the newest version " + VERSION + "."
                    : "Update available: version " + newest + " (running " + VERSION + ").");
            return newest;
        } catch (IOException e) {
            controller.log(LogLevel.WARN, "Could not check for updates (" + e + ").");
            // Falling back to VERSION makes an unreachable server look the same as having no
            // update.
            return VERSION;
        }
    }
}
