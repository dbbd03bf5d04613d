package errors;

/**
 * The kind of failure a report is about.
 */
public enum ErrorType {

    /**
     * The constant's name becomes the report dialog's title and the log line prefix.
     */
    OTHER,
    DIRTYFIRMWARE,
    NOT_FOUND,
    STRINGSEDITORFAIL,
    COMPILERFAIL,
    RFSFAIL

}
