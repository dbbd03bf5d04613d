/*
 * Builds the tool's main window in the constructor and exposes its parts as public fields. A
 * firmware information table with its own row header table sits at the top, a read-only log fills
 * the middle, and a progress bar and status label sit at the bottom. The menu bar puts the menus
 * in workflow order, then a right-aligned notice. No listeners are attached here, so menu actions,
 * table data and log text all come from code that holds a MainWindow.
 */
package toolbox.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class MainWindow {

    /**
     * Components are public so other code can fill the tables, log and status, and attach actions
     * to the menu items.
     */
    public JFrame frame;
    public JTable infoTable;
    public JMenuItem openA2Item;
    public JMenuItem openA5Item;
    public JMenuItem openA7Item;
    public JMenuItem extractAllItem;
    public JMenuItem dalnoLorItem;
    private JScrollPane infoScrollPane;
    public JMenuItem helpItem;
    public JTextArea logArea;
    public JTable rowHeaderTable;
    public JProgressBar progressBar;
    public JLabel statusLabel;
    public JMenuItem firmwareUpdateItem;
    public JMenuItem extractRomItem;
    public JMenuItem buildRomItem;
    public JMenuItem updateItem;
    public JLabel successLabel;
    public JMenu helpMenu;
    private JMenuBar menuBar;
    public JMenuItem aboutItem;
    public JMenuItem donateItem;
    public JMenuItem partitionFolderItem;
    public JMenuItem romFolderItem;
    public JMenuItem lannoDorEditorItem;
    public JMenuItem bitrateEditorItem;
    private JLabel commercialLabel;
    private Component glue;

    public MainWindow() {
        try {
            // The look and feel is set before any component is created, so everything built below
            // uses the cross-platform look; changing it afterwards would mean updating the
            // existing component tree.
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e) {
            // Falls back to the default look and feel
        }
        frame = new JFrame();
        // Icon paths are absolute classpath resources under /res, so they resolve from the root of
        // the classpath rather than from this package.
        frame.setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("/res/chip.png")));
        frame.setTitle("Ambarella Firmware Toolbox 1.3.2");
        // Places the window at screen position 100,100 with a size of 569 by 438 pixels.
        frame.setBounds(100, 100, 569, 438);
        // Closing this frame ends the whole JVM, not just the window.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().setLayout(new BorderLayout(0, 0));

        infoScrollPane = new JScrollPane();
        infoScrollPane.setBorder(new TitledBorder(null, "Firmware information"));
        // In BorderLayout the NORTH area gets only its preferred height, which comes from the
        // table's 170-pixel viewport below; the log in CENTER takes whatever height is left.
        frame.getContentPane().add(infoScrollPane, BorderLayout.NORTH);

        infoTable = new JTable();
        infoTable.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        infoTable.setPreferredScrollableViewportSize(new Dimension(450, 170));
        // With both row and column selection turned off, JTable reports no cell as selected, so
        // clicks never highlight anything; the single selection mode only limits what the
        // selection model itself holds.
        infoTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        infoTable.setRowSelectionAllowed(false);
        infoTable.setColumnSelectionAllowed(false);
        infoScrollPane.setViewportView(infoTable);

        // Installed as the row header, this table scrolls vertically together with the info table.
        // It keeps the same 170-pixel viewport height so its rows stay level with the info table's
        // rows.
        rowHeaderTable = new JTable();
        rowHeaderTable.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        // Disabled so it takes no input. It is non-opaque so the scroll pane's background shows
        // through, and it has no grid lines.
        rowHeaderTable.setEnabled(false);
        rowHeaderTable.setOpaque(false);
        rowHeaderTable.setShowGrid(false);
        rowHeaderTable.setPreferredScrollableViewportSize(new Dimension(52, 170));
        infoScrollPane.setRowHeaderView(rowHeaderTable);

        JScrollPane logScrollPane = new JScrollPane();
        logScrollPane.setBorder(new TitledBorder(null, "Log", TitledBorder.LEADING, TitledBorder.TOP, null, null));
        frame.getContentPane().add(logScrollPane, BorderLayout.CENTER);

        logArea = new JTextArea();
        // Read-only for the user; text only arrives through code holding the public logArea field.
        logArea.setEditable(false);
        logArea.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        logScrollPane.setViewportView(logArea);

        // A default JSplitPane splits horizontally, so the progress bar sits on the left and the
        // status label on the right, with a divider the user can drag.
        JSplitPane statusSplitPane = new JSplitPane();
        frame.getContentPane().add(statusSplitPane, BorderLayout.SOUTH);

        progressBar = new JProgressBar();
        // Starts indeterminate, so the bar animates without a value until other code switches the
        // mode off.
        progressBar.setIndeterminate(true);
        statusSplitPane.setLeftComponent(progressBar);

        statusLabel = new JLabel();
        statusSplitPane.setRightComponent(statusLabel);

        menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);

        JMenu openMenu = new JMenu("Open");
        // The menu tooltips number the workflow: Open, then Partitions, then ROM/RFS, then Build,
        // with Editors as extra steps.
        openMenu.setToolTipText("Step 1");
        menuBar.add(openMenu);

        openA2Item = new JMenuItem("A2 binary");
        openA2Item.setIcon(new ImageIcon(MainWindow.class.getResource("/res/bin_a2.png")));
        openMenu.add(openA2Item);

        openA5Item = new JMenuItem("A5 binary");
        openA5Item.setIcon(new ImageIcon(MainWindow.class.getResource("/res/bin_a5.png")));
        openMenu.add(openA5Item);

        openA7Item = new JMenuItem("A7 binary");
        openA7Item.setIcon(new ImageIcon(MainWindow.class.getResource("/res/bin_a7.png")));
        openMenu.add(openA7Item);

        JMenu partitionsMenu = new JMenu("Partitions");
        partitionsMenu.setToolTipText("Step 2");
        menuBar.add(partitionsMenu);

        extractAllItem = new JMenuItem("Extract all");
        extractAllItem.setIcon(new ImageIcon(MainWindow.class.getResource("/res/export_n.png")));
        partitionsMenu.add(extractAllItem);

        partitionFolderItem = new JMenuItem("Partition folder");
        partitionFolderItem.setIcon(new ImageIcon(MainWindow.class.getResource("/res/folder.png")));
        partitionsMenu.add(partitionFolderItem);

        JMenu romMenu = new JMenu("ROM/RFS");
        romMenu.setToolTipText("Step 3");
        menuBar.add(romMenu);

        extractRomItem = new JMenuItem("Extract ROM to disk");
        extractRomItem.setIcon(new ImageIcon(MainWindow.class.getResource("/res/export_n.png")));
        romMenu.add(extractRomItem);

        buildRomItem = new JMenuItem("Build ROM from disk");
        buildRomItem.setIcon(new ImageIcon(MainWindow.class.getResource("/res/import_n.png")));
        romMenu.add(buildRomItem);

        romFolderItem = new JMenuItem("ROM folder");
        romFolderItem.setIcon(new ImageIcon(MainWindow.class.getResource("/res/folder.png")));
        romMenu.add(romFolderItem);

        JMenu buildMenu = new JMenu("Build");
        buildMenu.setToolTipText("Last step");
        menuBar.add(buildMenu);

        firmwareUpdateItem = new JMenuItem("Firmware update");
        firmwareUpdateItem.setIcon(new ImageIcon(MainWindow.class.getResource("/res/build.png")));
        buildMenu.add(firmwareUpdateItem);

        JMenu editorsMenu = new JMenu("Editors");
        editorsMenu.setToolTipText("Additional steps");
        menuBar.add(editorsMenu);

        dalnoLorItem = new JMenuItem("Strings.bin editor");
        dalnoLorItem.setIcon(new ImageIcon(MainWindow.class.getResource("/res/strings.png")));
        editorsMenu.add(dalnoLorItem);

        // The Bitmaps.bin and Fonts.bin items are disabled and held only in local variables, so no
        // other code can reach them to enable them or attach actions.
        JMenuItem bitmapsItem = new JMenuItem("Bitmaps.bin editor");
        bitmapsItem.setEnabled(false);
        bitmapsItem.setIcon(new ImageIcon(MainWindow.class.getResource("/res/bitmap.png")));
        editorsMenu.add(bitmapsItem);

        JMenuItem fontsItem = new JMenuItem("Fonts.bin editor");
        fontsItem.setEnabled(false);
        fontsItem.setIcon(new ImageIcon(MainWindow.class.getResource("/res/font.png")));
        editorsMenu.add(fontsItem);

        bitrateEditorItem = new JMenuItem("A5/A7 Bitrate editor");
        bitrateEditorItem.setIcon(new ImageIcon(MainWindow.class.getResource("/res/numbers.png")));
        editorsMenu.add(bitrateEditorItem);

        lannoDorEditorItem = new JMenuItem("A5/A7 AE table editor");
        lannoDorEditorItem.setIcon(new ImageIcon(MainWindow.class.getResource("/res/grid.png")));
        editorsMenu.add(lannoDorEditorItem);

        // Unlike the other menus, the help menu is kept in a public field, so callers can reach
        // the menu itself as well as its items.
        helpMenu = new JMenu("?");
        helpMenu.setToolTipText("Huh?");
        menuBar.add(helpMenu);

        helpItem = new JMenuItem("Help");
        helpItem.setIcon(new ImageIcon(MainWindow.class.getResource("/res/help.png")));
        helpMenu.add(helpItem);

        aboutItem = new JMenuItem("About");
        aboutItem.setIcon(new ImageIcon(MainWindow.class.getResource("/res/about.png")));
        helpMenu.add(aboutItem);

        updateItem = new JMenuItem("Update");
        updateItem.setIcon(new ImageIcon(MainWindow.class.getResource("/res/update.png")));
        helpMenu.add(updateItem);

        donateItem = new JMenuItem("Donate");
        donateItem.setIcon(new ImageIcon(MainWindow.class.getResource("/res/donate.png")));
        helpMenu.add(donateItem);

        // The glue absorbs the spare menu bar width and pushes the label after it to the right
        // edge; the trailing spaces in the label text keep it off the border.
        glue = Box.createHorizontalGlue();
        menuBar.add(glue);

        commercialLabel = new JLabel("[Commercial use is prohibited]  ");
        commercialLabel.setForeground(Color.RED);
        menuBar.add(commercialLabel);

        // The label gets its icon here but is not added to any container by this constructor;
        // being public, other code can place it.
        successLabel = new JLabel();
        successLabel.setIcon(new ImageIcon(MainWindow.class.getResource("/res/success.png")));
    }

}
