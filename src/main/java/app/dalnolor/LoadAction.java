/*
 * Starts a LoadTask on a new thread for each load click, so choosing and reading the file happen
 * off the event thread.
 */
package app.dalnolor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoadAction implements ActionListener {

	EditorController owner;

	LoadAction(EditorController owner) {
		this.owner = owner;

	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		new Thread(new LoadTask(this)).start();
	}
}
