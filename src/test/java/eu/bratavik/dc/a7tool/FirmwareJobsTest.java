/*
 * Runs the main window's image jobs on A7, A5 and A2 images built by Images. Each job starts with
 * a menu-item click on the event thread, and the test thread then waits for a log line, a file or
 * a dialog. cycle() chains opening, extracting, ROM extraction and rebuild, and two image builds
 * into one round trip, comparing every section with what went in. The other tests cover an empty
 * slot, a busy export, missing files and input the jobs must refuse. All tests share the
 * AppController from Gui.app(), and the jobs use partitions and rtosfs folders beside the image.
 */
package eu.bratavik.dc.a7tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.firmware.RfsDecompiler;
import layout.ChipModel;
import model.FirmwareRequest;

/**
 * The image jobs of the main window's Open, Partitions, ROM/RFS and Build menus.
 */
public class FirmwareJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppController app;

    @Before
    public void start() throws Exception {
        app = Gui.app();
    }

    /**
     * Parent folders are created first, so files under partitions or rtosfs can be written before
     * any job has made those folders.
     */
    private File write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /** The unpacked data of each section, null for an empty slot. */
    private static Map<String, byte[]> sections(ChipModel chip, String empty) {
        // The LinkedHashMap keeps the section order from Images.names, which the column checks in
        // cycle() depend on. Each payload is the name plus " partition data " repeated seven times
        // per letter of the name, so PRI gives 19 characters × 21 = 399 bytes.
        Map<String, byte[]> sections = new LinkedHashMap<>();
        for (String name : Images.names(chip)) {
            sections.put(name, name.equals(empty) ? null : (name + " partition data ").repeat(name.length() * 7).getBytes());
        }
        // If Images.names already holds RFS, put keeps that key's earlier position and only
        // replaces its data with the three-file romfs.
        sections.put("RFS", Images.romfs("a.txt", "alpha", "sub/b.bin", "beta", "c.txt", "gamma"));
        return sections;
    }

    /** A2 images hold PRI and DSP gzip-packed. */
    private static boolean packed(ChipModel chip, String name) {
        return chip == ChipModel.A2 && (name.equals("PRI") || name.equals("DSP"));
    }

    /** Opens the image through the Open menu item and waits for the firmware table. */
    private void open(JMenuItem item, File image) throws Exception {
        // Opening replaces the table model, so a change in the model's identity shows that the job
        // has finished.
        TableModel before = Gui.onEdt(() -> app.mainWindow.infoTable.getModel());
        Gui.edt(item::doClick);
        Gui.choose(image);
        Gui.until(() -> Gui.onEdt(() -> app.mainWindow.infoTable.getModel()) != before, "the firmware table");
    }

    /** Extracts all through the Partitions menu and waits for the export to finish. */
    private void extractAll() throws Exception {
        // Only log text after this mark counts, so an earlier "Export finished" cannot end the
        // wait.
        int mark = Gui.log().length();
        Gui.edt(app.mainWindow.extractAllItem::doClick);
        Gui.logged(mark, "Export finished");
    }

    private static void closeSplash() throws Exception {
        // The Donate frame appears after an image build. A single click at (5,5) on its first
        // content component closes it, and the test waits until the frame is disposed.
        Gui.until(() -> splash() != null, "the donation splash");
        JFrame splash = splash();
        Gui.edt(() -> {
            java.awt.Component label = splash.getContentPane().getComponent(0);
            label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
        });
        Gui.until(() -> !splash.isDisplayable(), "the splash to close");
    }

    private static JFrame splash() {
        for (Frame frame : Frame.getFrames()) {
            if (frame.isShowing() && "Donate".equals(frame.getTitle())) {
                return (JFrame) frame;
            }
        }
        return null;
    }

    /** Builds the image through the Build menu and returns it. */
    private byte[] build(ChipModel chip, File built) throws Exception {
        int mark = Gui.log().length();
        Gui.edt(app.mainWindow.firmwareUpdateItem::doClick);
        // The log line starts with the chip's name, e.g. "A7 FWCompiler thread finished!". The
        // splash is closed before the built file is read.
        Gui.logged(mark, chip + " FWCompiler thread finished!");
        closeSplash();
        return read(built);
    }

    /**
     * Open, read the table, extract all, extract the ROM, change a file, build the ROM, build the
     * image twice, and open the built image.
     */
    private void cycle(ChipModel chip, JMenuItem openItem, String empty) throws Exception {
        Map<String, byte[]> sections = sections(chip, empty);
        // inImage holds the bytes as stored in the image: gzip-packed for A2 PRI and DSP, and null
        // for the empty slot. sections keeps the unpacked bytes that the extracted files must
        // hold.
        Map<String, byte[]> inImage = new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> section : sections.entrySet()) {
            inImage.put(section.getKey(), packed(chip, section.getKey()) ? Images.gzip(section.getValue()) : section.getValue());
        }
        File image = write(new File(tmp.getRoot(), "fw.bin"), Images.image(chip, inImage));
        File partitions = new File(tmp.getRoot(), "partitions");
        File rtosfs = new File(tmp.getRoot(), "rtosfs");

        open(openItem, image);
        assertTrue(app.firmware.valid);
        // Opening records the image path in .aft/last plus the chip name under user.home, which
        // Gui.app() pointed at a temporary folder.
        assertEquals(image.toString(), new String(read(new File(System.getProperty("user.home"), ".aft/last" + chip))));
        JTable rows = app.mainWindow.rowHeaderTable;
        JTable info = app.mainWindow.infoTable;
        // The row header has 9 rows, with row 2 being CRC32.
        assertEquals(9, rows.getRowCount());
        assertEquals("<html><b>CRC32</b></html>", rows.getValueAt(2, 0));
        // Only present sections get a column, in section order. The CRC is taken over the bytes as
        // stored, so packed sections show the CRC of their gzip form. The column counter advances
        // only on present sections, so the count check after the loop proves the empty slot gets
        // no column.
        int column = 0;
        for (Map.Entry<String, byte[]> section : inImage.entrySet()) {
            if (section.getValue() != null) {
                assertEquals(section.getKey(), info.getColumnName(column));
                assertEquals(String.format("%08X", Images.crc(section.getValue())), info.getValueAt(2, column));
                assertEquals("2014.5.12", info.getValueAt(4, column++));
            }
        }
        assertEquals(column, info.getColumnCount());

        extractAll();
        for (Map.Entry<String, byte[]> section : sections.entrySet()) {
            File file = new File(partitions, section.getKey() + ".a7s");
            // Each present section yields a .a7h beside an .a7s holding unpacked data; the empty
            // slot yields neither.
            assertTrue(new File(partitions, section.getKey() + ".a7h").exists() == (section.getValue() != null));
            if (section.getValue() == null) {
                assertFalse(file.exists());
            } else {
                assertArrayEquals(section.getKey(), section.getValue(), read(file));
            }
        }
        // HEADER.a7s is written for A7 and A5 but not for A2.
        assertEquals(chip != ChipModel.A2, new File(partitions, "HEADER.a7s").exists());

        Gui.edt(app.mainWindow.extractRomItem::doClick);
        // c.txt is the romfs's last file, so its full five bytes show that the ROM extraction has
        // finished.
        Gui.until(() -> new File(rtosfs, "c.txt").length() == 5, "the extracted ROM");
        assertEquals("beta", new String(read(new File(rtosfs, "sub/b.bin"))));
        Properties order = new Properties();
        // rfs.a7t is a properties file whose filelist keeps the archive order, sub folder
        // included.
        order.load(new ByteArrayInputStream(read(new File(rtosfs, "rfs.a7t"))));
        assertEquals("a.txt,sub/b.bin,c.txt", order.getProperty("filelist"));
        // This hand edit must reach the rebuilt RFS, while the other files stay as extracted.
        write(new File(rtosfs, "a.txt"), "changed by hand".getBytes());

        int mark = Gui.log().length();
        Gui.edt(app.mainWindow.buildRomItem::doClick);
        Gui.logged(mark, "ROM built!");

        File built = new File(tmp.getRoot(), chip.toString().toLowerCase() + "firmware.bin");
        // Two builds from the same folders must give identical bytes and must leave no .tmp files
        // in partitions.
        byte[] first = build(chip, built);
        assertArrayEquals("a second build", first, build(chip, built));
        assertEquals(0, partitions.list((folder, name) -> name.endsWith(".tmp")).length);
        // The built image is split back into sections for comparison.
        Map<String, byte[]> out = Images.sections(chip, first, 256);
        for (Map.Entry<String, byte[]> section : sections.entrySet()) {
            // RFS is compared by file names, order and content rather than bytes, since the edit
            // changed it.
            if (section.getKey().equals("RFS")) {
                Map<String, String> files = Images.romfsFiles(out.get("RFS"));
                assertEquals("[a.txt, sub/b.bin, c.txt]", files.keySet().toString());
                assertEquals("changed by hand", files.get("a.txt"));
                assertEquals("gamma", files.get("c.txt"));
            } else {
                byte[] data = out.get(section.getKey());
                assertArrayEquals(section.getKey(), section.getValue(), packed(chip, section.getKey()) ? Images.gunzip(data) : data);
                // For A2 the build packs PRI and DSP again. Their gzip data must unpack to both
                // the original bytes and the extracted .a7s.
                if (packed(chip, section.getKey())) {
                    assertArrayEquals(section.getKey(), Images.gunzip(data), read(new File(partitions, section.getKey() + ".a7s")));
                }
            }
        }

        // The built image must open as a valid firmware, with its own file recorded.
        open(openItem, built);
        assertTrue(app.firmware.valid);
        assertEquals(built, app.firmware.file);
    }

    @Test
    public void a7ImageWithAnEmptySlotIsStubbedAndSkipped() throws Exception {
        // SEC is the empty slot here.
        cycle(ChipModel.A7, app.mainWindow.openA7Item, "SEC");
    }

    @Test
    public void a5Image() throws Exception {
        cycle(ChipModel.A5, app.mainWindow.openA5Item, null);
    }

    @Test
    public void a2ImageUnpacksAndPacksPriAndDsp() throws Exception {
        cycle(ChipModel.A2, app.mainWindow.openA2Item, null);
    }

    @Test
    public void aFileForAnEmptySlotIsBuiltInAndPointedAt() throws Exception {
        open(app.mainWindow.openA7Item, write(new File(tmp.getRoot(), "fw.bin"), Images.image(ChipModel.A7, sections(ChipModel.A7, "SEC"))));
        File partitions = new File(tmp.getRoot(), "partitions");
        extractAll();
        // Extraction wrote no SEC files for the empty slot. Adding SEC.a7s, with a copy of PRI.a7h
        // as its header file, makes the build include it, and the built SEC section must hold
        // exactly the added bytes.
        write(new File(partitions, "SEC.a7s"), "an added section".getBytes());
        Files.copy(new File(partitions, "PRI.a7h").toPath(), new File(partitions, "SEC.a7h").toPath());
        byte[] built = build(ChipModel.A7, new File(tmp.getRoot(), "a7firmware.bin"));
        assertEquals("an added section", new String(Images.sections(ChipModel.A7, built, 256).get("SEC")));
    }

    @Test
    public void extractAllLeavesTheWindowFreeWhileItWrites() throws Exception {
        open(app.mainWindow.openA7Item, write(new File(tmp.getRoot(), "fw.bin"), Images.image(ChipModel.A7, sections(ChipModel.A7, null))));
        int mark = Gui.log().length();
        PrintStream out = System.out;
        CountDownLatch shown = new CountDownLatch(1);
        // Any thread but the event thread stops at its first output until the export status shows.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                try {
                    if (!EventQueue.isDispatchThread()) {
                        shown.await();
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                out.write(b);
            }
        }, true));
        String status;
        try {
            // invokeLater leaves the test thread free to poll while the click runs, where Gui.edt
            // would block until the click returned.
            EventQueue.invokeLater(app.mainWindow.extractAllItem::doClick);
            long end = System.currentTimeMillis() + 5000;
            // The label is polled off the event thread for up to 5 seconds. Any other thread is
            // held at its first output, so "Exporting A7" must show while the export is still
            // held.
            while (!(status = app.mainWindow.statusLabel.getText()).startsWith("Exporting") && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
        } finally {
            System.setOut(out);
            shown.countDown();
        }
        assertEquals("Exporting A7", status);
        Gui.logged(mark, "Export finished");
    }

    @Test
    public void folderItemsReportAFolderThatIsNotThereYet() throws Exception {
        // loaded marks fw.bin as open without creating anything, so neither the partitions folder
        // nor the rtosfs folder exists when the folder items are clicked.
        Gui.loaded(new File(tmp.getRoot(), "fw.bin"));
        Gui.edt(app.mainWindow.partitionFolderItem::doClick);
        assertTrue(Gui.dialog().startsWith("Folder not found!\njava.lang.IllegalArgumentException"));
        Gui.edt(app.mainWindow.romFolderItem::doClick);
        assertTrue(Gui.dialog().startsWith("Folder not found!\njava.lang.IllegalArgumentException"));
    }

    @Test
    public void aListedRomFileThatIsMissingIsPackedAsTwoFfBytes() throws Exception {
        Gui.loaded(new File(tmp.getRoot(), "fw.bin"));
        // The filelist names new.bin, which is not in rtosfs, yet the packed RFS must still hold
        // an entry for it.
        write(new File(tmp.getRoot(), "rtosfs/a.txt"), "alpha".getBytes());
        write(new File(tmp.getRoot(), "rtosfs/rfs.a7t"), "filelist=a.txt,new.bin".getBytes());
        // The ROM build writes RFS.a7s into partitions, so that folder must exist first.
        new File(tmp.getRoot(), "partitions").mkdir();
        int mark = Gui.log().length();
        Gui.edt(app.mainWindow.buildRomItem::doClick);
        Gui.logged(mark, "ROM built!");
        byte[] rfs = read(new File(tmp.getRoot(), "partitions/RFS.a7s"));
        // The int at 2048+128+116 is used as a position in RFS.a7s, and the int four bytes later
        // must be 2. The short at that position reads -1, so both of its bytes are 0xFF.
        int offset = Images.le(rfs).getInt(2048 + 128 + 116);
        assertEquals(2, Images.le(rfs).getInt(2048 + 128 + 120));
        assertEquals(-1, Images.le(rfs).getShort(offset));
    }

    @Test
    public void imageWithAPointerPastItsEndIsReportedAndNotLoaded() throws Exception {
        byte[] image = Images.image(ChipModel.A7, sections(ChipModel.A7, null));
        // The int at byte 128+4*9 = 164 is set to one more than the image length.
        Images.le(image).putInt(128 + 4 * 9, image.length + 1);
        Gui.edt(app.mainWindow.openA7Item::doClick);
        Gui.choose(write(new File(tmp.getRoot(), "bad.bin"), image));
        // Everything from the first bracket followed by a digit is cut, so the message is compared
        // without its numbers. A second, shorter dialog follows.
        assertEquals("Error during disassembling, invalid firmware?\nerrors.InvalidSectionException: Partition exceeds firmware file bounds! [",
                Gui.dialog().replaceAll("\\[\\d.*", "["));
        assertEquals("Error during disassembling", Gui.dialog());
        // A failed open leaves no valid firmware.
        assertFalse(app.firmware.valid);
    }

    @Test
    public void missingPartitionFileIsReportedAndNoImageWritten() throws Exception {
        open(app.mainWindow.openA5Item, write(new File(tmp.getRoot(), "fw.bin"), Images.image(ChipModel.A5, sections(ChipModel.A5, null))));
        extractAll();
        // Without the extracted PRI.a7s, the build reports the missing files, still shows the
        // Donate splash and writes no a5firmware.bin.
        assertTrue(new File(tmp.getRoot(), "partitions/PRI.a7s").delete());
        Gui.edt(app.mainWindow.firmwareUpdateItem::doClick);
        assertEquals("Compiler failure\nerrors.FirmwareException: Partition files not found!", Gui.dialog());
        closeSplash();
        assertFalse(new File(tmp.getRoot(), "a5firmware.bin").exists());
    }

    @Test
    public void romNameLeavingRtosfsIsRefused() throws Exception {
        File image = new File(tmp.getRoot(), "fw.bin");
        write(new File(tmp.getRoot(), "partitions/RFS.a7s"), Images.romfs("ok.txt", "fine", "../evil.txt", "bad"));
        new RfsDecompiler(new FirmwareRequest(ChipModel.A7, image)).thread.join();
        assertEquals("RFS Decompiler failed!\njava.io.IOException: Invalid RFS file name: ../evil.txt", Gui.dialog());
        assertTrue(new File(tmp.getRoot(), "rtosfs/ok.txt").exists());
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    @Test
    public void withNoFirmwareEachJobSaysSo() throws Exception {
        // With no firmware, each of the four jobs answers with its own message instead of
        // starting.
        app.firmware = null;
        Gui.edt(app.mainWindow.extractAllItem::doClick);
        assertEquals("You should load a firmware binary before trying to export something!", Gui.dialog());
        Gui.edt(app.mainWindow.extractRomItem::doClick);
        assertEquals("No firmware loaded, yet. Therefore no RFS to export.", Gui.dialog());
        Gui.edt(app.mainWindow.buildRomItem::doClick);
        assertEquals("No firmware loaded, yet. Therefore no RFS to build.", Gui.dialog());
        Gui.edt(app.mainWindow.firmwareUpdateItem::doClick);
        assertEquals("No firmware loaded, yet. What shall I build!?", Gui.dialog());
    }
}
