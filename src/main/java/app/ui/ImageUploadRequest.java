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
        try {
            // The whole image is loaded into memory; it is read in 16 KB chunks until end of
            // stream.
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] byteBuffer = new byte[16384];

            int count;

            while ((count = inputStream.read(byteBuffer, 0, byteBuffer.length)) != -1) {
                buffer.write(byteBuffer, 0, count);
            }
            buffer.flush();

            return buffer.toByteArray();
        } catch (IOException e) {
            // A read failure returns null, so the request is sent with no body.
            return null;
        }
    }

    @Override
    public String getBodyContentType() {
        // Falls back to JPEG when no content type has been set.
        return this.contentType != null ? this.contentType : "image/jpeg";
    }
}
