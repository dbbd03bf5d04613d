/*
 * Runs on the Swing event thread, posted by the PriEditor constructor. It creates the window,
 * stores it in editor.window, hooks the load and apply listeners to their buttons, shows the
 * frame, then fills the pattern combo with the names of editor.patterns in their insertion order.
 */
package app.bitrate;

import javax.swing.DefaultComboBoxModel;

/**
 * Initializes the UI
 *
 */
final class UiInitializer implements Runnable {
	
	/** FIELD **/
	private PriEditor editor;
	
	/** INIT METHOD **/
	UiInitializer(PriEditor editor) {
		this.editor = editor;
	}
	
	/** EXECUTABLE **/
	@Override
	public void run() {
		this.editor.window = new MainWindow("Bitrate Editor 1.0.1");
		
		LoadListener loadListener = new LoadListener(editor);
		ApplyListener applyListener = new ApplyListener(editor);

		/* Register Listerners */
		this.editor.window.applyButton.addActionListener(applyListener);
		this.editor.window.loadButton.addActionListener(loadListener);
		/* Register Listerners */
		
		this.editor.window.frame.setVisible(true);
		
		/* Add search patterns */
		DefaultComboBoxModel model = new DefaultComboBoxModel(this.editor.patterns.keySet().toArray(new String[this.editor.patterns.size()]));
		// A DefaultComboBoxModel selects its first name, so PriEditor gets a pattern key even if
		// the user never touches the combo.
		this.editor.window.patternCombo.setModel(model);
		/* Add search patterns */
	}
	
}
