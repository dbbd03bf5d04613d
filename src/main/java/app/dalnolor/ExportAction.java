package app.dalnolor;

import lannodor.editor.LannoDorEditor;
import errors.ErrorType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportAction implements ActionListener {

	EditorController owner;

	ExportAction(EditorController owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		// The selected view column is turned into its model column, the language index, and -1
		// stays -1.
		int column = owner.window.table.convertColumnIndexToModel(owner.window.table.getSelectedColumn());
		// getSelectedColumn returns -1 when nothing is selected; export works on one language
		// column.
		if(column == -1) {
			LannoDorEditor.reportMessage("Please select a column", ErrorType.STRINGSEDITORFAIL);
		} else {
			// Writes the file off the event thread.
			new Thread(new ExportTask(this, column)).start();
		}
	}
}
