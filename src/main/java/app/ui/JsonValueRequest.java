package app.ui;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A GET whose reply is any JSON value: an array goes to the callback's onArray, anything else
 * to onSuccess (null when the reply is not an object); onComplete follows either.
 */
public class JsonValueRequest extends JsonRequest<Object> {
    public final ApiClient.ApiCallback callback;

    public JsonValueRequest(String url, ApiClient.ApiCallback callback, Response.ErrorListener errorListener) {
        // The body and the success listener are null, so replies reach the callback only through
        // deliverResponse.
        super(Method.GET, url, null, null, errorListener);
        this.callback = callback;
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with UTF-8 when none is given.
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // A blank body becomes null, which reaches onSuccess(null). "[1,2]" becomes a
            // JSONArray, while "true" ends in onSuccess(null).
            Object value = text.trim().isEmpty() ? null : new JSONTokener(text).nextValue();
            return Response.success(value, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // A parse failure goes to the error listener, so deliverResponse and onComplete do not
            // run.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        if (response instanceof JSONArray) {
            callback.onArray((JSONArray) response);
        } else {
            callback.onSuccess(response instanceof JSONObject ? (JSONObject) response : null);
        }
        // onComplete runs after either branch, so it sees the data already handled.
        callback.onComplete();
    }
}
