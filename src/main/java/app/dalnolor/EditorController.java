/*
 * Holds the state the actions and tasks share: the window, the loaded string table, its parser,
 * its compiler and its file.
 */
package app.dalnolor;

import app.firmware.LanguageCompiler;
import app.firmware.LanguageParser;
import language.StringTable;

import java.awt.EventQueue;
import java.io.File;

public final class EditorController {

	// Window
	EditorFrame window;
	// Data
	StringTable stringsData;
	// Data parser/builder
	LanguageParser binReader;
	LanguageCompiler binBuilder;
	// File
	File binFile;

	public EditorController() {
		this.window = new EditorFrame();
		// Listener setup runs later, on the event thread.
		EventQueue.invokeLater(new EditorStartupTask(this));
	}
}
