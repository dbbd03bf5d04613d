package toolbox.ui;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The donation splash. A click anywhere on it closes it; while one is open, show() opens no
 * second one.
 */
public final class SplashWindow {

    /** Set while a splash is open. */
    private static boolean open;

    public JFrame frame;

    /**
     * Package-private, so code in other packages opens the splash only through show().
     */
    SplashWindow() {
        frame = new JFrame("Donate");
        frame.setUndecorated(true);
        JLabel label = new JLabel("<html><center>Do you like the Ambarella Firmware Toolbox?<br>"
                + "Please support its development with a donation.<br><br>"
                + "<small>Click to close this window.</small></center></html>",
                new ImageIcon(SplashWindow.class.getResource("/res/donate.png")), SwingConstants.CENTER);
        label.setVerticalTextPosition(SwingConstants.BOTTOM);
        label.setHorizontalTextPosition(SwingConstants.CENTER);
        frame.getContentPane().add(label, BorderLayout.CENTER);
        label.addMouseListener(new DisposeOnClickListener(this));
        frame.setSize(360, 200);
        // null centres the window on the screen.
        frame.setLocationRelativeTo(null);
    }

    /** Opens the splash on the event thread, unless one is open already. */
    public static synchronized void show() {
        // Checked and set within one synchronized call, so two quick calls queue only one window.
        if (open) {
            return;
        }
        // Set before the window exists, so a call made while it is being built opens none.
        open = true;
        EventQueue.invokeLater(new ShowSplashTask());
    }

    /** Forgets the open splash, so that the next show() opens one again. */
    static synchronized void forgetPreviousOption() {
        // Until this runs, every show() returns without opening a splash.
        open = false;
    }
}
