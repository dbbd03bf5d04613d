/*
 * Shows the prepared About text in an information dialog whose parent is the main window frame,
 * which it reaches through the listener that built the task.
 */
package eu.bratavik.dc.a7tool;

import javax.swing.JOptionPane;

final class ShowAboutDialogTask implements Runnable {

	private ShowAboutListener owner;
	private final String text;

	ShowAboutDialogTask(ShowAboutListener owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override public final void run() {
		JOptionPane.showMessageDialog(owner.controller.mainWindow.frame, text,
				"About", JOptionPane.INFORMATION_MESSAGE);
	}
}
