/*
 * Base listener whose callbacks all do nothing, so a subclass can override only the events it
 * cares about. self returns this same instance.
 */
package app.ui;

import org.json.JSONObject;

public class ResponseListener {
    public void onResponse(String function, JSONObject response) {
        // noop
    }
    public void onStart() {}
    public void onFinish() {}
    public void onError(String error) {
    }
    public void onEvent(String exception, String data) {
    }
    public ResponseListener self() {
        return this;
    }
}
