package language;

import java.util.List;

/**
 * The languages of a strings.bin, each with stringCount strings.
 */
public final class StringTable {

    public final int fid;
    /**
     * The counts are kept as given. Nothing here checks them against languages.
     */
    public final short languageCount;
    public final short stringCount;
    /** Filled by the parser, in file order. */
    public List<LanguageEntry> languages;

    public StringTable(int fid, short languageCount, short stringCount) {
        this.fid = fid;
        this.languageCount = languageCount;
        this.stringCount = stringCount;
    }

    public List<LanguageEntry> getEntries() {
        // Null until the parser assigns languages.
        return languages;
    }

    public int getLanguageCount() {
        return languageCount;
    }

    /** Strings per language. */
    public int getRowCount() {
        return stringCount;
    }

    /**
     * Replaces in place. index must lie within languages, otherwise set throws.
     */
    public void replaceEntry(LanguageEntry entry, int index) {
        languages.set(index, entry);
    }
}
