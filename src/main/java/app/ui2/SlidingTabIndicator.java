/*
 * Tab strip container that draws a selection underline beneath its tab views. onDraw reads the
 * public selectedIndex and positionOffset to find the selected tab and how far the scroll has
 * moved toward the next one, then interpolates the underline's edges and colour between the two.
 * Colours come from the assigned customizer or, when none is set, a default colorizer holding one
 * colour. A border strip in the resolved theme colour at reduced alpha is drawn across the full
 * width.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.velnedex.R;
import com.velnedex.ui.SlidingTabLayout;

public class SlidingTabIndicator extends LinearLayout {
    public final int bottomBorderThickness;
    public final Paint bottomBorderPaint;

    public final int indicatorThickness;
    public final Paint indicatorPaint;

    public final int bottomBorderColor;

    public final DefaultTabColorizer defaultColors;
    public SlidingTabLayout.TabColorizer customizer;

    public int selectedIndex;
    public float positionOffset;

    public SlidingTabIndicator(Context context) {
        super(context, null);
        // LinearLayout skips onDraw by default; clearing the will-not-draw flag makes onDraw run.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        final int color = R.color.blue1;
        TypedValue val = new TypedValue();
        context.getTheme().resolveAttribute(color, val, true);
        int main = val.data;
        // 38/255 is about 0.149; only the alpha is replaced and the resolved colour's red, green
        // and blue are kept.
        bottomBorderColor = Color.argb(38, Color.red(main), Color.green(main), Color.blue(main)); // 15% alpha

        defaultColors = new DefaultTabColorizer();
        defaultColors.setIndicatorColors(0xFF33B5E5);

        bottomBorderThickness = (int) (0f * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(bottomBorderColor);

        // 3 dp in pixels, truncated: density 2.0 gives 6 px, density 1.5 gives 4 px.
        indicatorThickness = (int) (3f * density);
        indicatorPaint = new Paint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final SlidingTabLayout.TabColorizer customizer = this.customizer != null ? this.customizer : defaultColors;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            // The selected child's left and right edges are the underline's span before
            // interpolation.
            View selectedTitle = getChildAt(selectedIndex);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = customizer.getIndicatorColor(selectedIndex);

            // Interpolation runs only mid-scroll and when a next tab exists; on the last tab the
            // underline stays under it.
            if (positionOffset > 0f && selectedIndex < getChildCount() - 1) {
                int nextColor = customizer.getIndicatorColor(selectedIndex + 1);
                if (color != nextColor) {
                    // blendColors weights its first argument by the ratio, so nextColor takes over
                    // as positionOffset nears 1.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedIndex + 1);
                // Example: offset 0.25, current left 0 and next left 200 give left 50; the int
                // cast truncates the result.
                left = (int) (positionOffset * nextTitle.getLeft() +
                        (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() +
                        (1.0f - positionOffset) * right);
            }

            indicatorPaint.setColor(color);

            // The underline fills the bottom indicatorThickness pixels of the strip.
            canvas.drawRect(left, height - indicatorThickness, right,
                    height, indicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);
    }



    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        // Channel-wise linear mix: red 255 and 0 at ratio 0.25 gives 63.75, truncated to 63;
        // Color.rgb makes the result fully opaque.
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    public static class DefaultTabColorizer implements SlidingTabLayout.TabColorizer {
        public int[] mIndicatorColors;

        @Override
        public final int getIndicatorColor(int position) {
            // The modulo cycles through the colours, so with the single default colour every
            // position gets it; an empty array makes the modulo throw ArithmeticException.
            return this.mIndicatorColors[position % this.mIndicatorColors.length];
        }

        public void setIndicatorColors(int... colors) {
            this.mIndicatorColors = colors;
        }
    }
}
