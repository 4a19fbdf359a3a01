package app.reminder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * The same date formats as DateFormats, under the names CoreUtils reads.
 */
public class r {
    public static final SimpleDateFormat a = DateFormats.createdAt;
    public static final DecimalFormat e = DateFormats.timestamp;
}
