package com.velnedex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import app.ui.ApiClient;
import app.ui.InviteEditorActionListener;
import app.ui.InviteRoleCheckListener;
import app.ui.InviteSendCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invites someone to a location ("locId") by email with a role; the send action of the menu and
 * of the keyboard both send. Result 1 once the invite is sent.
 */
public class NewInviteActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank);

        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, new InviteFragment(), "new_invite");
            transaction.commit();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ((App) getApplication()).getApiClient().requestQueue.cancelAll(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send) {
            InviteFragment inviteFragment = (InviteFragment) getSupportFragmentManager().findFragmentByTag("new_invite");
            if (inviteFragment != null) {
                inviteFragment.sendInvite();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The invite form: an email field and the role buttons (viewer unless another is picked).
     */
    public static class InviteFragment extends Fragment {
        public String role = "viewer";
        public EditText emailView;

        public InviteFragment() {
        }

        public static void setRole(InviteFragment fragment, String role) {
            fragment.role = role;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.new_invite, container, false);
            emailView = view.findViewById(R.id.email);
            emailView.setOnEditorActionListener(new InviteEditorActionListener(this));
            ((RadioGroup) view.findViewById(R.id.role)).setOnCheckedChangeListener(new InviteRoleCheckListener(this));
            return view;
        }

        /**
         * Sends the invite as typed; the server answers a blank or malformed address with an
         * error that is shown to the user.
         */
        public void sendInvite() {
            long locationId = getActivity().getIntent().getLongExtra("locId", 0);
            ApiClient api = ((App) getActivity().getApplication()).getApiClient();
            JSONObject params = new JSONObject();
            try {
                params.put("email", emailView.getText().toString().trim());
                params.put("role", role);
            } catch (JSONException e) {
                Log.e("HB", e.toString());
                return;
            }
            api.post("location/" + locationId + "/invite", params, new InviteSendCallback(this, api, getActivity()));
        }
    }
}
