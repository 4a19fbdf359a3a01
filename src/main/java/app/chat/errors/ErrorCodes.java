package app.chat.errors;

/**
 * The kinds of error report the SDK keeps and sends to the desk.
 */
public enum ErrorCodes {
    DEFAULT("default");

    /**
     * The report_type value kept with each report; DEFAULT gives "default".
     */
    public final String reportType;

    ErrorCodes(String reportType) {
        this.reportType = reportType;
    }
}
