/*
 * Maps the combo labels to byte patterns from HeaderFields; LinkedHashMap keeps insertion order,
 * so the combo lists and preselects them in this order.
 */
package app.bitrate;

import java.util.LinkedHashMap;

import layout.HeaderFields;

/**
 * Predefined search patterns
 */
final class SearchPatterns extends LinkedHashMap<String, byte[]> {
	
	/** INIT METHOD **/
	SearchPatterns() {
		super();
		this.put("Default search pattern", HeaderFields.DEFAULT_PATTERN);
		this.put("Additional search pattern (A5, TF2+)", HeaderFields.ADDITIONAL_PATTERN);
		this.put("GoPro HD3 search pattern", HeaderFields.GOPRO_HD3_PATTERN);
	}
}
