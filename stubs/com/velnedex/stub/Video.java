package com.velnedex.stub;

import org.json.JSONObject;

/**
 * The live-video endpoint of the stand-in API server: GET location/{l}/device/{d}/stream asks
 * the camera to start streaming. The camera needs a moment: the first request for a device
 * answers 404 (not ready yet) and a later one gives the stream's HLS URL. The device item counts
 * the requests in "stream_requests".
 */
public final class Video {
    private Video() {
    }

    /** Registers the live-video routes on the server. */
    public static void install(ApiServer server) {
        Video video = new Video();
        server.route("GET", "location/{l}/device/{d}/stream", video::stream);
    }

    private synchronized Object stream(Request request) throws Exception {
        long locId = request.id("l");
        long devId = request.id("d");
        request.server.locations.require(request, locId);
        JSONObject device = request.server.locations.requireItem(locId, "device", devId);
        int count = device.optInt("stream_requests") + 1;
        device.put("stream_requests", count);
        if (count < 2) {
            throw new ApiError(404, "The stream is starting", "stream_not_ready");
        }
        return ApiServer.json("stream_url", request.server.baseUrl() + "location/" + locId + "/device/" + devId
                + "/stream/live.m3u8");
    }
}
