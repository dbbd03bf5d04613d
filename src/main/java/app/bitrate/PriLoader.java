package app.bitrate;

import lannodor.editor.LannoDorEditor;
import errors.ErrorType;
import eu.bratavik.dc.a7tool.AppController;
import model.BitrateTable;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Creates a new thread to load & analyze PRI file to keep the UI-thread free
 *
 */
final class PriLoader extends Thread {

	/** FIELDS **/
	private LoadListener listener;

	/** INIT METHOD **/
	PriLoader(LoadListener editor) {
		super();
		this.listener = editor;
	}

	@Override
	public void run() {
		/* Choose file via JFileChooser from user */
		PriEditor editor = this.listener.editor;

		JFileChooser fc = new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter("PRI partition", "a7s");
		fc.setFileFilter(filter);
		// The dialog opens in a partitions folder next to the application file.
		fc.setCurrentDirectory(new File(AppController.getInstance().getFirmwareFile().getParent(), "partitions"));
		boolean result = false;

		if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			System.out.println("fopen: " + fc.getSelectedFile().getName());

			editor.priFile = fc.getSelectedFile();
			result = true;
			// fileSelected is cleared again when the load fails, so Apply never writes a table from
			// an earlier file, or a part of this one's, into this one.
			editor.fileSelected = true;
		}
		/* Choose file via JFileChooser from user */

		/* Analyze PRI file */
		if (result) {
			try {
				editor.loadBitrateTable(editor.priFile);

				/* Update table-view via safe UI-thread */
				BitrateTable table = editor.bitrateTable;
				// bitrateTable stays null when the pattern is not found, and the view is then left
				// unchanged.
				if (table != null) {
					// The table view is Swing state and must be updated on the event thread.
					SwingUtilities.invokeLater(new TableViewUpdater(editor, table));
				}

			} catch (IOException | NumberFormatException e) {
				editor.fileSelected = false;
				LannoDorEditor.reportError(e, "Error during PRI analysis", ErrorType.OTHER);
			}
		}
	}
}
