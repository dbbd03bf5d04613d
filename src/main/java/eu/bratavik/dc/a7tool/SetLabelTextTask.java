/*
 * Sets the text of the main window's success label and then adds that label to the help menu.
 * Swing takes a component out of any earlier parent when it is added again.
 */
package eu.bratavik.dc.a7tool;

import toolbox.ui.MainWindow;

final class SetLabelTextTask implements Runnable {

	private AppController controller;
	private final String text;

	SetLabelTextTask(AppController controller, String text) {
		this.controller = controller;
		this.text = text;
	}

	@Override public final void run() {
		MainWindow w = controller.mainWindow;
		w.successLabel.setText(text);
		w.helpMenu.add(w.successLabel);
	}
}
