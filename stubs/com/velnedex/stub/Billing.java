package com.velnedex.stub;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The billing and subscription endpoints of the stand-in API server: the user's card on file
 * (saved from a card token of the billing service stand-in, c.i.a.g_2), and each location's
 * plan with price previews, new subscriptions, plan switches, cancelling and reactivating.
 */
public final class Billing {
    /** Plan code -> name, monthly price in cents, video history limit. */
    static final Map<String, Object[]> PLANS = new LinkedHashMap<>();

    static {
        PLANS.put("basic", new Object[]{"Basic", 499, "7 days"});
        PLANS.put("plus", new Object[]{"Plus", 999, "30 days"});
    }

    private final Map<Long, JSONObject> cards = new HashMap<>();
    private final Map<Long, JSONObject> subscriptions = new HashMap<>();

    private Billing() {
    }

    /** Registers the billing routes on the server. */
    public static void install(ApiServer server) {
        Billing billing = new Billing();
        server.route("GET", "user/billing", billing::getCard);
        server.route("POST", "user/billing", billing::saveCard);
        server.route("GET", "location/{l}/subscription", billing::getSubscription);
        server.route("POST", "location/{l}/subscription/preview", billing::preview);
        server.route("POST", "location/{l}/subscription", billing::create);
        server.route("PATCH", "location/{l}/subscription", billing::change);
        server.route("POST", "location/{l}/subscription/cancel", billing::cancel);
        server.route("POST", "location/{l}/subscription/reactivate", billing::reactivate);
    }

    private Object getCard(Request request) {
        JSONObject card = cards.get(request.user().id);
        if (card == null) {
            throw new ApiError(404, "No billing information", "billing_info_not_found");
        }
        return card;
    }

    private Object saveCard(Request request) {
        long userId = request.user().id;
        JSONObject card = c.i.a.g_2.lookup(request.required("token"));
        if (card == null) {
            throw new ApiError(400, "The card token is not valid", "invalid_billing_token");
        }
        cards.put(userId, card);
        return card;
    }

    private static Object[] plan(String code) {
        Object[] plan = PLANS.get(code);
        if (plan == null) {
            throw new ApiError(400, "No such plan: " + code, "invalid_plan");
        }
        return plan;
    }

    /** The location's subscription; a location without one is on the free plan. */
    private JSONObject subscription(Request request) {
        long locId = request.id("l");
        server(request).locations.require(request, locId);
        JSONObject sub = subscriptions.get(locId);
        if (sub == null) {
            sub = ApiServer.json("location_id", locId, "plan", "free", "state", "none");
            subscriptions.put(locId, sub);
        }
        return sub;
    }

    private static ApiServer server(Request request) {
        return request.server;
    }

    private Object getSubscription(Request request) throws Exception {
        JSONObject sub = subscription(request);
        JSONObject reply = new JSONObject(sub.toString());
        if ("true".equals(request.query("meta"))) {
            reply.put("meta", meta(sub));
        }
        return reply;
    }

    /** What the subscription screen shows: the plan and the actions open from its state. */
    private static JSONObject meta(JSONObject sub) throws Exception {
        String code = sub.optString("plan");
        String state = sub.optString("state");
        JSONArray sections = new JSONArray();
        String name;
        String description;
        if (PLANS.containsKey(code)) {
            Object[] plan = PLANS.get(code);
            name = (String) plan[0];
            description = "Video history: " + plan[2] + ("canceled".equals(state) ? " (canceled, ends with this period)" : "");
        } else {
            name = "Free";
            description = "Video history: 1 day";
        }
        if ("canceled".equals(state)) {
            sections.put(ApiServer.json("type", "reactivate", "plan_code", code, "plan_name", name,
                    "pricing", price((Integer) PLANS.get(code)[1]), "limit", PLANS.get(code)[2]));
        } else {
            sections.put(ApiServer.json("type", "text", "text", "Choose a plan"));
            for (Map.Entry<String, Object[]> e : PLANS.entrySet()) {
                if (e.getKey().equals(code)) {
                    continue;
                }
                sections.put(ApiServer.json("type", "active".equals(state) ? "switch" : "upgrade",
                        "plan_code", e.getKey(), "plan_name", e.getValue()[0],
                        "pricing", price((Integer) e.getValue()[1]), "limit", e.getValue()[2]));
            }
            if ("active".equals(state)) {
                sections.put(ApiServer.json("type", "cancel", "plan_code", code, "plan_name", name));
            }
        }
        return ApiServer.json("plan_name", name, "plan_description", description, "sections", sections);
    }

    private static String price(int cents) {
        return String.format(java.util.Locale.US, "$%d.%02d per month", cents / 100, cents % 100);
    }

    private Object preview(Request request) {
        subscription(request);
        int subtotal = (Integer) plan(request.required("plan"))[1];
        // Sales tax of 8% for US addresses; none elsewhere.
        int tax = "US".equalsIgnoreCase(request.string("country")) ? Math.round(subtotal * 0.08f) : 0;
        return ApiServer.json("subtotal_in_cents", subtotal, "tax_in_cents", tax, "total_in_cents", subtotal + tax);
    }

    private void requireCard(Request request) {
        if (!cards.containsKey(request.user().id)) {
            throw new ApiError(400, "Billing information is required", "billing_info_required");
        }
    }

    private Object create(Request request) throws Exception {
        JSONObject sub = subscription(request);
        String code = request.required("plan");
        plan(code);
        requireCard(request);
        if ("active".equals(sub.optString("state"))) {
            throw new ApiError(400, "The location already has a subscription", "subscription_exists");
        }
        sub.put("plan", code).put("state", "active");
        return sub;
    }

    private Object change(Request request) throws Exception {
        JSONObject sub = subscription(request);
        String code = request.required("plan");
        plan(code);
        requireCard(request);
        if (!"active".equals(sub.optString("state"))) {
            throw new ApiError(400, "No active subscription", "no_subscription");
        }
        sub.put("plan", code);
        return sub;
    }

    private Object cancel(Request request) throws Exception {
        JSONObject sub = subscription(request);
        if (!"active".equals(sub.optString("state"))) {
            throw new ApiError(400, "No active subscription", "no_subscription");
        }
        sub.put("state", "canceled");
        return sub;
    }

    private Object reactivate(Request request) throws Exception {
        JSONObject sub = subscription(request);
        if (!"canceled".equals(sub.optString("state"))) {
            throw new ApiError(400, "The subscription is not canceled", "not_canceled");
        }
        requireCard(request);
        sub.put("state", "active");
        return sub;
    }
}
