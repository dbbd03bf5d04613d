/*
 * Starts a new thread running OpenAeTableEditorTask each time the action fires.
 */
package eu.bratavik.dc.a7tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenAeTableEditorListener implements ActionListener {

	@Override public final void actionPerformed(ActionEvent e) {
		Thread t = new Thread(new OpenAeTableEditorTask());
		t.start();
	}
}
