package errors;

/**
 * A firmware image can't be built or read.
 */
public class FirmwareException extends Exception {

    /**
     * The message is the only detail kept; no cause is chained.
     */
    public FirmwareException(String message) {
        super(message);
    }

}
