package app.dalnolor;

import language.LanguageEntry;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class TableEditListener implements TableModelListener {
	
	// Editor owner
	private EditorController owner;

	TableEditListener(EditorController owner) {
		this.owner = owner;
	}

	/**
	 * Only ev.getFirstRow() is applied, so a multi-row event updates just one row. The model
	 * column is used directly as the language index, and the new value is read back from the
	 * model.
	 */
	@Override
	public final void tableChanged(TableModelEvent ev) {
		// get the changed cell column
		final int column = ev.getColumn();
		// get the changed cell row
		final int row = ev.getFirstRow();
		// get the new value inserted
		final String value = (String) owner.window.table.getModel().getValueAt(row, column);
		// get the entry
		LanguageEntry changed = owner.stringsData.getEntries().get(column);
		// Change the value; empty cells are stored as a single space
		changed.getLines().set(row, "".equals(value) ? " " : value);
		// Replace that entry with the new one
		owner.stringsData.replaceEntry(changed, column);
		// Log
		System.out.println("Updated " + column + " " + row + " to "
				+ owner.stringsData.getEntries().get(column).getLines().get(row));
	}
}
