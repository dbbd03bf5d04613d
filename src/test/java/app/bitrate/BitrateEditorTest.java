/*
 * Drives the bitrate editor through its real Swing window against a temporary PRI file in a
 * partitions folder beside a loaded firmware file. Each test opens the editor, fills the offset
 * and length fields, clicks Load and picks the file. It then checks the table model and, after
 * Apply, the bytes on disk. Background loads and writes are awaited either by polling the UI or by
 * joining their threads.
 */
package app.bitrate;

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
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import eu.bratavik.dc.a7tool.AppController;
import eu.bratavik.dc.a7tool.Gui;
import layout.HeaderFields;

/**
 * The bitrate editor, opened and driven as the main window's Editors menu does.
 */
public class BitrateEditorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppController app;
    private File pri;

    /** A PRI file with 200 entries at start, right after the pattern when there is one; entry 5 has type 200. */
    private static byte[] pri(byte[] pattern, int start) {
        // Each entry takes 16 bytes: an int type, then float bitrate, min and max. The 200 entries
        // take 3200 bytes, with 0x11 filler around them.
        ByteBuffer data = ByteBuffer.allocate(4000).order(ByteOrder.LITTLE_ENDIAN);
        Arrays.fill(data.array(), (byte) 0x11);
        // The pattern ends exactly at start: with start 100 and the 8-byte default pattern, it
        // occupies bytes 92 to 99.
        data.position(start - (pattern == null ? 0 : pattern.length));
        if (pattern != null) {
            data.put(pattern);
        }
        for (int i = 0; i < 200; i++) {
            // Entry i has type i % 4, except entry 5, bitrate i + 0.5, and range i to i + 1.
            data.putInt(i == 5 ? 200 : i % 4).putFloat(i + 0.5f).putFloat(i).putFloat(i + 1);
        }
        return data.array();
    }

    @Before
    public void start() throws Exception {
        app = Gui.app();
        Gui.loaded(new File(tmp.getRoot(), "fw.bin"));
        pri = new File(tmp.newFolder("partitions"), "PRI.a7s");
        Files.write(pri.toPath(), pri(HeaderFields.DEFAULT_PATTERN, 100));
    }

    private PriEditor open() throws Exception {
        PriEditor editor = new PriEditor();
        Gui.until(() -> editor.window != null && editor.window.frame.isShowing(), "the editor window");
        return editor;
    }

    /** Types the custom offset and length, then loads the PRI file. */
    private void load(PriEditor editor, String offset, String length) throws Exception {
        Component[] fields = Arrays.stream(editor.window.frame.getContentPane().getComponents()).filter(c -> c instanceof JTextField).toArray(Component[]::new);
        Gui.edt(() -> {
            ((JTextField) fields[0]).setText(offset);
            ((JTextField) fields[1]).setText(length);
        });
        Gui.edt(editor.window.loadButton::doClick);
        // Gui.choose picks pri, and its result must equal the partitions folder made in start(),
        // so the chooser is expected to open there.
        assertEquals(pri.getParentFile(), Gui.choose(pri));
    }

    /** Applies, and waits for the loaders and the writer. */
    private static void apply(PriEditor editor) throws Exception {
        Gui.edt(editor.window.applyButton::doClick);
        // Joins every live loader and writer thread, so the file checks that follow see finished
        // work.
        for (Thread worker : Thread.getAllStackTraces().keySet()) {
            if (worker instanceof TableWriter || worker instanceof PriLoader) {
                worker.join();
            }
        }
    }

    private static TableModel loaded(PriEditor editor) throws Exception {
        // Polls until rows appear, since loading runs off the event thread.
        Gui.until(() -> Gui.onEdt(() -> editor.window.bitrateTableView.getRowCount()) > 0, "the bitrate table");
        return Gui.onEdt(() -> editor.window.bitrateTableView.getModel());
    }

    @Test
    public void opensFromTheEditorsMenu() throws Exception {
        Gui.edt(app.mainWindow.bitrateEditorItem::doClick);
        Gui.until(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f.isShowing() && "Bitrate Editor 1.0.1".equals(f.getTitle())), "the editor window");
        JFrame frame = (JFrame) Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && "Bitrate Editor 1.0.1".equals(f.getTitle())).findFirst().get();
        JComboBox<?> patterns = (JComboBox<?>) frame.getJMenuBar().getComponent(0);
        Gui.until(() -> Gui.onEdt(() -> patterns.getItemCount() == 3 && "GoPro HD3 search pattern".equals(patterns.getItemAt(2))), "the patterns");
        assertEquals("Load from PRI", ((JButton) frame.getContentPane().getComponent(5)).getText());
        Gui.edt(frame::dispose);
    }

    @Test
    public void loadShowsTheEntriesAfterThePatternAtTheVeryStart() throws Exception {
        // The pattern sits at offset 0 and the entries run from byte 8 to 3208.
        Files.write(pri.toPath(), pri(HeaderFields.DEFAULT_PATTERN, HeaderFields.DEFAULT_PATTERN.length));
        PriEditor editor = open();
        assertEquals(Arrays.asList("Default search pattern", "Additional search pattern (A5, TF2+)", "GoPro HD3 search pattern"),
                Arrays.asList(editor.patterns.keySet().toArray()));
        load(editor, "", "");
        TableModel model = loaded(editor);
        // Only 159 of the 200 entries are expected in the table.
        assertEquals(159, model.getRowCount());
        assertEquals("Range[min]", model.getColumnName(1));
        // Row 158 holds bitrate 158.5, range 158 to 159 and type 158 % 4 = 2.
        assertEquals(Arrays.asList(158.5f, 158f, 159f, (byte) 2), Arrays.asList(model.getValueAt(158, 0), model.getValueAt(158, 1), model.getValueAt(158, 2), model.getValueAt(158, 3)));
    }

    @Test
    public void failedLoadsAreReportedApplyThenLeavesTheFileAloneAndACustomOffsetServes() throws Exception {
        File first = pri;
        PriEditor editor = open();
        load(editor, "", "");
        loaded(editor);
        pri = new File(pri.getParentFile(), "PRI2.a7s");
        byte[] noPattern = pri(null, 200);
        Files.write(pri.toPath(), noPattern);
        // A length that is not a number must fail with a dialog instead of loading.
        load(editor, "200", "many");
        assertEquals("Error during PRI analysis\njava.lang.NumberFormatException: For input string: \"many\"", Gui.dialog());
        apply(editor);
        // Apply after the failed load must not touch the second file.
        assertArrayEquals(noPattern, Files.readAllBytes(pri.toPath()));

        pri = first;
        load(editor, "", "");
        apply(editor);
        pri = new File(pri.getParentFile(), "PRI2.a7s");
        load(editor, "", "");
        // The file written without a pattern fails the pattern search when no offset is given.
        assertEquals("Pattern not found!\nerrors.PatternNotFoundException: BitrateTable not found. Invalid PRI partition or pattern mismatch!", Gui.dialog());
        apply(editor);
        assertArrayEquals(noPattern, Files.readAllBytes(pri.toPath()));

        // At offset 200 with length 160, 160 / 16 = 10 entries load, the last with bitrate 9 +
        // 0.5.
        load(editor, "200", "160");
        Gui.until(() -> Gui.onEdt(() -> editor.window.bitrateTableView.getRowCount()) == 10, "the table at the custom offset");
        assertEquals(9.5f, Gui.onEdt(() -> editor.window.bitrateTableView.getValueAt(9, 0)));
    }

    @Test
    public void editedCellsAreAppliedWhereTheTableWasRead() throws Exception {
        byte[] before = Files.readAllBytes(pri.toPath());
        PriEditor editor = open();
        load(editor, "", "");
        TableModel model = loaded(editor);
        // Cells take text: row 3, column 0 is the bitrate and column 3 is the type.
        Gui.edt(() -> model.setValueAt("42.25", 3, 0));
        Gui.edt(() -> model.setValueAt("7", 3, 3));
        // The edit reaches the editor's bitrate table at once, before Apply.
        assertEquals(42.25f, editor.bitrateTable.get(3).bitrate, 0f);
        Gui.edt(editor.window.applyButton::doClick);

        ByteBuffer expected = ByteBuffer.wrap(before).order(ByteOrder.LITTLE_ENDIAN);
        // Row 3 starts at 100 + 3 * 16 = 148, with the type int at 148 and the bitrate float at
        // 152.
        expected.putInt(100 + 48, 7).putFloat(100 + 52, 42.25f);
        Gui.until(() -> Arrays.equals(expected.array(), Files.readAllBytes(pri.toPath())), "the applied table");
        load(editor, "", "");
        Gui.until(() -> Gui.onEdt(() -> Float.valueOf(42.25f).equals(editor.window.bitrateTableView.getValueAt(3, 0))), "the reloaded edit");
        // Reloading shows the edit and leaves the file as applied.
        assertArrayEquals(expected.array(), Files.readAllBytes(pri.toPath()));
    }
}
