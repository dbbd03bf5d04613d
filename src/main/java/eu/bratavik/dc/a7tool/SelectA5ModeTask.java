/*
 * Loads firmware for the A5 chip model, using the controller it reaches through the listener that
 * created it.
 */
package eu.bratavik.dc.a7tool;

import layout.ChipModel;

final class SelectA5ModeTask implements Runnable {

	private SelectA5ModeListener owner;

	SelectA5ModeTask(SelectA5ModeListener owner) {
		this.owner = owner;
	}

	@Override public final void run() {
		AppController.loadFirmware(owner.controller, ChipModel.A5);
	}
}
