/*
 * Starts a new thread running SelectA7ModeTask on each action, so loading firmware in A7 mode
 * happens off the thread that delivered the event.
 */
package eu.bratavik.dc.a7tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectA7ModeListener implements ActionListener {

	/**
	 * Read by SelectA7ModeTask through this listener.
	 */
	AppController controller;

	SelectA7ModeListener(AppController controller) {
		this.controller = controller;
	}

	@Override public final void actionPerformed(ActionEvent e) {
		Thread t = new Thread(new SelectA7ModeTask(this));
		t.start();
	}
}
