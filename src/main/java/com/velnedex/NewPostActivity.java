/*
 * Runs a screen for writing a text post at one location. onCreate adds a PostFragment under the
 * tag "new_post" on a fresh start and stores the "locId" extra in the static locationId. The
 * fragment's analytics event and its request path both read that field. The send menu item finds
 * the fragment by its tag and calls submitPost, which does nothing while submitting is true.
 * Otherwise submitPost hides the form, shows progress and posts the text to "location/<id>/event"
 * with a NewPostHandler. The fragment's onActivityResult keeps a picked image's uri and MIME type
 * in public fields.
 */
package com.velnedex;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.ui.ApiClient;
import app.ui.AttachClickListener;
import app.ui.NewPostHandler;
import app.ui.SubmitOnEnterListener;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPostActivity extends AppCompatActivity {
    /**
     * This static field is shared by every instance. Each onCreate overwrites it, and it is 0 when
     * the extra is missing.
     */
    public static long locationId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.blank);

        getSupportActionBar().setDisplayHomeAsUpEnabled(/* homeAsUpEnabled */ true);

        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            PostFragment f = new PostFragment();
            // adds the fragment under the "new_post" tag
            transaction.add(android.R.id.content, f, "new_post");
            transaction.commit();
        }

        Intent intent =  getIntent();
        // This line runs on every onCreate, including a recreation, so the static id is set again
        // each time.
        locationId = intent.getLongExtra("locId", 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((App)getApplication()).getApiClient().requestQueue.cancelAll(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // After submitPost the method does not return true; it still falls through to the default
        // handler.
        if (id == R.id.send) {
            // The tag must match the one used in onCreate. A null result means no such fragment
            // exists, and the tap does nothing.
            PostFragment postFragment = (PostFragment)getSupportFragmentManager().findFragmentByTag("new_post");
            if (postFragment != null) {
                postFragment.submitPost();
            }
        }
        // Home ends this activity instead of navigating to a declared parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public static class PostFragment extends Fragment {
        public Uri imageUri;
        public String imageMimeType;
        public View progressView;
        public View formView;
        public ImageButton attachButton;
        /**
         * This flag blocks a second submitPost while a post is in flight, and setSubmitting lets
         * outside code clear it.
         */
        public boolean submitting = false;

        public PostFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_new_post, container, false);

            // These two views are cached so submitPost can swap them and the static getters can
            // return them.
            progressView = view.findViewById(R.id.progress);
            formView = view.findViewById(R.id.postform);

            EditText postText = (EditText)view.findViewById(R.id.post_text);
            postText.setImeActionLabel("Post", EditorInfo.IME_ACTION_SEND);
            // The keyboard's send action is labelled "Post" and is handled by
            // SubmitOnEnterListener.
            postText.setOnEditorActionListener(new SubmitOnEnterListener(this));

            try {
                JSONObject dataMap = new JSONObject();
                dataMap.put("Stage", "Open");
                dataMap.put("locId", NewPostActivity.locationId);
                ((App)getActivity().getApplication()).getAnalytics()
                        .track("Comment", dataMap);
            } catch (JSONException e) {

            }

            attachButton = (ImageButton)view.findViewById(R.id.attach);
            attachButton.setOnClickListener(new AttachClickListener(this));

            return view;
        }

        public void submitPost() {
            // The text is read before the guard, so a repeat call while submitting reads the field
            // and then returns without effect.
            TextView postView = (TextView)getView().findViewById(R.id.post_text);
            String postText = postView.getText().toString();

            if (submitting) {
                return;
            }

            ApiClient apiClient = ((App)getActivity().getApplication()).getApiClient();

            JSONObject postData = new JSONObject();
            try {
                postData.put("text", postText);
            } catch (JSONException e) {
                Log.e("HB", e.toString());
                return;
            }

            // The flag is set and the form hidden only after the body is built, so a JSON failure
            // leaves the form usable.
            submitting = true;
            progressView.setVisibility(View.VISIBLE);
            formView.setVisibility(View.GONE);

            // The path comes from the static id: locationId 42 gives "location/42/event". Only the
            // text is placed in postData here.
            apiClient.post("location/" + NewPostActivity.locationId + "/event", postData,
                    new NewPostHandler(this, Objects.requireNonNull(apiClient), getActivity()));
        }

        public static Uri getImageUri(PostFragment fragment) {
            return fragment.imageUri;
        }

        public static boolean setSubmitting(PostFragment fragment, boolean submitting) {
            fragment.submitting = submitting;
            return submitting;
        }

        public static String getImageMimeType(PostFragment fragment) {
            return fragment.imageMimeType;
        }

        public static View getProgressView(PostFragment fragment) {
            return fragment.progressView;
        }

        public static View getFormView(PostFragment fragment) {
            return fragment.formView;
        }

        @Override
        public void onActivityResult(int request, int rcode, Intent i) {
            // Request 100 is the photo pick; a null intent or one without a uri means nothing was
            // chosen and the prior selection is kept.
            if (request == 100 && i != null && i.getData() != null) {
                imageUri = i.getData();
                ContentResolver cr = getActivity().getContentResolver();
                // ContentResolver.getType returns null when the type is unknown, so imageMimeType
                // can be null even though a uri was stored.
                imageMimeType = cr.getType(imageUri);

                // Tinting the attach button marks that an image is selected.
                attachButton.setBackgroundColor(getResources().getColor(R.color.blue1));
            }
        }
    }
}
