package errors;

/**
 * A section of a firmware image has impossible bounds.
 */
public class InvalidSectionException extends Exception {

    /**
     * The message is the only detail kept; no cause is chained.
     */
    public InvalidSectionException(String message) {
        super(message);
    }

}
