package app.reminder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The shared formats of the help desk's dates: message and issue creation dates, and seconds
 * timestamps with three decimals.
 */
public class DateFormats {
    public static final SimpleDateFormat createdAt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    /**
     * Locale.US keeps a point as decimal sign: 1.5 seconds formats as "1.500", never "1,500".
     */
    public static final DecimalFormat timestamp = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.US));

    static {
        // UTC makes the literal 'Z' suffix true for every formatted time.
        createdAt.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
}
