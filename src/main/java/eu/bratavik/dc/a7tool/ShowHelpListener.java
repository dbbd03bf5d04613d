package eu.bratavik.dc.a7tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Reads the help page from the resources and shows it unchanged in a dialog.
 */
final class ShowHelpListener implements ActionListener {

	AppController controller;

	ShowHelpListener(AppController controller) {
		this.controller = controller;
	}

	@Override public final void actionPerformed(ActionEvent e) {
		try {
			URI uri = getClass().getResource("/res/help.html").toURI();
			Map<String, String> env = new HashMap<>();
			// When the resource lies in a jar, Paths.get on its URI works only while a zip file
			// system for that jar is open; a plain file URI needs none.
			env.put("create", "true");
			FileSystem fs = "jar".equals(uri.getScheme()) ? FileSystems.newFileSystem(uri, env) : null;

			// Bytes are decoded with the platform default charset.
			String text = new String(Files.readAllBytes(Paths.get(uri)));

			SwingUtilities.invokeLater(new ShowHelpDialogTask(this, text));
			// Closed after reading so that a later click can open the jar file system again.
			if (fs != null) {
				fs.close();
			}
		} catch (IOException | URISyntaxException ex) {
			ex.printStackTrace();
		}
	}
}
