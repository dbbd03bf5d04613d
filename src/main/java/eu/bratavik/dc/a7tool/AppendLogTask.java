/*
 * Appends one log line to the main window's log area, formatted as the level in brackets, a space
 * and the message, ended by a carriage return and line feed.
 */
package eu.bratavik.dc.a7tool;

import toolbox.ui.MainWindow;

final class AppendLogTask implements Runnable {

	private AppController controller;
	private final LogLevel source;
	private final String message;

	AppendLogTask(AppController controller, LogLevel source, String message) {
		this.controller = controller;
		this.source = source;
		this.message = message;
	}

	@Override public final void run() {
		MainWindow w = controller.mainWindow;
		String line = "[" + source + "] " + message;

		// The whole text is read and set again, so all earlier lines stay in the area.
		w.logArea.setText(w.logArea.getText() + line + "\r\n");
	}
}
