/*
 * Holds shared constants: the platform line and path separators, and a tag encoded with getBytes
 * in the default charset.
 */
package eu.bratavik.dc.a7tool;

import java.io.File;

public final class Constants {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    public static final String FILE_SEPARATOR = File.separator;

    public static final byte[] FIRMWARE_TAG = "FIRMWARE MODIFIED WITH Ambarella Firmware Toolbox v1.3.2".getBytes();

}
