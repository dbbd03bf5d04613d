/*
 * Holds one bitrate record: its rate, its min and max range and a type byte, in mutable fields so
 * an editor can change them in place.
 */
package model;

/**
 * One record of a bitrate table.
 */
public final class BitrateEntry {

    public float bitrate;
    public float rangeMin;
    public float rangeMax;
    public byte type;

    public BitrateEntry(float bitrate, float rangeMin, float rangeMax, byte type) {
        this.bitrate = bitrate;
        this.rangeMin = rangeMin;
        this.rangeMax = rangeMax;
        this.type = type;
    }

    @Override
    public String toString() {
        // The type comes first, for example "2: 158.5 [158.0, 159.0]".
        return type + ": " + bitrate + " [" + rangeMin + ", " + rangeMax + "]";
    }
}
