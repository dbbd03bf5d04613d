/*
 * Only constructs a new PriEditor and keeps no reference to it.
 */
package eu.bratavik.dc.a7tool;

import app.bitrate.PriEditor;

final class OpenBitrateEditorTask implements Runnable {

	@Override public final void run() {
		new PriEditor();
	}

}
