/*
 * Turns indeterminate mode of the main window's progress bar on or off, using the flag fixed at
 * construction.
 */
package eu.bratavik.dc.a7tool;

import toolbox.ui.MainWindow;

final class SetIndeterminateTask implements Runnable {

	private AppController controller;
	/**
	 * When true, the bar shows ongoing activity without a set amount of progress.
	 */
	private final boolean indeterminate;

	SetIndeterminateTask(AppController controller, boolean indeterminate) {
		this.controller = controller;
		this.indeterminate = indeterminate;
	}

	@Override public final void run() {
		MainWindow w = controller.mainWindow;
		w.progressBar.setIndeterminate(indeterminate);
	}
}
