/*
 * Adds a new device to a location. onCreate reads the device id, location, token, model and
 * pairing data from the intent, then opens a dialog asking for a name, pre-filled with the device
 * id. addDeviceWhenOnline posts the device to location/<locationId>/device. While the network is
 * down it reposts DeviceAddRunnable on a Handler instead of sending. The fields connectionAttempts
 * and resumed carry state across these calls: the first limits how many posts are tried, and the
 * second stops further attempts while the activity is paused.
 */
package com.velnedex;

import android.support.v7.app.AppCompatActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.DeviceAddCallback;
import app.ui.WifiPasswordConfirmListener;
import app.ui.ShowKeyboardRunnable;
import app.ui.ApiClient;
import app.ui.DeviceAddRunnable;
import app.ui.DismissErrorListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAddWithTokenActivity extends AppCompatActivity {
    public String deviceId;
    public long locationId;
    public String token;
    public String label;
    public String model;
    public String instanceId;
    public String pairingSecret;
    public TextView detailView;
    public ProgressBar spinnerView;

    /**
     * Counts the posts attempted. Offline checks do not increase it.
     */
    public int connectionAttempts = 0;
    /**
     * True except between onPause and onResume.
     */
    public boolean resumed = true;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_device_add_with_token);

        // Get extra data
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("devId");
        locationId = intent.getLongExtra("locId", 0);
        token = intent.getStringExtra("token");
        model = intent.getStringExtra("model");
        instanceId = intent.getStringExtra("instanceId");
        pairingSecret = intent.getStringExtra("pairingSecret");

        // The name field starts out holding the device id, and the OK button passes the field to
        // WifiPasswordConfirmListener.
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        input.append(deviceId);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.add_device_with_deviceid, deviceId))
                .setMessage(R.string.enter_a_name_for_new_device)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new WifiPasswordConfirmListener(this, input));
        builder.show();
        // The keyboard request is posted to the field's message queue, so it runs after the UI
        // work in progress, including showing the dialog, has finished.
        input.requestFocus();
        input.post(new ShowKeyboardRunnable(this, input));

        detailView = (TextView) findViewById(R.id.detail);
        spinnerView = (ProgressBar) findViewById(R.id.spinner);
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        resumed = true;
        super.onResume();
    }

    /**
     * Stores s as the label and returns it as the value of the assignment.
     */
    public static String setLabel(DeviceAddWithTokenActivity $this, String s) {
        return $this.label = s;
    }

    public static TextView getDetailView(DeviceAddWithTokenActivity $this) {
        return $this.detailView;
    }

    public static ProgressBar getSpinnerView(DeviceAddWithTokenActivity $this) {
        return $this.spinnerView;
    }

    public static void addDeviceWhenOnline(DeviceAddWithTokenActivity $this) {
        // While the activity is paused, nothing is sent or scheduled.
        if (!$this.resumed) {
            return;
        }
        final Handler handler = new Handler();
        final DeviceAddRunnable runnable = new DeviceAddRunnable($this);
        ConnectivityManager cm = (ConnectivityManager) $this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        // When offline, the same runnable is posted again after 1500 ms and the attempt counter is
        // left unchanged.
        if (!isConnected) {
            // Retry once the network is back
            handler.postDelayed(runnable, 1500);
            return;
        }
        // The counter is compared before it is incremented. Values 0 through 25 each send a post,
        // 26 posts in all, and the next call, which sees 26, shows the error dialog instead.
        if ($this.connectionAttempts++ > 25) {
            new AlertDialog.Builder($this)
                    .setTitle(R.string.error_title)
                    .setMessage(R.string.something_went_wrong_check_credentials)
                    .setPositiveButton(android.R.string.ok, new DismissErrorListener($this)).show();
        } else {
            ApiClient apiClient = ((App) $this.getApplication()).getApiClient();
            JSONObject postData = new JSONObject();
            try {
                // A hub is sent with its serial, instance id and pairing secret. Other models send
                // the id as a JSON number, so their deviceId must parse as a long, together with
                // the token. Both forms add the label and model.
                if ($this.model.equals("hub")) {
                    postData.put("serial", $this.deviceId);
                    postData.put("instance_id", $this.instanceId);
                    postData.put("pairing_secret", $this.pairingSecret);
                } else {
                    postData.put("id", Long.valueOf($this.deviceId));
                    postData.put("token", $this.token);
                }
                postData.put("label", $this.label);
                postData.put("model", $this.model);
            } catch (JSONException e) {
                Log.e("HB", e.toString());
                return;
            }
            // DeviceAddCallback also receives the handler and runnable that are used above for
            // offline retries.
            apiClient.post("location/" + $this.locationId + "/device", postData, new DeviceAddCallback($this, apiClient, $this, handler, runnable));
        }
    }

}
