package app.dalnolor;

import lannodor.editor.LannoDorEditor;
import errors.ErrorType;
import errors.StringsBinException;
import eu.bratavik.dc.a7tool.AppController;
import app.firmware.LanguageParser;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

final class LoadTask implements Runnable {

	private LoadAction owner;

	LoadTask(LoadAction owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		System.out.println("Decompile >> strings.bin");
		// Select bin to decompile
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("Ambarella strings.bin", "bin"));
		// Browsing starts in the rtosfs folder beside the firmware file held by AppController, so
		// a firmware file must already be set.
		chooser.setCurrentDirectory(new File(AppController.getInstance().getFirmwareFile().getParent(), "rtosfs"));
		// Cancelling leaves the previous file and data untouched, since the fields are assigned
		// only after approval.
		if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			System.out.println("fopen: " + chooser.getSelectedFile().getName());
			// full path
			owner.owner.binFile = chooser.getSelectedFile();
			// Read file/decompile table
			owner.owner.binReader = new LanguageParser(owner.owner.binFile);
			// Get data
			owner.owner.stringsData = owner.owner.binReader.getTable();
			// Data checks
			if (owner.owner.stringsData != null) {
				// Create table headers
				String[] header = new String[owner.owner.stringsData.getLanguageCount()];
				// Hidden languages leave a null slot in header.
				for (int i = 0; i < owner.owner.stringsData.getLanguageCount(); i++) {
					if (!owner.owner.stringsData.getEntries().get(i).isHidden()) {
						header[i] = "Language[" + i + "]";
					}
				}
				// Build table; model column j holds language j, hidden ones included.
				DefaultTableModel model = new DefaultTableModel(header, owner.owner.stringsData.getRowCount());
				// The edit listener is added only after this fill, so these setValueAt calls do
				// not write back into stringsData.
				for (int i = 0; i < owner.owner.stringsData.getRowCount(); i++) {
					for (int j = 0; j < owner.owner.stringsData.getLanguageCount(); j++) {
						if (!owner.owner.stringsData.getEntries().get(j).isHidden()) {
							// Cell (i, j) holds line i of language j; every visible entry needs at
							// least getRowCount lines.
							model.setValueAt(owner.owner.stringsData.getEntries().get(j).getLines().get(i), i, j);
						}
					}
				}

				// Add table model Listener
				model.addTableModelListener(new TableEditListener(owner.owner));

				// Set model
				owner.owner.window.setTableModel(model);
				// Hidden languages keep their model column and only leave the view, last first, so
				// the view indexes of the columns still to remove stay their model indexes.
				for (int j = owner.owner.stringsData.getLanguageCount() - 1; j >= 0; j--) {
					if (owner.owner.stringsData.getEntries().get(j).isHidden()) {
						owner.owner.window.table.removeColumn(owner.owner.window.table.getColumnModel().getColumn(j));
					}
				}
			} else {
				// A null table from the parser means an unreadable file; the exception exists only
				// to pass a message to reportError.
				try {
					throw new StringsBinException("Invalid strings.bin. Most likely invalid fid or wrong file!");
				} catch (StringsBinException ex) {
					LannoDorEditor.reportError(ex, "Invalid strings.bin file!", ErrorType.STRINGSEDITORFAIL);
				}
			}
		}
	}
}
