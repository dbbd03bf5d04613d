/*
 * Runs on the Swing event thread, posted by PriLoader after a load. It builds a fresh four-column
 * model with one row per entry, copies every entry's fields into it, and swaps it into the table
 * view.
 */
package app.bitrate;

import model.BitrateEntry;
import model.BitrateTable;

import javax.swing.table.DefaultTableModel;

/**
 * Updates the table-view in a safe UI-thread
 *
 */
final class TableViewUpdater implements Runnable {
	
	/** FIELDS **/
	private final BitrateTable table;
	private PriEditor editor;
	
	/** INIT METHOD **/
	TableViewUpdater(PriEditor editor, BitrateTable table) {
		this.editor = editor;
		this.table = table;
	}

	/** EXECUTABLE **/
	@Override
	public void run() {
		String[] columnNames = {"Bitrate", "Range[min]", "Range[max]", "Type"};
		DefaultTableModel model = new DefaultTableModel(columnNames, this.table.entries.size());
		
		BitrateEntry entry;
		for(int i = 0; i < this.table.entries.size(); i++) {
			entry = this.table.get(i);
			model.setValueAt(entry.bitrate, i, 0);
			model.setValueAt(entry.rangeMin, i, 1);
			model.setValueAt(entry.rangeMax, i, 2);
			model.setValueAt(entry.type, i, 3);
		}
		// The listener is added after filling, so the setValueAt calls above do not feed back into
		// the entries as edits.
		model.addTableModelListener(new TableEditListener(this.editor));
		this.editor.window.bitrateTableView.setModel(model);
	}
}
