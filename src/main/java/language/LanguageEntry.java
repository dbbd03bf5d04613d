package language;

import java.util.ArrayList;
import java.util.List;

/**
 * The strings of one language of a strings.bin.
 */
public final class LanguageEntry {

    /**
     * A signed byte, so index values above 127 read as negative.
     */
    public final byte index;
    /** A stub language holds no strings. */
    public boolean stub;
    private final List<String> lines = new ArrayList<>();

    public LanguageEntry(byte index) {
        this.index = index;
    }

    public void addLine(String line) {
        lines.add(line);
    }

    public List<String> getLines() {
        // This is the live list, not a copy, so changes made through it show in this entry.
        return lines;
    }

    /** Stub languages are not shown. */
    public boolean isHidden() {
        return stub;
    }
}
