package errors;

/**
 * A strings.bin or exported language file can't be used.
 */
public class StringsBinException extends Exception {

    /**
     * A checked exception, so each caller must catch or declare it.
     */
    public StringsBinException(String message) {
        super(message);
    }

}
