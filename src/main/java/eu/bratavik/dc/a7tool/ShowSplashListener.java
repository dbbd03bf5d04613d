/*
 * Shows the splash window on each action by calling SplashWindow.show directly on the thread that
 * delivered the event.
 */
package eu.bratavik.dc.a7tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import toolbox.ui.SplashWindow;

final class ShowSplashListener implements ActionListener {
	@Override public final void actionPerformed(ActionEvent e) {
		SplashWindow.show();
	}
}
