package errors;

/**
 * A search pattern was not found in a partition.
 */
public class PatternNotFoundException extends Exception {

    /**
     * Its toString, the class name plus the message, ends the error dialog's text.
     */
    public PatternNotFoundException(String message) {
        super(message);
    }

}
