/*
 * Checked exception for failures while reporting step counts and location, with the four standard
 * Exception constructor forms passed straight to the superclass.
 */
package com.belrofen.step.lib;

/**
 * @ 类说明：上报步数和位置信息的异常
 */
public class ReportException extends Exception {
    public ReportException() {

    }

    public ReportException(String message) {
        super(message);
    }

    public ReportException(Throwable cause) {
        super(cause);
    }

    public ReportException(String message, Throwable cause) {
        super(message, cause);
    }
}
