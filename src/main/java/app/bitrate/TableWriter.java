/*
 * Thread started by ApplyListener that writes the editor's entries back into the chosen PRI file,
 * starting at the offset recorded when the table was loaded. Each entry becomes 16 little-endian
 * bytes, type as int, bitrate, range min, range max, the same layout PriEditor reads. Nothing is
 * written while fileSelected is false.
 */
package app.bitrate;

import com.mindprod.ledatastream.LERandomAccessFile;
import lannodor.editor.LannoDorEditor;
import errors.ErrorType;
import model.BitrateEntry;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * Creates a new thread to rewrite PRI file to keep the UI-thread free
 *
 */
final class TableWriter extends Thread {
	
	/** FIELDS **/
	private ApplyListener listener;
	
	/** INIT METHOD **/
	TableWriter(ApplyListener editor) {
		super();
		this.listener = editor;
	}
	
	@Override
	public void run() {
		try {
			PriEditor editor = this.listener.editor;
			File f = this.listener.editor.priFile;
			if(editor.fileSelected) {
				LERandomAccessFile dataStream = new LERandomAccessFile(f, "rw");
				byte[] priData = new byte[(int)dataStream.length()];
				dataStream.readFully(priData);
				int offset = editor.bitrateTable.offset;
				dataStream.seek(offset);
				BitrateEntry entry;
				// The loop's update clause writes rangeMax after the body, so it is each record's
				// fourth field.
				for(Iterator<BitrateEntry> iterator = editor.bitrateTable.entries.iterator(); iterator.hasNext(); dataStream.writeFloat(entry.rangeMax)) {
					entry = iterator.next();
					// Masking writes the type as 0 to 255, so a byte of -1 becomes 255.
					dataStream.writeInt(entry.type & 0xFF);
					dataStream.writeFloat(entry.bitrate);
					dataStream.writeFloat(entry.rangeMin);
				}
				System.out.println(offset);
				dataStream.close();
			}
		} catch(IOException e1) {
			// Any read or write failure is shown to the user; entries already written stay in the
			// file.
			LannoDorEditor.reportError(e1, "Error during table compiling", ErrorType.OTHER);
		}
	}
}
