/*
 * Runs on the event thread to lay out the window, attach a listener to each menu item, and then
 * show the window.
 */
package app.dalnolor;

final class EditorStartupTask implements Runnable {

	private EditorController owner;

	EditorStartupTask(EditorController owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			owner.window.buildUi();
			// Registers the action listeners
			owner.window.loadItem.addActionListener(new LoadAction(owner));
			owner.window.exitItem.addActionListener(new ExitAction(owner));
			owner.window.buildItem.addActionListener(new BuildAction(owner));
			owner.window.exportItem.addActionListener(new ExportAction(owner));
			owner.window.importItem.addActionListener(new ImportAction(owner));
			// Shows the window
			owner.window.setVisible(true);
		} catch (Exception ex) {
			// An exception before setVisible leaves the window unshown, and it is only printed.
			ex.printStackTrace();
		}
	}
}
