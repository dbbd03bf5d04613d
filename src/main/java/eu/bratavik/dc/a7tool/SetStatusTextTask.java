/*
 * Replaces the text of the main window's status label with the string fixed at construction. It
 * touches a Swing component, so it belongs on the event-dispatch thread.
 */
package eu.bratavik.dc.a7tool;

import toolbox.ui.MainWindow;

final class SetStatusTextTask implements Runnable {

	private AppController controller;
	private final String text;

	SetStatusTextTask(AppController controller, String text) {
		this.controller = controller;
		this.text = text;
	}

	@Override public final void run() {
		MainWindow w = controller.mainWindow;
		w.statusLabel.setText(text);
	}
}
