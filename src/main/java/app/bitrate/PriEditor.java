package app.bitrate;

import com.mindprod.ledatastream.LERandomAccessFile;
import lannodor.editor.LannoDorEditor;
import errors.ErrorType;
import errors.PatternNotFoundException;
import model.BitrateEntry;
import model.BitrateTable;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import javax.swing.SwingUtilities;

/**
 * Holds the loaded PRI file and its bitrate table; the window is set later on the UI thread, so it
 * is null until the initializer has run.
 */
public final class PriEditor {
	
	/* FIELDS */
	LinkedHashMap<String, byte[]> patterns = new SearchPatterns();
	MainWindow window;
	File priFile;
	BitrateTable bitrateTable;
	boolean fileSelected = false;
	/* FIELDS */

	/**
	 * Create the application.
	 */
	public PriEditor() {
		// The window is built on the event thread; loadBitrateTable needs it and must not run
		// before that.
		SwingUtilities.invokeLater(new UiInitializer(this));
	}

	/**
	 * Reads the bitrate table from the given PRI file
	 */
	void loadBitrateTable(File file) throws IOException {
		// Closed on every way out, a pattern not found and a failed read included.
		try (LERandomAccessFile dataStream = new LERandomAccessFile(file, "r")) {
			/* priData represents the complete PRI file */
			byte[] priData = new byte[(int) dataStream.length()];
			dataStream.readFully(priData);

			int offset = 0;

			try {
				String stringPattern = (String) this.window.patternCombo.getSelectedItem();
				byte[] pattern = this.patterns.get(stringPattern);

				// findPattern's result plus the pattern length is the first byte after the pattern;
				// a sum below the pattern length comes from -1, not found.
				offset = LannoDorEditor.findPattern(priData, pattern) + pattern.length;
				if (offset >= pattern.length)
					; // pattern found, the table starts right behind it
				else if (this.window.getCustomOffset() > 1) {
					offset = this.window.getCustomOffset();
				} else {
					throw new PatternNotFoundException("BitrateTable not found. Invalid PRI partition or pattern mismatch!");
				}
			} catch (PatternNotFoundException e1) {
				this.fileSelected = false;
				LannoDorEditor.reportError(e1, "Pattern not found!", ErrorType.NOT_FOUND);
				return;
			}

			int idx = 0;
			int cursor = offset;
			// Length in bytes, not entries: 2544 bytes at 16 bytes each gives 159 entries.
			int length = 2544;

			if (this.window.getCustomLength() > 0) {
				length = this.window.getCustomLength();
			}
			dataStream.seek(cursor);
			// The start offset is kept in the table so TableWriter writes back to the same place.
			this.bitrateTable = new BitrateTable(cursor);
			/* every entry takes 16 bytes: type, bitrate, range min, range max */
			while (idx < length) {
				// The type is stored as a 4-byte int but only its low byte is kept.
				byte type = (byte) dataStream.readInt();
				float bitrate = dataStream.readFloat();
				float rangeMin = dataStream.readFloat();
				float rangeMax = dataStream.readFloat();
				this.bitrateTable.entries.add(new BitrateEntry(bitrate, rangeMin, rangeMax, type));
				// A length that is not a multiple of 16 still reads a whole last entry, past the given
				// length.
				idx += 16;
			}

			System.out.println("Offset: " + offset);
			dataStream.close();
			System.out.println(this.bitrateTable);
		}
	}

}
