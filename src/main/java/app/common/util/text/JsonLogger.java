package app.common.util.text;

/**
 * String building for log messages: newBuilder and createBuilder start a builder, concat joins
 * two parts, and appendAndBuild appends and finishes.
 */
public class JsonLogger {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Same as newBuilder.
     */
    public static StringBuilder createBuilder(String start) {
        return newBuilder(start);
    }

    /**
     * A null value appears as "null".
     */
    public static String concat(String start, Object value) {
        return start + value;
    }

    /**
     * Appends to the given builder, so it keeps the value, and returns the whole text built so
     * far.
     */
    public static String appendAndBuild(Object value, StringBuilder builder) {
        return builder.append(value).toString();
    }
}
