package com.velnedex.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui2.AvatarImageListener;

import com.android.volley.toolbox.ImageLoader;
import com.velnedex.R;

/**
 * A user's avatar loaded from the network, the way Volley's NetworkImageView loads an image. When
 * the load fails (a "velnedex-avatar://<name>" address always does), AvatarImageListener draws a
 * letter avatar from the text given with the image cache, shows it and caches it under the
 * address, so the next load of that address finds it at once.
 */
public class AvatarNetworkImageView extends ImageView {
    public String url;
    public String avatarText;
    public int defaultImageId;
    public int errorImageId;
    public ImageLoader imageLoader;
    public ImageLoader.ImageCache imageCache;
    public ImageLoader.ImageContainer imageContainer;

    public AvatarNetworkImageView(Context context) {
        super(context);
    }

    public AvatarNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the address of the avatar and loads it, now or once the view has been laid out.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        this.url = url;
        this.imageLoader = imageLoader;
        loadImageIfNecessary(false);
    }

    /**
     * Sets the text the letter avatar is drawn from (a user name) and the cache a drawn avatar is
     * kept in. Nothing is loaded.
     */
    public void setImageUrl(String text, ImageLoader.ImageCache imageCache) {
        // Chosen over the loading overload by the type of its second argument. A later load
        // failure draws from this text and cache.
        this.avatarText = text;
        this.imageCache = imageCache;
    }

    /** The image shown while the avatar loads. */
    public void setDefaultImageResId(int defaultImage) {
        this.defaultImageId = defaultImage;
    }

    /**
     * Starts a load unless the same address is already loading or loaded; an empty address
     * shows the default image. In a layout pass the listener delivers an immediate answer later.
     */
    public void loadImageIfNecessary(boolean isInLayoutPass) {
        int width = getWidth();
        int height = getHeight();
        boolean wrapWidth = false;
        boolean wrapHeight = false;
        if (getLayoutParams() != null) {
            wrapWidth = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
            wrapHeight = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Without a size the load waits for onLayout, unless the view wraps its content.
        if (width == 0 && height == 0 && !(wrapWidth && wrapHeight)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (imageContainer != null) {
                imageContainer.cancelRequest();
                imageContainer = null;
            }
            setDefaultImageOrNull();
            return;
        }
        // The same address, loading or loaded, is left alone. A different one cancels the old
        // request and shows the default image meanwhile.
        if (imageContainer != null && imageContainer.getRequestUrl() != null) {
            if (imageContainer.getRequestUrl().equals(url)) {
                return;
            }
            imageContainer.cancelRequest();
            setDefaultImageOrNull();
        }
        // For Volley's ImageLoader a maximum of 0 means no limit on that side, so a wrapping
        // dimension isn't capped by the current size.
        int maxWidth = wrapWidth ? 0 : width;
        int maxHeight = wrapHeight ? 0 : height;
        imageContainer = imageLoader.get(url, new AvatarImageListener(this, maxWidth, maxHeight, isInLayoutPass),
                maxWidth, maxHeight);
    }

    /**
     * With no default image the bitmap is cleared, so an avatar from an earlier address isn't left
     * showing.
     */
    public void setDefaultImageOrNull() {
        if (defaultImageId != 0) {
            setImageResource(defaultImageId);
        } else {
            setImageBitmap(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        loadImageIfNecessary(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing imageContainer makes a later layout start a fresh load.
        if (imageContainer != null) {
            imageContainer.cancelRequest();
            setImageBitmap(null);
            imageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws so a state-dependent drawable shows its new state.
        invalidate();
    }

    public static int getDefaultImageId(AvatarNetworkImageView view) {
        return view.defaultImageId;
    }

    public static int getErrorImageId(AvatarNetworkImageView view) {
        return view.errorImageId;
    }

    public static String getUrl(AvatarNetworkImageView view) {
        return view.url;
    }

    public static String getAvatarText(AvatarNetworkImageView view) {
        return view.avatarText;
    }

    public static ImageLoader.ImageCache getImageCache(AvatarNetworkImageView view) {
        return view.imageCache;
    }

    /**
     * The key the image loader files a load of this address and size under (the loads here keep
     * its default scale type, CENTER_INSIDE).
     */
    public static String getCacheKey(String url, int maxWidth, int maxHeight) {
        // This must build the same string the loader builds for these arguments, or an avatar
        // cached under it is never found. Example: a 48x48 load of "u" gives "#W48#H48#S" + the
        // CENTER_INSIDE ordinal + "u".
        return "#W" + maxWidth + "#H" + maxHeight + "#S" + ImageView.ScaleType.CENTER_INSIDE.ordinal() + url;
    }

    /**
     * Draws the first letter of the text in white on a round blue1 background. A size of 0 (a
     * view that wraps its content) takes the view's own size.
     */
    public static Bitmap createTextAvatar(AvatarNetworkImageView view, String text, int width, int height) {
        // At least 1, because Bitmap.createBitmap rejects a width or height of 0.
        int w = Math.max(width > 0 ? width : view.getWidth(), 1);
        int h = Math.max(height > 0 ? height : view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(view.getResources().getColor(R.color.blue1));
        // The circle radius and the text size are both half the shorter side. On 96x64 both are
        // 32.
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.min(w, h) / 2f);
        // Takes one code point, so a letter outside the BMP isn't split. Empty text throws here,
        // and the letter's case is kept.
        String letter = text.substring(0, text.offsetByCodePoints(0, 1));
        // The baseline sits half the glyph height below the middle.
        float y = h / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(letter, w / 2f, y, paint);
        return bitmap;
    }
}
