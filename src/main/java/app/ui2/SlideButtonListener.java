/*
 * Holds the SlideToArmView for a SlideButton slide listener and declares no methods of its own.
 */
package app.ui2;

import com.velnedex.ui.SlideButton;
import com.velnedex.ui.SlideToArmView;

public class SlideButtonListener implements SlideButton.SlideListener {
    public final SlideToArmView view;

    public SlideButtonListener(SlideToArmView view) {
        this.view = view;
    }
}
