/*
 * Exercises the strings.bin editor on a real Swing window. start() writes a three-line file
 * holding an English language, a stub and a German language into an rtosfs folder beside a
 * firmware path marked as loaded. Each test then opens the editor, drives its menu items and table
 * on the event thread, and checks the editor's in-memory entries, the files it writes or the
 * dialogs it shows. The shared AppController from Gui.app() supplies the main window and the
 * loaded firmware, which sets the folder the load chooser starts in.
 */
package app.dalnolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.firmware.LanguageParser;
import eu.bratavik.dc.a7tool.AppController;
import eu.bratavik.dc.a7tool.Gui;
import language.StringTable;

/**
 * The strings.bin editor, opened and driven as the main window's Editors menu does.
 */
public class StringsEditorTest {

    /**
     * A fresh folder per test keeps fw.bin, rtosfs/strings.bin and exported .lang files from
     * carrying over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppController app;
    private File bin;

    /** A strings.bin of the given languages; a null language is a stub. */
    static byte[] stringsBin(int fid, String[]... languages) throws Exception {
        // Every language gets exactly this many lines, which is why the tests only read rows 0 to
        // 2.
        int lines = 3;
        ByteArrayOutputStream pages = new ByteArrayOutputStream();
        // The header is little-endian: fid, the value 32, the language count and the line count,
        // zero-filled up to byte 32. Then come 8 bytes per language, of which only the first int
        // is written, holding that language's text size.
        ByteBuffer head = ByteBuffer.allocate(32 + 8 * languages.length).order(ByteOrder.LITTLE_ENDIAN);
        head.putInt(fid).putShort((short) 32).putShort((short) languages.length).putShort((short) lines).position(32);
        for (String[] language : languages) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            ByteBuffer offsets = ByteBuffer.allocate(4 * lines).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < lines; i++) {
                // Offsets count bytes into the language's own UTF-16LE text, with a NUL after each
                // line. {"Yes","No","Cancel"} gives offsets 0, 8 and 14 and a text size of 28,
                // while a null language gets -1 three times and a size of 0.
                offsets.putInt(language == null ? -1 : text.size());
                if (language != null) {
                    text.writeBytes((language[i] + "\0").getBytes(StandardCharsets.UTF_16LE));
                }
            }
            // After the header, each language's page is its offset table followed at once by its
            // text, in the language order.
            head.putInt(text.size());
            pages.writeBytes(offsets.array());
            pages.writeBytes(text.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(head.array());
        out.writeBytes(pages.toByteArray());
        return out.toByteArray();
    }

    @Before
    public void start() throws Exception {
        app = Gui.app();
        Gui.loaded(new File(tmp.getRoot(), "fw.bin"));
        bin = new File(tmp.newFolder("rtosfs"), "strings.bin");
        // Language 0 is English, 1 is a stub with no lines and 2 is German. The tests rely on the
        // stub staying hidden in the table and on Build dropping it.
        Files.write(bin.toPath(), stringsBin(0x1003456, new String[] { "Yes", "No", "Cancel" }, null, new String[] { "Ja", "Nein", "Abbruch" }));
    }

    /**
     * The assertion checks that the load chooser starts in the rtosfs folder beside the loaded
     * fw.bin. The final wait is needed because the table only gets its columns once the chosen
     * file has been read.
     */
    private EditorController load() throws Exception {
        EditorController editor = new EditorController();
        Gui.until(() -> editor.window.isShowing(), "the editor window");
        Gui.edt(editor.window.loadItem::doClick);
        assertEquals(bin.getParentFile(), Gui.choose(bin));
        Gui.until(() -> Gui.onEdt(() -> editor.window.table.getColumnCount()) > 0, "the strings table");
        return editor;
    }

    /**
     * Reads rows 0 to 2 of one view column on the event thread, so the table model is never read
     * from the test thread.
     */
    private static List<String> column(JTable table, int column) {
        return Gui.onEdt(() -> Arrays.asList((String) table.getValueAt(0, column), (String) table.getValueAt(1, column), (String) table.getValueAt(2, column)));
    }

