/*
 * Compiles the controller's loaded firmware on a worker thread. When no firmware is loaded, it
 * reports a message through the editor and returns without compiling.
 */
package eu.bratavik.dc.a7tool;

import lannodor.editor.LannoDorEditor;
import errors.ErrorType;

final class BuildFirmwareTask implements Runnable {

	private BuildFirmwareListener owner;

	BuildFirmwareTask(BuildFirmwareListener owner) {
		this.owner = owner;
	}

	@Override public final void run() {
		if (owner.controller.firmware == null) {
			LannoDorEditor.reportMessage("No firmware loaded, yet. What shall I build!?", ErrorType.OTHER);
			return;
		}

		AppController.compileFirmware(owner.controller);
	}
}
