package app.ui;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * POST request whose body is the full content read from a content URI.
 */
public class ImageUploadRequest extends JsonObjectRequest {

    public Context context;
    public Uri uri;
    public String contentType;

    public ImageUploadRequest(Context context, String url, Response.Listener<JSONObject> responseListener,
                       Response.ErrorListener errorListener) {
        super(Method.POST, url, (JSONObject) null, responseListener, errorListener);
        this.context = context;
    }

    @Override
    public byte[] getBody() {
        // The whole image is loaded into memory; it is read in 16 KB chunks until end of
        // stream, and the stream is closed after.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] byteBuffer = new byte[16384];

            int count;

            while ((count = inputStream.read(byteBuffer, 0, byteBuffer.length)) != -1) {
                buffer.write(byteBuffer, 0, count);
            }
            buffer.flush();

            return buffer.toByteArray();
        } catch (IOException e) {
            // A read failure fails the request, so its error listener hears of it.
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getBodyContentType() {
        // Falls back to JPEG when no content type has been set.
        return this.contentType != null ? this.contentType : "image/jpeg";
    }
}
