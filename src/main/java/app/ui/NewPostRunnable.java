/*
 * Reaches the post fragment through handler.owner, clears its submitting flag, then sets result
 * code 1 on its activity and closes it.
 */
package app.ui;

import com.velnedex.NewPostActivity;

public class NewPostRunnable implements Runnable {
    public final NewPostHandler handler;

    public NewPostRunnable(NewPostHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        NewPostActivity.PostFragment.setSubmitting(handler.owner, false);
        handler.owner.getActivity().setResult(1);
        handler.owner.getActivity().finish();
    }
}
