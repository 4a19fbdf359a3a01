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
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Fade the labels out as the slider advances
        int alpha = 255 - i;
        view.titleView.setTextColor(Color.argb(alpha, 0,0,0));
        view.subtitleView.setTextColor(Color.argb(alpha, 0,0,0));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Touch start is forwarded with the view's slider; releasing the touch does nothing here.
        SlideToArmView.onSlideStarted(this.view, this.view.slider);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
