package model;

import java.io.File;
import java.util.LinkedList;

import layout.ChipModel;

/**
 * A firmware image of one chip and the partitions read from it, in slot order.
 */
public final class FirmwareRequest {

    public final ChipModel chip;
    public final File file;
    /** True once the image was read completely. */
    public boolean valid;
    /**
     * Keeps insertion order. addPartition appends, so callers must add partitions in slot order.
     */
    public final LinkedList<PartitionEntry> partitions = new LinkedList<>();

    public FirmwareRequest(ChipModel chip, File file) {
        this.chip = chip;
        this.file = file;
    }

    public void addPartition(PartitionEntry partition) {
        partitions.add(partition);
    }
}
