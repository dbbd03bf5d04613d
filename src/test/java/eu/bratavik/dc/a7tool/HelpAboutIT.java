/*
 * Checks the ? menu, the startup update check and the startup donation check against a local HTTP
 * server from DownloadServer, which reports version 1.4.0 and which the program reaches as its
 * HTTP proxy. start() sets up the server, the proxy properties and a donated.aft file before the
 * shared AppController starts, then waits for the update check to store a version. stop() deletes
 * the file and stops the server.
 */
package eu.bratavik.dc.a7tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JFrame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import lannodor.editor.LannoDorEditor;
import server.DownloadServer;

/**
 * The ? menu and the startup checks, run against the packaged jar with the download server
 * stand-in as the program's HTTP proxy and a donated.aft in the working folder.
 */
public class HelpAboutIT {

    /**
     * Resolved against the working folder, where start() writes it before the program starts and
     * stop() deletes it.
     */
    private static final File DONATED = new File("donated.aft");
    private static HttpServer server;
    private static AppController app;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back for the proxy port
        // property.
        server = DownloadServer.start(0, "1.4.0");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        Files.write(DONATED.toPath(), "someone@example.org".getBytes());
        app = Gui.app();
        // Tests start only after the startup update check has stored a version.
        Gui.until(() -> app.version != null, "the update check");
    }

    @AfterClass
    public static void stop() {
        DONATED.delete();
        server.stop(0);
    }

    @Test
    public void startupChecksAskTheServerAndFindNoDonation() throws Exception {
        // A resource URL starting with jar: shows that the classes run from the packaged jar.
        assertTrue(HelpAboutIT.class.getResource("/res/about.html").toString().startsWith("jar:"));
        assertTrue(Gui.log().contains("Commercial use is prohibited!\r\n[INFO] You are responsible for all modifications you are doing with this application.\r\n"
                + "[INFO] Update available: version 1.4.0 (running 1.3.2).\r\n"));
        // Despite the donated.aft file, no Donator line is logged and donated stays false.
        assertFalse(Gui.log().contains("Donator"));
        assertFalse(app.donated);
        assertEquals("1.4.0", app.version);
    }

    @Test
    public void helpAndAboutShowTheirPages() throws Exception {
        Gui.edt(app.mainWindow.helpItem::doClick);
        // Both pages reach the dialog as HTML message text. The about page must name the running
        // version and must contain no @ sign.
        String help = Gui.dialog();
        assertTrue(help.startsWith("<html>") && help.contains("<b>ROM/RFS</b>"));
        assertFalse("JOptionPane renders HTML on one line only", help.contains("\n"));
        Gui.edt(app.mainWindow.aboutItem::doClick);
        String about = Gui.dialog();
        assertTrue(about.contains("<h2>Ambarella Firmware Toolbox 1.3.2</h2>") && about.contains("<td>1.0.1</td>") && about.contains("2015-02-20"));
        assertFalse(about.contains("@"));
    }

    @Test
    public void donateShowsOneSplashThatAClickCloses() throws Exception {
        // Two clicks in a row must still give a single splash. The 300 ms pause gives a late
        // second splash time to appear before the count is checked again.
        Gui.edt(app.mainWindow.donateItem::doClick);
        Gui.edt(app.mainWindow.donateItem::doClick);
        Gui.until(() -> splashes().length == 1, "the splash");
        Thread.sleep(300);
        assertEquals(1, splashes().length);
        JFrame splash = (JFrame) splashes()[0];
        // A click on the first content component closes the splash, and a later click on the item
        // opens a fresh one.
        Gui.edt(() -> {
            java.awt.Component label = splash.getContentPane().getComponent(0);
            label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
        });
        Gui.until(() -> splashes().length == 0, "the splash to close");
        Gui.edt(app.mainWindow.donateItem::doClick);
        Gui.until(() -> splashes().length == 1, "a new splash");
    }

    private static Frame[] splashes() {
        return Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && "Donate".equals(f.getTitle())).toArray(Frame[]::new);
    }

    @Test
    public void updateHandsTheNewestJarToTheBrowser() throws Exception {
        // The item ends in a "Could not open" dialog that names the download link for the jar of
        // the version the server reported.
        Gui.edt(app.mainWindow.updateItem::doClick);
        assertTrue(Gui.dialog().startsWith("Could not open https://downloads.example/a7tool/AFT140.jar\n"));
    }

    @Test
    public void updateCheckWithoutTheServerKeepsTheRunningVersion() throws Exception {
        // Starting and stopping a second server leaves a port where nothing listens, so the update
        // request fails to connect.
        HttpServer down = DownloadServer.start(0, "9.9.9");
        System.setProperty("http.proxyPort", String.valueOf(down.getAddress().getPort()));
        down.stop(0);
        int mark = Gui.log().length();
        // On failure, checkForUpdate returns the running version and logs a warning that names the
        // exception.
        assertEquals("1.3.2", LannoDorEditor.checkForUpdate());
        Gui.logged(mark, "[WARN] Could not check for updates (java.net.ConnectException");
        // The working proxy port is restored so later tests reach the server again.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }
}
