/*
 * Every click triggers the host support activity's refresh; the clicked view is ignored.
 */
package app.chat;

import android.view.View;

public class RefreshClickListener implements View.OnClickListener {
    public final SupportActivity host;

    public RefreshClickListener(SupportActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        SupportActivity.refresh(this.host);
    }
}
