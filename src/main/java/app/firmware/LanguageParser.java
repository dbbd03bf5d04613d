package app.firmware;

import com.mindprod.ledatastream.LERandomAccessFile;
import language.LanguageEntry;
import language.StringTable;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** A strings file parser for Ambarella language files
 *
 */
public final class LanguageParser extends FileTask {
    /**
     * Size of the fixed header. The length table and then the offset table begin right after it.
     */
    private static int headerSize = 32;
    private StringTable table;

    public LanguageParser(File file) {
        super(file);
    }

    public final StringTable getTable() {
        try {
            this.run();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return this.table;
    }

    @Override
    public final void run() {
        try (LERandomAccessFile reader = new LERandomAccessFile(this.inputFile, "r")) {
            int z;
            int nameSection;
            int textOffset;
            int fid;

            fid = reader.readInt();
            // Only files with this FID are read. For any other file the table stays null, which
            // getTable returns.
            if (fid != 0x1003456) {
                System.out.println("Wrong FID!!!!");
                return;
            }

            reader.skipBytes(2);                                      // Ignore unknown/not used bytes
            short langCount = reader.readShort();                     // Read Amount of Languages
            short lineCount = reader.readShort();                     // Read Amount of Strings per Language
            reader.skipBytes(22);                                     // Ignore unknown/not used bytes

            int[] nameSectionLengths = new int[langCount];            // Containing the data length of each language
            for (z = 0; z < langCount; z++) {
                nameSectionLengths[z] = reader.readInt();             // Read Length Value of Name Entries
            }

            int[] nameSectionOffsets = new int[langCount];            // Containing the start Offset for Name Entries
            for (z = 0; z < langCount; z++) {
                nameSectionOffsets[z] = reader.readInt();             // Read Offset Values for Name Entries
            }

            this.table = new StringTable(fid, langCount, lineCount);

            System.out.println("FID: 0x" + (String.format("%02X", fid)));
            System.out.println("Languages: " + langCount);
            System.out.println("Strings: " + lineCount);

            System.out.println("Lengths: " + Arrays.toString(nameSectionLengths));
            System.out.println("Offsets: " + Arrays.toString(nameSectionOffsets));

            List nameSectionLengthsList = new LinkedList();         // List of language name section lengths, will be used later

            for (int lang = 0; lang < langCount; lang++) {          // iterate through each language

                LanguageEntry curLanguage = new LanguageEntry((byte) lang); // Create LanguageEntry
                List entryOffsets = new LinkedList();           // List of Entry Offsets, unique to each language
                List lineTexts = new LinkedList();              // List of line contents

                // The first page starts after the header and two tables of 4 bytes per language.
                // Each earlier page then adds its offset table and text length.
                nameSection = headerSize + (langCount << 2) + (langCount << 2);                  // Start location of name section

                for (Iterator it = nameSectionLengthsList.iterator(); it.hasNext();) {
                    int length = (Integer) it.next();
                    nameSection += length;
                }

                reader.seek(nameSection);                              // Move cursor

                for (int stringEntry = 0; stringEntry < lineCount; stringEntry++) { // For each string record in total...
                    int curEntryOffset = reader.readInt();              // Read string offset in payload sector
                    entryOffsets.add(curEntryOffset);
                }

                textOffset = nameSection + (lineCount << 2);

                reader.seek(textOffset);                               // Move cursor

                for (int stringEntry = 0; stringEntry < lineCount; stringEntry++) { // For each string entry

                    // A negative first offset marks the whole language as a stub. It gets no
                    // lines, and its page length is still added to later positions.
                    if ((Integer) entryOffsets.get(0) < 0) {          // indicates a stubbed language
                        curLanguage.stub = true;
                        System.out.println("Stub at Language " + lang);
                        break;
                    }

                    StringBuilder sb = new StringBuilder();         // String Builder
                    char c;
                    boolean marker = false;
                    boolean ended = false;

                    reader.seek(textOffset + (Integer) entryOffsets.get(stringEntry));

                    // Reads UTF-16 big-endian units. The loop stops on the first zero char,
                    // because marker ends it before a second zero can set ended.
                    do {                                            // Tries to separate string entries from each other
                        c = reader.readChar();

                        if (c == (char) 0) {
                            if (marker) {
                                ended = true; 
                            } else {
                                marker = true;
                            }
                            
                        } else {
                            marker = false;
                            ended = false;
                        }

                        // Converting each char alone through "UTF-16" drops line breaks, but it
                        // cannot join surrogate pairs.
                        sb.append(new String(new byte[] {(byte) (c >>> 8), (byte) c }, "UTF-16")
                                .replace("\r", "")
                                .replace("\n", ""));
                    
                    } while (!marker && !ended);                    // Until the first null character was read

                    // Removes the appended terminator, which is always the last char because the
                    // loop only exits on a zero.
                    sb.setLength(sb.length() - 1);                  // Remove the trailing null character
                    lineTexts.add(sb.toString());                   // Mark this string

                    curLanguage.addLine(sb.toString());             // Mark String to the Language

                }

                // The page size is the offset table plus the declared text length. The next
                // language starts after it.
                nameSectionLengthsList.add((lineCount << 2) + nameSectionLengths[lang]);

                if (this.table.languages == null) {
                    this.table.languages = new LinkedList();
                }
                this.table.languages.add(curLanguage);
                                                                    //Store it
            }
            reader.close();                                    // Close reading resource

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
