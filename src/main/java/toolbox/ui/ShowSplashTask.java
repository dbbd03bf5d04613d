/*
 * When run, creates a SplashWindow and makes its frame visible.
 */
package toolbox.ui;

final class ShowSplashTask implements Runnable {

    @Override
    public final void run() {
        SplashWindow splash = new SplashWindow();
        splash.frame.setVisible(true);
    }

}
