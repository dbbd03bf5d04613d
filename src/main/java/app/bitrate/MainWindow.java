/*
 * Builds the Swing frame for the bitrate editor: a scrollable table with a row header, offset and
 * length text fields, load and apply buttons, and a menu bar holding the pattern combo box. Its
 * package-visible fields let the editor's listeners, loaders and updaters reach the frame, table,
 * buttons and combo. The constructor only builds and lays out components; listeners and the
 * combo's entries are attached afterwards by UiInitializer. The two getters turn the text fields
 * into decimal integers for PriEditor.
 */
package app.bitrate;

import net.miginfocom.swing.MigLayout;
import toolbox.ui.RowHeaderView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * Main application UI
 *
 */
public class MainWindow {
	
	/** FIELDS **/
	JFrame frame;
	private JScrollPane tableScroll;
	JTable bitrateTableView;
	private JLabel offsetLabel;
	private JLabel lengthLabel;
	private JTextField offsetField;
	private JTextField lengthField;
	JButton applyButton;
	JButton loadButton;
	private JMenuBar menuBar;
	private JLabel copyrightLabel;
	JComboBox patternCombo;
	/** FIELDS **/
	
	protected final int getCustomLength() {
		// An empty field gives -1, which PriEditor reads as "keep the default length of 2544
		// bytes"; any other text, blanks included, goes to new Integer and throws
		// NumberFormatException on non-digits, which PriLoader catches.
		if(this.lengthField.getText().length() > 0)
			return new Integer(this.lengthField.getText());
		return -1;
	}
	/**
	 * Same parsing as the length; PriEditor only uses this value when the search pattern is not
	 * found and the value is above 1.
	 */
	protected final int getCustomOffset() {
		if(this.offsetField.getText().length() > 0)
			return new Integer(this.offsetField.getText());
		return -1;
	}
	
	/**
	 * Initialize the contents of the frame
	 */
	public MainWindow(String windowTitle) {
		// The look and feel is set before any component is created so they all pick it up; every
		// failure is swallowed and the default look stays.
		try {
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		} catch (ClassNotFoundException ex) {} catch (InstantiationException ex) {} catch (IllegalAccessException ex) {} catch (UnsupportedLookAndFeelException ex) {}
		this.frame = new JFrame(windowTitle);
		this.frame.setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("/res/numbers_48.png")));
		this.frame.setBounds(100, 100, 490, 500);
		this.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Only the first two columns and the first row grow, so extra window size goes to the
		// table and the text fields.
		this.frame.getContentPane().setLayout(new MigLayout("", "[grow][grow][][]", "[grow][][][bottom]"));

		this.tableScroll = new JScrollPane();
		this.tableScroll.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Bitrate Table View", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		// Spanning 16 columns by one row lets the table run across the whole width above the
		// controls.
		this.frame.getContentPane().add(this.tableScroll, "cell 0 0 16 1,grow");

		this.bitrateTableView = new JTable();
		this.tableScroll.setViewportView(this.bitrateTableView);

		this.offsetLabel = new JLabel("Custom offset (dec):");
		this.frame.getContentPane().add(this.offsetLabel, "cell 0 2,grow");

		this.offsetField = new JTextField();
		this.offsetField.setToolTipText("Only change this if you know what you are doing!!!!!!!!!");
		this.offsetField.setHorizontalAlignment(0);
		this.frame.getContentPane().add(this.offsetField, "cell 1 2,grow");
		this.offsetField.setColumns(10);

		this.lengthLabel = new JLabel("Custom length (dec):");
		this.frame.getContentPane().add(this.lengthLabel, "cell 0 3,grow");

		this.lengthField = new JTextField();
		this.lengthField.setToolTipText("Only change this if you know what you are doing!!!!!!!!!");

		this.lengthField.setHorizontalAlignment(0);
		this.frame.getContentPane().add(this.lengthField, "cell 1 3,grow");
		this.lengthField.setColumns(10);

		this.loadButton = new JButton("Load from PRI");
		// Spanning two rows makes the button as tall as the offset and length rows together; the
		// apply button does the same one column over.
		this.frame.getContentPane().add(this.loadButton, "cell 2 2 1 2,grow");

		this.applyButton = new JButton("Apply changes");
		this.frame.getContentPane().add(this.applyButton, "cell 3 2 1 2,grow");
		
		// Row and header selection are switched off, so clicks only start cell edits.
		RowHeaderView rowHeaderView = new RowHeaderView(tableScroll, bitrateTableView, false);
		bitrateTableView.setRowSelectionAllowed(false);
		rowHeaderView.disableSelection();
		tableScroll.setRowHeaderView(rowHeaderView);
		
		this.menuBar = new JMenuBar();
		this.frame.setJMenuBar(this.menuBar);
		
		// Raw combo left empty here; UiInitializer fills it with the pattern names.
		this.patternCombo = new JComboBox();
		this.menuBar.add(this.patternCombo);
		
		// The glue pushes the label to the right end of the menu bar.
		Component horizontalGlue = Box.createHorizontalGlue();
		this.menuBar.add(horizontalGlue);
		
		this.copyrightLabel = new JLabel("\u00a9 2015 Example Author - tools.example services ");
		this.menuBar.add(this.copyrightLabel);
	}
}
