package com.velnedex.stub;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the product-analytics service's client (not served): it keeps the events and the
 * identity it is sent, in memory, instead of sending them.
 */
public class Analytics {

    public final List<String> events = new ArrayList<>();
    public String userId;

    public synchronized void track(String event, JSONObject properties) {
        events.add(event);
    }

    public synchronized void identify(String id, JSONObject traits) {
        userId = id;
    }

    public void update() {
    }

    public void flush() {
    }

    public synchronized void reset() {
        userId = null;
    }
}
