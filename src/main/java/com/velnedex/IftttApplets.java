/*
 * Opens an applets page in a WebView, authenticated with a session token read from the
 * "session_cookie" preference. That preference must parse as JSON with a non-empty "value" field;
 * otherwise the activity finishes at once. The token and progress bar go to IftttWebViewClient.
 */
package com.velnedex;

import android.support.v7.app.AppCompatActivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.ui.IftttWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class IftttApplets extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview);

        final WebView wv = (WebView) findViewById(R.id.webview);
        final ProgressBar pb = (ProgressBar) findViewById(R.id.progress);

        // JavaScript and DOM storage are turned on for the loaded page.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        // A missing preference falls back to "", which fails to parse as JSON and closes the
        // activity.
        final String sessionCookie = sp.getString("session_cookie", "");

        JSONObject c;
		try {
			c = new JSONObject(sessionCookie);
		} catch (JSONException e) {
			Log.e("HB", "JSON exception: " + e);
			finish();
			return;
		}

        final String value = c.optString("value");

        if (value.isEmpty()) {
        	Log.e("HB", "Session token was empty");
        	finish();
        	return;
        }

        wv.setWebViewClient(new IftttWebViewClient(this, value, pb));

        wv.loadUrl("https://app.hubservice.example/ifttt");

    }

}
