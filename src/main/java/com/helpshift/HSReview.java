package com.helpshift;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import app.chat.DialogPresenter;

/**
 * Hosts the review prompt that ActivityTracker opens at the start of a session.
 */
public class HSReview extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the dialog itself,
        // and showing it again would add a second one.
        if (savedInstanceState == null) {
            new DialogPresenter().show(getSupportFragmentManager(), "hs__review_dialog");
        }
    }
}
