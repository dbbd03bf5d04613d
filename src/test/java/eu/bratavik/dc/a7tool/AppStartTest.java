/*
 * Starts the program through the shared Gui.app(), then checks the main window's title, status
 * text and the startup notices that open the log. It also walks the menu bar to check that every
 * item's listener count matches its enabled state.
 */
package eu.bratavik.dc.a7tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.Test;

/**
 * The program started as main does.
 */
public class AppStartTest {

    @Test
    public void mainBuildsTheWindowAndWiresEveryMenuItem() throws Exception {
        AppController app = Gui.app();
        assertTrue(app.mainWindow.frame.isShowing());
        assertEquals("Ambarella Firmware Toolbox 1.3.2", app.mainWindow.frame.getTitle());
        assertEquals("Ready to serve you!", app.mainWindow.statusLabel.getText());
        // Log lines end in CR LF on any platform, and these three notices must come first.
        assertTrue(Gui.log().startsWith("[INFO] Ambarella Firmware Toolbox GUI initialized\r\n"
                + "[INFO] Non-commercial version. Commercial use is prohibited!\r\n"
                + "[INFO] You are responsible for all modifications you are doing with this application.\r\n"));

        JMenuBar bar = app.mainWindow.frame.getJMenuBar();
        List<String> menus = new ArrayList<>();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu menu = bar.getMenu(i);
            // getMenu returns null for a bar component that is not a JMenu, so such components are
            // skipped.
            if (menu != null) {
                menus.add(menu.getText());
                for (int j = 0; j < menu.getItemCount(); j++) {
                    JMenuItem item = menu.getItem(j);
                    // An enabled item must have exactly one action listener and a disabled item
                    // none. The item's text labels a failing assertion.
                    assertEquals(item.getText(), item.isEnabled() ? 1 : 0, item.getActionListeners().length);
                }
            }
        }
        assertEquals("[Open, Partitions, ROM/RFS, Build, Editors, ?]", menus.toString());
    }
}
