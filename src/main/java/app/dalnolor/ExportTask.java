/*
 * Writes one language column of the loaded table to a UTF-16 text file named
 * language<column>.lang, in the same folder as the loaded bin, with one text line per entry line.
 */
package app.dalnolor;

import lannodor.editor.LannoDorEditor;
import errors.ErrorType;
import eu.bratavik.dc.a7tool.Constants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

final class ExportTask implements Runnable {
	
	private ExportAction parent;
	
	private final int column;

	ExportTask(ExportAction parent, int column) {
		this.parent = parent;
		this.column = column;
	}
	
	@Override
	public final void run() {
		try {
			// Export the selected language
			System.out.println("Exporting language: " + column);
			// Create the file
			File langFile = new File(parent.owner.binFile.getParent()+Constants.FILE_SEPARATOR+"language"+column+".lang");
			// Any earlier export of this column is deleted before writing.
			if (langFile.exists()) {
				langFile.delete();
			}
			System.out.println(langFile);
			try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(langFile), "UTF-16"))) {
				for (int i = 0; i < parent.owner.stringsData.getEntries().get(column).getLines().size(); i++) {
					writer.write(parent.owner.stringsData.getEntries().get(column).getLines().get(i));
					// The separator goes only between lines, so three lines give two separators
					// and none after the last; ImportTask's readLine then reads back exactly three
					// lines.
					if (i < parent.owner.stringsData.getEntries().get(column).getLines().size() - 1) {
						writer.write(Constants.LINE_SEPARATOR);
					}
				}
			}
		} catch (IOException ex) {
			LannoDorEditor.reportError(ex, "Export failure", ErrorType.STRINGSEDITORFAIL);
		}
	}
}
