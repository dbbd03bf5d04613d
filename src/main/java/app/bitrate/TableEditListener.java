/*
 * Copies one cell edit from the table view back into the matching BitrateEntry of the editor's
 * table. The event's row is the entry index, in the order TableViewUpdater filled the model, and
 * its column picks the field: 0 bitrate, 1 range min, 2 range max, 3 type.
 */
package app.bitrate;

import model.BitrateEntry;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Listens for changes in the table-view and applies the modified values in the intern data representation
 *
 */
final class TableEditListener implements TableModelListener {
	
	/** FIELDS **/
	private PriEditor editor;
	
	/** INIT METHOD **/
	TableEditListener(PriEditor editor) {
		this.editor = editor;

	}
	
	/** EXECUTABLE **/
	@Override
	public void tableChanged(TableModelEvent e) {
		int column = e.getColumn();
		int row = e.getFirstRow();
		// The cast holds for edited cells because the default editor stores text in this model's
		// Object columns.
		String value = (String) (this.editor.window.bitrateTableView != null ? this.editor.window.bitrateTableView.getModel() : null).getValueAt(row, column);
		BitrateEntry be = this.editor.bitrateTable.get(row);

		switch (column) {
		case 0:
			be.bitrate = Float.valueOf(value);
			break;
		case 1:
			be.rangeMin = Float.valueOf(value);
			break;
		case 2:
			be.rangeMax = Float.valueOf(value);
			break;
		case 3:
			// Byte.valueOf only accepts -128 to 127; larger text throws NumberFormatException.
			be.type = Byte.valueOf(value);
		}
		this.editor.bitrateTable.entries.set(row, be);
		System.out.println("Updated " + column + " " + row + " to " + this.editor.bitrateTable.entries.get(row));
	}

}
