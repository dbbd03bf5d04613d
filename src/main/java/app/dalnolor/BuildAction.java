/*
 * Starts a BuildTask on a new thread for each build click, so compiling runs off the event thread.
 */
package app.dalnolor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BuildAction implements ActionListener {

	EditorController owner;

	BuildAction(EditorController owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		new Thread(new BuildTask(this)).start();
	}
}
