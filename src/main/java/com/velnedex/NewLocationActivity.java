/*
 * Runs a screen where the user names a new location and sends it to the server. On a fresh start
 * the activity puts a CreateLocationFragment into the content area. The fragment builds its create
 * button in code. createLocation reads the typed name, records an analytics event, sets the
 * fragment's submitting flag and posts the name to the "location" endpoint with a
 * NewLocationCallback. When the activity stops, the client's request queue is asked to cancel
 * requests tied to it.
 */
package com.velnedex;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.ApiClient;
import app.ui.NewLocationCallback;
import app.ui.NewLocationClickListener;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class NewLocationActivity extends AppCompatActivity {

    @Override
    public void onStop() {
        // After the default stop handling, the shared client's request queue cancels the requests
        // tied to this activity as their tag.
        super.onStop();
        ((App)getApplication()).getApiClient().requestQueue.cancelAll(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank);

        getSupportActionBar().setDisplayHomeAsUpEnabled(/* homeAsUpEnabled */ true);

        // This runs only on a fresh start: after a recreation the fragment manager restores the
        // fragment it had, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentManager =  getSupportFragmentManager().beginTransaction();
            Fragment f = new CreateLocationFragment();
            // The fragment goes into android.R.id.content, the root content container, not into a
            // view of the blank layout.
            fragmentManager.add(android.R.id.content, f);
            fragmentManager.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no action, and every other item falls through to the
        // default handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public static class CreateLocationFragment extends Fragment {

        /**
         * Set to true just before the request is posted, and readable or resettable by other code
         * through the static accessors below.
         */
        public boolean submitting = false;

        public CreateLocationFragment() {
        }

        public static boolean isSubmitting(CreateLocationFragment fragment) {
            return fragment.submitting;
        }

        /**
         * Returns the value it just stored, so a caller can set and test it in one expression.
         */
        public static boolean setSubmitting(CreateLocationFragment fragment, boolean submitting) {
            fragment.submitting = submitting;
            return submitting;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The layout is inflated with attachToRoot false because the fragment manager attaches
            // the returned view itself.
            View view = inflater.inflate(R.layout.fragment_new_location, container, false);
            LinearLayout l = (LinearLayout) view.findViewById(R.id.layout);
            // The create button is made in code and appended as the last child of the layout,
            // filling its width.
            Button button = new Button(getActivity());
            button.setOnClickListener(new NewLocationClickListener(this));
            button.setText(R.string.button_create_location);
            button.setBackgroundColor(getResources().getColor(R.color.blue1));
            button.setTextColor(getResources().getColor(android.R.color.white));
            button.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            l.addView(button);

            return view;

        }

        public void createLocation(View view) {
            // The field is found through the root view, so any view in the same window can be
            // passed in, such as the clicked button.
            TextView locationName = (TextView)view.getRootView().findViewById(R.id.location_name);

            String location = locationName.getText().toString();

            // A JSONException while building the analytics data is ignored and the request still
            // goes out. The event is tagged "Success" before any server reply.
            try {
                JSONObject dataMap = new JSONObject();
                dataMap.put("label", location);
                dataMap.put("Stage", "Success");
                ((App)getActivity().getApplication()).getAnalytics()
                        .track("Create Location", dataMap);
            } catch (JSONException e) {

            }

            ApiClient apiClient = ((App)getActivity().getApplication()).getApiClient();

            JSONObject params = new JSONObject();
            // If the request body cannot be built, the error is logged and the method returns with
            // submitting left unchanged.
            try {
                params.put("label", location);
            } catch (JSONException e) {
                Log.e("HB", e.toString());
                return;
            }

            submitting = true;

            // The callback receives this fragment, the client and the host activity.
            apiClient.post("location", params,
                    new NewLocationCallback(this, Objects.requireNonNull(apiClient), getActivity()));
        }

    }
}
