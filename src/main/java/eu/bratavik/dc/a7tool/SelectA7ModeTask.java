/*
 * Loads firmware for the A7 chip model, using the controller it reaches through the listener that
 * created it.
 */
package eu.bratavik.dc.a7tool;

import layout.ChipModel;

final class SelectA7ModeTask implements Runnable {

	private SelectA7ModeListener owner;

	SelectA7ModeTask(SelectA7ModeListener owner) {
		this.owner = owner;
	}

	@Override public final void run() {
		AppController.loadFirmware(owner.controller, ChipModel.A7);
	}
}
