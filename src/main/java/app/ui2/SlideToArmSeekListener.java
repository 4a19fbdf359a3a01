package app.ui2;

import android.graphics.Color;
import android.widget.SeekBar;

import com.velnedex.ui.SlideToArmView;

public class SlideToArmSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SlideToArmView view;

    public SlideToArmSeekListener(SlideToArmView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fade the labels out as the slider advances
        int alpha = 255 - progress;
        view.statusText.setTextColor(Color.argb(alpha, 0,0,0));
        view.actionText.setTextColor(Color.argb(alpha, 0,0,0));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Touch start records the state the slide flips from; releasing the touch does nothing here.
        SlideToArmView.writeStateAtSwipeStart(this.view, this.view.state);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
