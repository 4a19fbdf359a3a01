package app.common.util.text;

/**
 * String building for log messages. Callers know it under three sets of names: a(String),
 * newBuilder and createBuilder start a builder; a(String, Object) and concat join two parts;
 * a(Object, StringBuilder) and appendAndBuild append and finish.
 */
public class JsonLogger {

    public static StringBuilder a(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start) {
        return a(start);
    }

    public static StringBuilder createBuilder(String start) {
        return a(start);
    }

    public static String a(String start, Object value) {
        return start + value;
    }

    public static String concat(String start, String end) {
        return a(start, end);
    }

    public static String a(Object value, StringBuilder builder) {
        return builder.append(value).toString();
    }

    public static String appendAndBuild(Object value, StringBuilder builder) {
        return a(value, builder);
    }
}
