package layout;

/**
 * The camera chips whose firmware images the toolbox reads and builds.
 */
public enum ChipModel {

    /**
     * A2 and A5 have their own layout classes, and A7 uses HeaderFields.
     */
    A2,
    A5,
    A7

}
