/*
 * Submits the new location form on click unless the fragment's submitting flag is set;
 * NewLocationCallback clears that flag in onComplete.
 */
package app.ui;

import android.view.View;

import com.velnedex.NewLocationActivity;

public class NewLocationClickListener implements View.OnClickListener {
    public final NewLocationActivity.CreateLocationFragment presenter;

    public NewLocationClickListener(NewLocationActivity.CreateLocationFragment clf) {
        presenter = clf;
    }

    @Override public void onClick(View v) {
        if (!NewLocationActivity.CreateLocationFragment.isSubmitting(presenter)) {
            presenter.createLocation(v);
        }
    }
}
