/*
 * Only constructs a new LannoDorEditor and keeps no reference to it.
 */
package eu.bratavik.dc.a7tool;

import lannodor.editor.LannoDorEditor;

final class OpenAeTableEditorTask implements Runnable {

	@Override public final void run() {
		new LannoDorEditor();
	}
}
