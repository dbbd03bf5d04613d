/*
 * Shows the help text in an information dialog whose parent is the main window frame, which it
 * reaches through the listener that built the task.
 */
package eu.bratavik.dc.a7tool;

import javax.swing.JOptionPane;

final class ShowHelpDialogTask implements Runnable {

	private ShowHelpListener owner;
	private final String text;

	ShowHelpDialogTask(ShowHelpListener owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override public final void run() {
		JOptionPane.showMessageDialog(owner.controller.mainWindow.frame, text,
				"Help", JOptionPane.INFORMATION_MESSAGE);
	}
}
