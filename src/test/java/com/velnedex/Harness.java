package com.velnedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.chat.net.DeskClient;
import app.ui.ApiClient;

import com.velnedex.stub.ApiServer;
import com.velnedex.stub.Desk;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app under Robolectric against the API and help-desk stand-ins: each test gets a fresh
 * pair, and the app's API and desk endpoints point at them.
 */
public abstract class Harness {
    public ApiServer server;
    public Desk desk;

    /**
     * The app's clients keep these addresses in static fields, so each test must point them again
     * at its own new server and desk. A field not set here would keep the address from the test
     * before.
     */
    @Before
    public void startServer() throws Exception {
        server = new ApiServer().start();
        ApiClient.baseUrl = server.baseUrl();
        // The legacy sign-in uses its own full address, so it has to follow each test's server
        // too.
        LoginActivity.legacyLoginUrl = server.baseUrl() + "legacy/users/sign_in.json";
        desk = new Desk();
        DeskClient.baseUrl = desk.url();
    }

    /**
     * JUnit runs this after a failed test as well, so neither server outlives its test.
     */
    @After
    public void stopServer() {
        server.stop();
        desk.stop();
    }

    public App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /**
     * Makes a verified user on the server and signs the app in as that user, through the app's
     * own client (so its session cookie is stored). Returns the user's id.
     */
    public long signIn(String name, String email) throws Exception {
        long id = server.addUser(name, email, "password1", true);
        ApiClient api = app().getApiClient();
        JSONObject params = new JSONObject().put("email", email).put("password", "password1");
        // The callback may only capture an effectively final local, so the flag lives in a
        // one-element array.
        boolean[] done = {false};
        api.post("auth/login", params, api.new ApiCallback(null) {
            @Override
            public void onSuccess(JSONObject response) {
                // The user is stored before the flag is set, so once waitFor returns the app is
                // already signed in.
                app().setUser(response);
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return id;
    }

    /** Sends the sign-up form that the welcome screen opens, and waits for it to finish. */
    public SignupActivity signUp(Activity welcome, String name, String email) throws Exception {
        // Under Robolectric a click only records the intent it starts. next() is what builds the
        // sign-up screen.
        welcome.findViewById(R.id.sign_up_button).performClick();
        SignupActivity signup = next(welcome);
        type(signup, R.id.displayname, name);
        type(signup, R.id.email, email);
        type(signup, R.id.password, "password1");
        type(signup, R.id.password_confirm, "password1");
        signup.findViewById(R.id.sign_up_button).performClick();
        waitFor(signup::isFinishing);
        return signup;
    }

    /** Starts the activity the launcher starts, as the launcher does. */
    public Activity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) throws Exception {
        // The class comes from the intent's component, so only explicit intents can be started
        // here.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup() runs create, start, post-create, resume and makes the window visible, in that
        // order.
        return controller.setup().get();
    }

    /** Starts what the activity last started, as the system would. */
    public <T extends Activity> T next(Activity from) throws Exception {
        // This takes the intent off the queue, so each started activity can be built only once.
        // peekNextStartedActivity leaves it there.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing was started from " + from);
        }
        return start(intent);
    }

    /**
     * Hands the finished activity's result back to the request that the caller made for it (the
     * one that started the finished activity's intent), not to the app's newest request.
     */
    public void returnResult(Activity caller, Activity finished) {
        // The result is matched by the finished activity's own intent. That is why it reaches the
        // request the caller made, even when a newer one is pending.
        Intent request = finished.getIntent();
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Runs the main looper until the condition holds (replies come in on other threads). */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The ten-second limit uses wall-clock time, because the replies come from real threads
        // and not from the paused looper.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before the first check, so waitFor(() -> true) just runs the
            // pending main-thread work once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The pause gives other threads time to deliver, which allows roughly 500 rounds
            // before the time-out.
            Thread.sleep(20);
        }
    }

    /**
     * Pushes a message as the system hands it to the app's messaging service (the intent's
     * string extras are its data), and returns the notification it shows.
     */
    public Notification push(String type, String message, long locId) {
        // Message data arrives as string extras, so the location id is sent as a string. A locId
        // of 0 means no location and leaves it out.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("type", type).putExtra("message", message);
        if (locId != 0) {
            intent.putExtra("loc_id", String.valueOf(locId));
        }
        Robolectric.buildService(MessagingService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the ordinal of its message type, so a second push of
        // the same type is found in place of the first.
        return shadowOf(manager).getNotification(MessagingService.getType(type).ordinal());
    }

    /** Types into a text field. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text of every visible text view under the view, one per line. */
    public static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // INVISIBLE and GONE views are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An empty text view adds no blank line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
