/*
 * Shows one message dialog over the given frame, using the text, title and type fixed at
 * construction.
 */
package eu.bratavik.dc.a7tool;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

final class ShowMessageTask implements Runnable {

	private final JFrame frame;
	private final String message;
	private final String title;
	/**
	 * One of the JOptionPane message type constants, such as ERROR_MESSAGE.
	 */
	private final int messageType;

	ShowMessageTask(JFrame frame, String message, String title, int messageType) {
		this.frame = frame;
		this.message = message;
		this.title = title;
		this.messageType = messageType;
	}

	@Override public final void run() {
		JOptionPane.showMessageDialog(frame, message, title, messageType);
	}
}
