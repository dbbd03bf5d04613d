package app.dalnolor;

import toolbox.ui.RowHeaderView;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableModel;

/**
 * Menu items and the table are package-private so the startup task and actions can attach
 * listeners and read the selected column; each buildUi call creates new instances.
 */
public class EditorFrame extends JFrame {

	// Main panel
	// UI-Components
	private JPanel contentPanel;
	// Table
	JTable table;
	// File menu
	JMenuItem loadItem;
	JMenuItem exitItem;
	// Language menu
	private JMenu languageMenu;
	JMenuItem exportItem;
	JMenuItem importItem;
	// Generate menu
	JMenuItem buildItem;
	// Table scrollPane
	private JScrollPane scrollPane;
	// GUI components
	private JLabel copyrightLabel;
	private JLabel warningLabel;

	/**
	 * Constructor. Creates the frame.
	 */
	public EditorFrame() {

		try {
			// If the cross-platform look and feel fails to load, the error is ignored and the
			// default look stays.
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException
				| UnsupportedLookAndFeelException ex) {
		}

		// Set frame icon
		setIconImage(Toolkit.getDefaultToolkit().getImage(EditorFrame.class.getResource("/res/textfile.png")));

		// Builds up the GUI
		buildUi();
	}

	// Add the model to the table
	public final void setTableModel(TableModel model) {
		// JTable rebuilds its columns from the new model; callers pass one that is already filled.
		table.setModel(model);
	}

	// GUI Creation
	public final void buildUi() {

		// Title
		setTitle("Strings.bin editor 1.0 integrated into Ambarella Firmware Toolbox 1.3.2");

		// Closing disposes only this window, not the whole application.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 900, 500);

		// Build key menu
		JMenuBar menuBar = new JMenuBar();
		this.setJMenuBar(menuBar);
		
		// File menu setup
		JMenu fileMenu = new JMenu("File");
		// Icons load from /res on the classpath; a missing resource makes getResource return null
		// and the ImageIcon constructor fail.
		fileMenu.setIcon(new ImageIcon(EditorFrame.class.getResource("/res/bin.png")));
		// Add
		menuBar.add(fileMenu);

		// File menu items
		loadItem = new JMenuItem("Load strings.bin");
		loadItem.setIcon(new ImageIcon(EditorFrame.class.getResource("/res/bin.png")));
		fileMenu.add(loadItem);

		exitItem = new JMenuItem("Exit");
		exitItem.setIcon(new ImageIcon(EditorFrame.class.getResource("/res/exit.png")));
		fileMenu.add(exitItem);

		// Language menu
		languageMenu = new JMenu("Language");
		languageMenu.setIcon(new ImageIcon(EditorFrame.class.getResource("/res/font.png")));
		// Add
		menuBar.add(languageMenu);

		exportItem = new JMenuItem("Export selected");
		exportItem.setIcon(new ImageIcon(EditorFrame.class.getResource("/res/export_n.png")));
		languageMenu.add(exportItem);

		importItem = new JMenuItem("Import selected");
		importItem.setIcon(new ImageIcon(EditorFrame.class.getResource("/res/import_n.png")));
		languageMenu.add(importItem);

		// Generating menu
		JMenu generateMenu = new JMenu("Generate");
		generateMenu.setIcon(new ImageIcon(EditorFrame.class.getResource("/res/move.png")));
		// Add
		menuBar.add(generateMenu);

		buildItem = new JMenuItem("Build modified strings.bin");
		buildItem.setIcon(new ImageIcon(EditorFrame.class.getResource("/res/build.png")));
		generateMenu.add(buildItem);

		// Add warning label
		warningLabel = new JLabel("<html><b>Commercial use is highly prohibited! </b></html>");
		warningLabel.setIcon(new ImageIcon(EditorFrame.class.getResource("/res/about.png")));
		menuBar.add(warningLabel);

		// Glue
		menuBar.add(Box.createHorizontalGlue());

		// Copyright label
		copyrightLabel = new JLabel("\u00a9 2015 Jane Doe - toolbox.example services ");
		menuBar.add(copyrightLabel);

		// Add content panel
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		// The scroll pane goes in CENTER so it fills the panel as the window resizes.
		contentPanel.setLayout(new BorderLayout(0, 0));
		
		// Scroll Panel
		scrollPane = new JScrollPane();
		
		// Table
		table = new JTable();
		// Row selection is switched off below so clicks select columns, which export and import
		// read through getSelectedColumn.
		scrollPane.setBorder(new TitledBorder(null, "strings.bin content", TitledBorder.LEADING, TitledBorder.TOP, null, null));

		// Table column and row size header support
		// So here are the row headers aka row numbers
		RowHeaderView rowHeaderView = new RowHeaderView(scrollPane, table, true);
		// Force column selection
		table.setRowSelectionAllowed(false);
		// Disable selection of row headers
		rowHeaderView.disableSelection();

		// Add the table
		scrollPane.setViewportView(table);
		// Add row header
		scrollPane.setRowHeaderView(rowHeaderView);
		// The row header view must be set on the same scroll pane that was passed to
		// RowHeaderView.
		contentPanel.add(scrollPane, BorderLayout.CENTER);
	}
}
