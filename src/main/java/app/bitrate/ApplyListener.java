package app.bitrate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles apply-button clicks from the user
 *
 */
final class ApplyListener implements ActionListener {
	
	/** FIELDS **/
	PriEditor editor;
	
	/** INIT METHOD **/
	ApplyListener(PriEditor editor) {
		this.editor = editor;
	}
	
	/** EXECUTABLE **/
	public void actionPerformed(ActionEvent e) {
		// Writing runs off the event thread so file access does not block the UI.
		new TableWriter(this).start();
	}
}
