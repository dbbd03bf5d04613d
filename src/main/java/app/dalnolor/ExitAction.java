/*
 * Closes the editor window on Exit, while the controller's loaded data stays in its fields.
 */
package app.dalnolor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitAction implements ActionListener {

	// Editor owner
	private EditorController owner;

	ExitAction(EditorController owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		System.out.println("Disposing..");
		owner.window.dispose();
		owner.window.setVisible(false);
	}

}
