package com.velnedex.stub;

import java.util.HashMap;
import java.util.Map;

/**
 * The live-video endpoint of the stand-in API server: GET location/{l}/device/{d}/stream asks
 * the camera to start streaming. The camera needs a moment: the first request for a device
 * answers 404 (not ready yet) and a later one gives the stream's HLS URL.
 */
public final class Video {
    private final Map<String, Integer> requests = new HashMap<>();

    private Video() {
    }

    /** Registers the live-video routes on the server. */
    public static void install(ApiServer server) {
        Video video = new Video();
        server.route("GET", "location/{l}/device/{d}/stream", video::stream);
    }

    /** How many times the stream of this device was asked for. */
    public synchronized int streamRequests(long locId, long devId) {
        return requests.getOrDefault(locId + "/" + devId, 0);
    }

    private synchronized Object stream(Request request) {
        long locId = request.id("l");
        long devId = request.id("d");
        request.server.locations.require(request, locId);
        request.server.locations.requireItem(locId, "device", devId);
        String key = locId + "/" + devId;
        int count = requests.getOrDefault(key, 0) + 1;
        requests.put(key, count);
        if (count < 2) {
            throw new ApiError(404, "The stream is starting", "stream_not_ready");
        }
        return ApiServer.json("stream_url", request.server.baseUrl() + "location/" + locId + "/device/" + devId
                + "/stream/live.m3u8");
    }
}
