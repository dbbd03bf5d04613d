/*
 * Severity levels passed to AppController.log, which discards only DEBUG.
 */
package eu.bratavik.dc.a7tool;

public enum LogLevel {

    ERROR,
    WARN,
    INFO,
    DEBUG

}
