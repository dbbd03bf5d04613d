package layout;

import java.util.HashMap;
import java.util.Map;

/**
 * Offsets in a 128-byte ROM file system record: the file name (116 bytes), the data offset, the
 * data length and the record magic.
 */
public final class FieldLayout {

    public static final Map<String, Integer> fields = new HashMap<>();

    static {
        fields.put("file", 0);
        // The name takes bytes 0 to 115. The three fields after it take 4 bytes each and end at
        // 128.
        fields.put("offset", 116);
        fields.put("length", 120);
        fields.put("magic", 124);
    }
}
