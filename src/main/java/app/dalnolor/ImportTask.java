/*
 * Asks for a UTF-16 .lang file and reads its lines into a new LanguageEntry for the chosen model
 * column. Only when the line count equals the table's row count is that entry put into the string
 * table and its lines copied into the table model; otherwise, or on a read error, a failure is
 * reported and nothing changes.
 */
package app.dalnolor;

import lannodor.editor.LannoDorEditor;
import errors.ErrorType;
import errors.StringsBinException;
import language.LanguageEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableModel;

final class ImportTask implements Runnable {
	
	private ImportAction parent;
	
	private final int column;

	ImportTask(ImportAction parent, int column) {
		this.parent = parent;
		this.column = column;
	}
	
	@Override
	public final void run() {
		try {
			// Import the selected language
			System.out.println("Importing language: " + column);
			// Fire a FileChooser
			JFileChooser chooser = new JFileChooser();
			chooser.setFileFilter(new FileNameExtensionFilter("Ambarella Firmware Toolbox exported language", "lang"));
			chooser.setCurrentDirectory(parent.owner.binFile);
			if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
				LanguageEntry table = new LanguageEntry((byte) column);
				System.out.println("fopen: " + chooser.getSelectedFile().getName());
				// full path
				File langFile = chooser.getSelectedFile();
				// Read file
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(langFile), "UTF-16"))) {
					String buffer;
					// Each line of the file becomes one entry line; a file written by ExportTask
					// has no trailing separator, so it yields no extra empty line.
					while ((buffer = reader.readLine()) != null) {
						table.addLine(buffer);
					}
				}
				// If size is equal
				if (parent.owner.stringsData.getRowCount() == table.getLines().size()) {
					// Replace the table
					parent.owner.stringsData.replaceEntry(table, column);
					// Update table
					TableModel model = parent.owner.window.table.getModel();
					for (int j = 0; j < parent.owner.stringsData.getRowCount(); j++) {
						// With the model built by LoadTask, each setValueAt notifies
						// TableEditListener, which writes the same value into the entry at this
						// column and stores an empty value as a single space.
						model.setValueAt(table.getLines().get(j), j, column);
					}
					parent.owner.window.setTableModel(model);
				} else {
					// Size is not equal - unreadable
					throw new StringsBinException("Invalid Import-file. Lengths not equal!");
				}
			}
		} catch (IOException | StringsBinException ex) {
			LannoDorEditor.reportError(ex, "Import failure!", ErrorType.STRINGSEDITORFAIL);
		}
	}

}
