/*
 * Answers a build action by starting a new thread that runs a BuildFirmwareTask, so the build does
 * not run on the thread that delivered the action.
 */
package eu.bratavik.dc.a7tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BuildFirmwareListener implements ActionListener {

	/**
	 * Read by BuildFirmwareTask through this listener.
	 */
	AppController controller;

	BuildFirmwareListener(AppController controller) {
		this.controller = controller;
	}

	@Override public final void actionPerformed(ActionEvent e) {
		Thread t = new Thread(new BuildFirmwareTask(this));
		t.start();
	}
}
