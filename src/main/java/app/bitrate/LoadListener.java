package app.bitrate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles load-button clicks from the user
 *
 */
final class LoadListener implements ActionListener {
	
	/** FIELDS **/
	PriEditor editor;
	
	/** INIT METHOD **/
	LoadListener(PriEditor editor) {
		this.editor = editor;
	}
	
	/** EXECUTABLE **/
	public void actionPerformed(ActionEvent e) {
		// Loading runs on its own thread so the file dialog and parsing do not block the UI.
		new PriLoader(this).start();
	}
}
