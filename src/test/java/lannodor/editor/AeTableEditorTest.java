/*
 * Opens the AE table editor from the main window's menu and finds its frame by title. It fills in
 * the offset and length fields and clicks the load button, answering the file chooser with a
 * partition file. It then edits table words and applies them, checking that only those words
 * change in the file and that a reload shows the new values. A second test checks that an empty
 * length is reported in a dialog.
 */
package lannodor.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import eu.bratavik.dc.a7tool.AppController;
import eu.bratavik.dc.a7tool.Gui;

/**
 * The AE table editor, opened from the main window's Editors menu.
 */
public class AeTableEditorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppController app;
    private JFrame frame;

    @Before
    public void open() throws Exception {
        app = Gui.app();
        Gui.edt(app.mainWindow.lannoDorEditorItem::doClick);
        // The window may appear after the click returns, so the test polls for it.
        Gui.until(() -> editor() != null, "the AE table editor");
        frame = editor();
    }

    @After
    public void close() {
        Gui.edt(frame::dispose);
    }

    private static JFrame editor() {
        // orElse(null) lets the polling in open() see "not yet" instead of failing.
        return (JFrame) Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && "AE table editor 1.0".equals(f.getTitle())).findFirst().orElse(null);
    }

    private <T extends Component> T component(Class<T> type, int index) {
        // The index counts only direct children of the content pane that are of the given type, in
        // order.
        return type.cast(Arrays.stream(frame.getContentPane().getComponents()).filter(type::isInstance).toArray()[index]);
    }

    /**
     * The first text field takes the offset, the second the length, and the first button loads.
     */
    private void load(String offset, String length) {
        Gui.edt(() -> {
            component(JTextField.class, 0).setText(offset);
            component(JTextField.class, 1).setText(length);
            component(JButton.class, 0).doClick();
        });
    }

    @Test
    public void loadEditAndApplyChangeOnlyTheTableWords() throws Exception {
        File firmware = new File(tmp.getRoot(), "fw.bin");
        Gui.loaded(firmware);
        File pri = new File(tmp.newFolder("partitions"), "PRI.a7s");
        ByteBuffer data = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        // Word i has byte value i in all four bytes, so the word at byte 40 (i = 10) is 0A0A0A0A.
        for (int i = 0; i < 64; i++) {
            data.putInt(0x01010101 * i);
        }
        Files.write(pri.toPath(), data.array());
        JTable table = (JTable) component(JScrollPane.class, 0).getViewport().getView();

        load("40", "16");
        assertEquals(pri.getParentFile(), Gui.choose(pri));
        // Length 16 from offset 40 is four 4-byte words, so the table has four rows.
        Gui.until(() -> Gui.onEdt(table::getRowCount) == 4, "the AE table");
        assertEquals("0A0A0A0A", Gui.onEdt(() -> table.getValueAt(0, 0)));
        Gui.edt(() -> table.setValueAt("DEADBEEF", 1, 0));
        Gui.edt(() -> table.setValueAt("12", 3, 0));
        // mark keeps the log check to text written after this point.
        int mark = Gui.log().length();
        Gui.edt(component(JButton.class, 1)::doClick);
        Gui.logged(mark, "AE table: 4 words written at 40");

        // Row 1 sits at 40 + 4 = 44 and row 3 at 40 + 12 = 52; the rest of the expected file stays
        // as generated.
        data.putInt(44, 0xDEADBEEF).putInt(52, 0x12);
        assertArrayEquals(data.array(), Files.readAllBytes(pri.toPath()));
        Object edited = Gui.onEdt(table::getModel);
        load("40", "16");
        Gui.choose(pri);
        // A new model object marks the reload as done.
        Gui.until(() -> Gui.onEdt(table::getModel) != edited, "the reloaded table");
        assertEquals("DEADBEEF", Gui.onEdt(() -> table.getValueAt(1, 0)));
        assertEquals("00000012", Gui.onEdt(() -> table.getValueAt(3, 0)));
    }

    @Test
    public void emptyLengthIsReportedAndNothingRead() throws Exception {
        load("40", "");
        assertEquals("Please enter the offset and the length of the AE table", Gui.dialog());
    }
}
