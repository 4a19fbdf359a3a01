/*
 * Holds one error report's fields in memory and turns a Throwable into bytes and back with Java
 * serialization, so an exception can be kept as a blob and rebuilt later. An empty array from
 * serializeException comes back as null from deserializeException.
 */
package app.report;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

import org.json.JSONObject;

/**
 * A crash or error kept on the device until it is sent to the desk.
 */
public class ErrorReport {
    public static final String TAG = "HelpShiftDebug";

    public String reportId;
    public String reportType;
    public JSONObject deviceInfo;
    public Map<String, String> hsFunnelInfo;
    public Map<String, String> profileInfo;
    public Map<String, Object> extraInfo;

    /**
     * Writes the throwable's whole object graph, cause and stack trace included; if any part is
     * not serializable the write throws an IOException and the result is an empty array.
     */
    public static byte[] serializeException(Throwable throwable) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(throwable);
            out.close();
        } catch (IOException e) {
            return new byte[0];
        }
        return bytes.toByteArray();
    }

    /**
     * Null, empty or unreadable data yields null; a stream holding something other than a
     * Throwable fails the cast with a ClassCastException, which is not caught here.
     */
    public static Throwable deserializeException(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            return (Throwable) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
