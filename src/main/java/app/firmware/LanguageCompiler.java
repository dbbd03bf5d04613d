/*
 * Writes a StringTable back out as a little-endian language file in the layout LanguageParser
 * reads. run first converts every string of each non-stub language to UTF-16 bytes. For each such
 * language it records the string offsets, the text length and the absolute start of its page. Only
 * after all pages are measured does it write the header, the length table and the page-offset
 * table, then each page's offset table followed by its text. Stub languages get no page and are
 * left out of every table, so the language count written to the header is the non-stub count.
 */
package app.firmware;

import lannodor.editor.LannoDorEditor;
import com.mindprod.ledatastream.LERandomAccessFile;
import language.LanguageEntry;
import language.StringTable;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

public final class LanguageCompiler extends FileTask {
    private StringTable table;
    /**
     * One text byte length per non-stub language, in language order; written as the first table
     * after the header.
     */
    private LinkedList payloadLengths;
    /**
     * Absolute file position of each non-stub language's page, where its string offset table
     * begins.
     */
    private LinkedList pageOffsets;
    /**
     * Per non-stub language, the list of UTF-16 byte arrays of its strings, in string order.
     */
    private LinkedList payloads;
    /**
     * Per non-stub language, each string's offset from the start of that page's text, which
     * follows the page's offset table.
     */
    private LinkedList payloadOffsets;

    public LanguageCompiler(File file, StringTable table) {
        super(file);

        this.table = table;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int offset;
        // Without a table nothing is computed or written.
        if (this.table == null) {
            return;
        }
        this.payloadLengths = new LinkedList();
        this.pageOffsets = new LinkedList();
        this.payloads = new LinkedList();
        this.payloadOffsets = new LinkedList();
        short langCount = this.table.languageCount;
        short count = this.table.stringCount;
        Iterator<LanguageEntry> iterator = this.table.languages.iterator();
        int nonStubbed = 0;
        while (iterator.hasNext()) {
            LanguageEntry entry = iterator.next();
            if (!entry.stub) {
                nonStubbed++;
            }
        }
        // Pages start after the 32-byte header and two int tables with one entry per non-stub
        // language; with 2 non-stub languages that is 32 + 8 + 8 = 48.
        int offset2 = 32 + (nonStubbed << 2) + (nonStubbed << 2);
        for (int z = 0; z < langCount; z++) {
            LinkedList payloadOffsets = new LinkedList();
            LinkedList payloads = new LinkedList();
            int curOffset = 0;
            int pageLength = 0;
            if (!((LanguageEntry) this.table.languages.get(z)).stub) {
                for (int x = 0; x < count; x++) {
                    String line = (String) ((LanguageEntry) this.table.languages.get(z)).getLines().get(x);
                    byte[] textData = null;
                    try {
                        textData = LannoDorEditor.toUtf16Bytes(line);
                        payloads.add(textData);
                        payloadOffsets.add(Integer.valueOf(curOffset));
                        curOffset += textData.length;
                        pageLength += textData.length;
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    // If a conversion fails, the rest of this language's strings are skipped, but
                    // its page is still recorded below.
                    if (textData == null) {
                        System.out.println("Compiling error: textData == null");
                        break;
                    }
                }
                this.payloads.add(payloads);
                this.payloadOffsets.add(payloadOffsets);
                // A page starts after all earlier pages, each being an offset table of count ints
                // plus its text. With count 3 and a first text of 40 bytes, the second page starts
                // at 48 + 12 + 40 = 100. The sum runs before this page's length is added, so only
                // earlier pages count.
                offset = offset2;
                Iterator iterator2 = this.payloadLengths.iterator();
                while (iterator2.hasNext()) {
                    offset += (count << 2) + ((Integer) iterator2.next()).intValue();
                }
                this.payloadLengths.add(Integer.valueOf(pageLength));
                this.pageOffsets.add(Integer.valueOf(offset));
            } else {
                System.out.println("Ignoring stub language " + ((LanguageEntry) this.table.languages.get(z)).index);
            }
        }
        try {
            LERandomAccessFile raf = new LERandomAccessFile(this.inputFile, "rw");
            // Header: id, header size 32, non-stub language count and string count. The tables
            // then start at 32 whatever the bytes in between hold.
            raf.writeInt(this.table.fid);
            raf.writeShort(32);
            System.out.println("nonstubbed languages: " + nonStubbed);
            raf.writeShort(nonStubbed);
            raf.writeShort(this.table.stringCount);
            raf.seek(32L);
            System.out.println("Payload length entries: " + this.payloadLengths.size());
            Iterator iterator3 = this.payloadLengths.iterator();
            while (iterator3.hasNext()) {
                int curEntry = ((Integer) iterator3.next()).intValue();
                raf.writeInt(curEntry);
            }
            System.out.println("Page offset entries: " + this.pageOffsets.size());
            Iterator iterator4 = this.pageOffsets.iterator();
            while (iterator4.hasNext()) {
                int curEntry2 = ((Integer) iterator4.next()).intValue();
                raf.writeInt(curEntry2);
            }
            int page = 0;
            for (int i = 0; i < this.table.languageCount; i++) {
                if (!((LanguageEntry) this.table.languages.get(i)).stub) {
                    System.out.println("Writing language " + i);
                    // payloads and payloadOffsets hold only non-stub languages, so they are read
                    // by page, the index among the non-stub languages.
                    for (int y = 0; y < ((LinkedList) this.payloadOffsets.get(page)).size(); y++) {
                        raf.writeInt(((Integer) ((LinkedList) this.payloadOffsets.get(page)).get(y)).intValue());
                    }
                    for (int y2 = 0; y2 < ((LinkedList) this.payloads.get(page)).size(); y2++) {
                        raf.write((byte[]) ((LinkedList) this.payloads.get(page)).get(y2));
                    }
                    page++;
                }
            }

            raf.close();
        } catch (IOException ex2) {
            ex2.printStackTrace();
        }
    }
}
