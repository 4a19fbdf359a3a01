package com.velnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velnedex.stub.ApiServer;
import com.velnedex.stub.Devices;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The devices tab and the device screens, from the launcher, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest extends Harness {
    long locId;

    @Test
    public void devicesTabListsDevicesWithStatus() throws Exception {
        signInWithLocation();
        Devices.addDevice(server, locId, ApiServer.json("label", "Porch", "model", "camera", "pir_armed", true));
        Devices.addDevice(server, locId, ApiServer.json("label", "Hall hub", "model", "hub", "serial_number", "H-1"));
        ListView list = devicesTab(openLocation());
        String text = rows(list);
        System.out.println(text);
        assertTrue(text, text.contains("Porch"));
        assertTrue(text, text.contains("H-1"));
    }

    void signInWithLocation() throws Exception {
        long user = signIn("Ann", "ann@example.com");
        locId = server.locations.create(server.user(user), "Home").optLong("id");
    }

    LocationActivity openLocation() throws Exception {
        return openLocation(this);
    }

    /** Opens "Home" from the dashboard, as the signed-in user does. */
    static LocationActivity openLocation(Harness h) throws Exception {
        Activity dashboard = h.next(h.launch());
        View[] page = {null};
        h.waitFor(() -> (page[0] = find(dashboard.getWindow().getDecorView(), "Home")) != null);
        View v = page[0];
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        return h.next(dashboard);
    }

    ListView devicesTab(LocationActivity location) throws Exception {
        location.selectPage(1);
        app.ui.DeviceListFragment tab = (app.ui.DeviceListFragment) LocationActivity.getPagerAdapter(location).d(1);
        waitFor(() -> tab.listView != null && !tab.devices.isEmpty());
        return tab.listView;
    }

    /** The text of each device row, one block per row. */
    static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            text.append(screenText(list.getAdapter().getView(i, null, list))).append("--\n");
        }
        return text.toString();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
