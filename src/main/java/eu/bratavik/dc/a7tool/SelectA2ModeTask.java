/*
 * Loads firmware for the A2 chip model, using the controller it reaches through the listener that
 * created it.
 */
package eu.bratavik.dc.a7tool;

import layout.ChipModel;

final class SelectA2ModeTask implements Runnable {

	private SelectA2ModeListener owner;

	SelectA2ModeTask(SelectA2ModeListener owner) {
		this.owner = owner;
	}

	@Override public final void run() {
		AppController.loadFirmware(owner.controller, ChipModel.A2);
	}
}
