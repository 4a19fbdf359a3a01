package com.velnedex;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.ui.ApiClient;
import app.ui.ForgotPasswordClickListener;
import app.ui.PasswordResetCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to mail a password reset link; the "email" extra fills in the address.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ForgotPasswordFragment()).commit();
        }
    }

    public static class ForgotPasswordFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.forgot_password, container, false);
            EditText emailField = (EditText) view.findViewById(R.id.email);
            emailField.setText(getActivity().getIntent().getStringExtra("email"));
            view.findViewById(R.id.send).setOnClickListener(new ForgotPasswordClickListener(this, emailField));
            return view;
        }

        public static void sendPasswordReset(ForgotPasswordFragment fragment, String email) {
            ApiClient apiClient = ((App) fragment.getActivity().getApplication()).getApiClient();
            JSONObject params = new JSONObject();
            try {
                params.put("email", email);
            } catch (JSONException e) {
                Log.wtf("HB", e.getMessage());
            }
            apiClient.post("user/password/reset", params,
                    new PasswordResetCallback(fragment, apiClient, fragment.getActivity()));
        }
    }
}
