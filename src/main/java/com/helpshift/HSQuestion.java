/*
 * Hosts one FAQ with search turned off, passing the intent extras to its fragment as arguments.
 */
package com.helpshift;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import app.chat.SupportActivity;

/**
 * Shows one FAQ ("questionPublishId").
 */
public class HSQuestion extends SupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already false while SupportActivity's setup runs.
        this.showSearch = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public Fragment createFragment() {
        HSQuestionFragment fragment = new HSQuestionFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
