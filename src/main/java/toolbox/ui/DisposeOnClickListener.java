/*
 * On any mouse click, clears SplashWindow's previous option and then disposes the frame of the
 * window it was given.
 */
package toolbox.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DisposeOnClickListener extends MouseAdapter {

    private SplashWindow window;

    DisposeOnClickListener(SplashWindow window) {
        this.window = window;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        SplashWindow.forgetPreviousOption();
        window.frame.dispose();
    }

}