    @Test
    public void opensFromTheEditorsMenuWithItsMenus() throws Exception {
        // The editor is found among all frames, since the main window's menu item creates it. Exit
        // must dispose only the editor and leave the main window showing.
        Gui.edt(app.mainWindow.dalnoLorItem::doClick);
        Gui.until(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> f instanceof EditorFrame && f.isShowing()), "the editor window");
        EditorFrame frame = (EditorFrame) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof EditorFrame && f.isShowing()).findFirst().get();
        assertEquals("File", frame.getJMenuBar().getMenu(0).getText());
        assertEquals("Language", frame.getJMenuBar().getMenu(1).getText());
        assertEquals("Generate", frame.getJMenuBar().getMenu(2).getText());
        Gui.edt(frame.exitItem::doClick);
        assertFalse(frame.isDisplayable());
        assertTrue(app.mainWindow.frame.isShowing());
    }

    @Test
    public void loadShowsVisibleLanguagesAndEditsAreStored() throws Exception {
        EditorController editor = load();
        JTable table = editor.window.table;
        // The stub gets no column, so three languages give two columns. The header keeps the
        // file's language index, so view column 1 is named Language[2].
        assertEquals(2, table.getColumnCount());
        assertEquals("Language[2]", table.getColumnName(1));
        assertEquals(Arrays.asList("Ja", "Nein", "Abbruch"), column(table, 1));
        // Table edits go straight into stringsData by file index, so view column 1 writes to entry
        // 2.
        Gui.edt(() -> table.setValueAt("Vielleicht", 1, 1));
        Gui.edt(() -> table.setValueAt("", 2, 0));
        assertEquals(Arrays.asList("Ja", "Vielleicht", "Abbruch"), editor.stringsData.getEntries().get(2).getLines());
        assertEquals(" ", editor.stringsData.getEntries().get(0).getLines().get(2));
    }

    @Test
    public void exportWritesTheSelectedLanguageAndWantsAColumn() throws Exception {
        EditorController editor = load();
        // Export needs a selected column; without one it only shows a message.
        Gui.edt(editor.window.exportItem::doClick);
        assertEquals("Please select a column", Gui.dialog());
        Gui.edt(() -> editor.window.table.setColumnSelectionInterval(1, 1));
        Gui.edt(editor.window.exportItem::doClick);
        // The file takes the language index in its name and goes into the folder strings.bin was
        // loaded from.
        File lang = new File(bin.getParentFile(), "language2.lang");
        // The first wait covers a file that exists before its content is complete. The lines are
        // joined by the platform separator with none after the last, and read back as UTF-16.
        Gui.until(() -> lang.length() > 0, "language2.lang");
        Gui.until(() -> new String(Files.readAllBytes(lang.toPath()), StandardCharsets.UTF_16).equals(String.join(System.lineSeparator(), "Ja", "Nein", "Abbruch")), "its lines");

        // After the model's column 1 moves to view position 0, view column 1 shows language 0.
        // Export must map the view column to its model column and write language0.lang with the
        // English lines.
        Gui.edt(() -> editor.window.table.moveColumn(1, 0));
        Gui.edt(() -> editor.window.table.setColumnSelectionInterval(1, 1));
        Gui.edt(editor.window.exportItem::doClick);
        File moved = new File(bin.getParentFile(), "language0.lang");
        Gui.until(() -> moved.exists() && new String(Files.readAllBytes(moved.toPath()), StandardCharsets.UTF_16).equals(String.join(System.lineSeparator(), "Yes", "No", "Cancel")), "the moved column's language");
    }

    @Test
    public void importReplacesTheColumnOnlyWhenTheLineCountsMatch() throws Exception {
        EditorController editor = load();
        Gui.edt(() -> editor.window.table.setColumnSelectionInterval(0, 0));
        File lang = tmp.newFile("short.lang");
        // Two lines against the file's three make the import fail with the exception's text, and
        // entry 0 keeps its lines.
        Files.write(lang.toPath(), "One\nTwo".getBytes(StandardCharsets.UTF_16));
        Gui.edt(editor.window.importItem::doClick);
        Gui.choose(lang);
        assertEquals("Import failure!\nerrors.StringsBinException: Invalid Import-file. Lengths not equal!", Gui.dialog());
        assertEquals(Arrays.asList("Yes", "No", "Cancel"), editor.stringsData.getEntries().get(0).getLines());

        // Three lines match, so both view column 0 and entry 0 take them.
        Files.write(lang.toPath(), "Oui\nNon\nAnnuler".getBytes(StandardCharsets.UTF_16));
        Gui.edt(editor.window.importItem::doClick);
        Gui.choose(lang);
        Gui.until(() -> column(editor.window.table, 0).equals(Arrays.asList("Oui", "Non", "Annuler")), "the imported column");
        assertEquals(Arrays.asList("Oui", "Non", "Annuler"), editor.stringsData.getEntries().get(0).getLines());

        // With the columns swapped, view column 0 is language 2, so the same file now lands in
        // entry 2.
        Gui.edt(() -> editor.window.table.moveColumn(1, 0));
        Gui.edt(() -> editor.window.table.setColumnSelectionInterval(0, 0));
        Gui.edt(editor.window.importItem::doClick);
        Gui.choose(lang);
        Gui.until(() -> editor.stringsData.getEntries().get(2).getLines().equals(Arrays.asList("Oui", "Non", "Annuler")), "the import into the moved column");
    }

    @Test
    public void buildWritesEveryEditAndDropsTheStub() throws Exception {
        EditorController editor = load();
        Gui.edt(() -> editor.window.table.setValueAt("Peut-être", 0, 1));
        Gui.edt(editor.window.buildItem::doClick);
        // The file is reparsed until it shows two languages. That means the stub was dropped and
        // German moved up to entry 1, carrying the edit.
        Gui.until(() -> {
            StringTable table = new LanguageParser(bin).getTable();
            return table != null && table.getLanguageCount() == 2 && table.getEntries().get(1).getLines().equals(Arrays.asList("Peut-être", "Nein", "Abbruch"));
        }, "the rebuilt strings.bin");
        StringTable table = new LanguageParser(bin).getTable();
        // The untouched English language and the row count of 3 survive the rebuild.
        assertEquals(Arrays.asList("Yes", "No", "Cancel"), table.getEntries().get(0).getLines());
        assertEquals(3, table.getRowCount());
    }

    @Test
    public void fileWithAnotherIdIsRefused() throws Exception {
        // Only the id differs from the file start() writes, and a single language is enough for
        // the file to be refused.
        Files.write(bin.toPath(), stringsBin(0x1003457, new String[] { "Yes", "No", "Cancel" }));
        EditorController editor = new EditorController();
        Gui.until(() -> editor.window.isShowing(), "the editor window");
        Gui.edt(editor.window.loadItem::doClick);
        Gui.choose(bin);
        assertTrue(Gui.dialog().startsWith("Invalid strings.bin file!"));
        // A refused file leaves the table without columns.
        assertEquals(0, editor.window.table.getColumnCount());
        byte[] refused = Files.readAllBytes(bin.toPath());
        // With nothing loaded, Build only shows a message, and the bytes on disk stay as they
        // were.
        Gui.edt(editor.window.buildItem::doClick);
        assertEquals("Please load a strings.bin first", Gui.dialog());
        assertArrayEquals(refused, Files.readAllBytes(bin.toPath()));
    }
}
