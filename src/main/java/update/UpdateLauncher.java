package update;

import java.awt.Desktop;
import java.net.URI;

import errors.ErrorType;
import lannodor.editor.LannoDorEditor;

/**
 * Opens the download address of an update in the user's browser.
 */
public final class UpdateLauncher {

    public static void launch(String url) {
        try {
            // A malformed url, or a platform that cannot browse, ends in the error dialog.
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception e) {
            LannoDorEditor.reportError(e, "Could not open " + url, ErrorType.OTHER);
        }
    }
}
