/*
 * Reads the about HTML resource and fills its placeholders with fixed application values. It then
 * queues the text for ShowAboutDialogTask on the Swing event thread. For a resource inside a jar,
 * it opens a zip file system around the read and closes it afterwards. Read or URI errors are
 * printed and no dialog appears.
 */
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

final class ShowAboutListener implements ActionListener {

	AppController controller;

	ShowAboutListener(AppController controller) {
		this.controller = controller;
	}

	@Override public final void actionPerformed(ActionEvent e) {
		try {
			// toURI can throw URISyntaxException, which is caught below.
			URI uri = getClass().getResource("/res/about.html").toURI();
			Map<String, String> env = new HashMap<>();
			// When the resource lies in a jar, Paths.get on its URI works only while a zip file
			// system for that jar is open; a plain file URI needs none.
			env.put("create", "true");
			FileSystem fs = "jar".equals(uri.getScheme()) ? FileSystems.newFileSystem(uri, env) : null;

			// new String decodes the bytes with the platform default charset.
			String text = new String(Files.readAllBytes(Paths.get(uri)));
			// replaceAll treats each key as a regular expression, and these keys contain no
			// special characters.
			text = text.replaceAll("@appname", "Ambarella Firmware Toolbox");
			text = text.replaceAll("@appversion", "1.3.2");
			text = text.replaceAll("@stringsversion", "1.0");
			text = text.replaceAll("@breversion", "1.0.1");
			text = text.replaceAll("@builddate", "2015-02-20");
			text = text.replaceAll("@aeversion", "1.0");

			SwingUtilities.invokeLater(new ShowAboutDialogTask(this, text));
			// Closing here is harmless to the queued dialog because the text is already held in a
			// String.
			if (fs != null) {
				fs.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (URISyntaxException ex) {
			ex.printStackTrace();
		}
	}
}
