/*
 * Shows a modal error dialog with no parent window, saying that GUI init failed.
 */
package eu.bratavik.dc.a7tool;

import javax.swing.JOptionPane;

final class GuiInitErrorTask implements Runnable {

	@Override public final void run() {
		JOptionPane.showMessageDialog(null,
				"GUI init failed!", "Error",
				JOptionPane.ERROR_MESSAGE);
	}
}
