/*
 * Volley image listener for an avatar view. A response sets the returned bitmap or, lacking one,
 * the view's default image, and with animation on an immediate result is re-posted to the view. On
 * error it builds a replacement bitmap from the avatar text or the error image and caches it under
 * the URL and size key.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.VolleyError;

import com.velnedex.ui.AvatarNetworkImageView;

public class AvatarImageListener implements ImageLoader.ImageListener {
    public final AvatarNetworkImageView view;
    public final int width;
    public final int height;
    public final boolean animate;

    public AvatarImageListener(AvatarNetworkImageView view, int width, int height, boolean animate) {
        this.view = view;
        this.width = width;
        this.height = height;
        this.animate = animate;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // Posting defers the result to the view's queue; the reposted call passes false, so it is
        // applied rather than posted again.
        if (isImmediate && animate) {
            view.post(new AvatarImageDelivery(this, response));
            return;
        }

        if (response.getBitmap() != null) {
            view.setImageBitmap(response.getBitmap());
        } else if (AvatarNetworkImageView.getDefaultImageId(view) != 0) {
            view.setImageResource(AvatarNetworkImageView.getDefaultImageId(view));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String cacheKey = AvatarNetworkImageView.getCacheKey(AvatarNetworkImageView.getUrl(view), width, height);
        Bitmap bmp = null;
        // Text wins over the error image and is upper-cased first, so "ab" is drawn as "AB".
        if (AvatarNetworkImageView.getAvatarText(view) != null && AvatarNetworkImageView.getAvatarText(view).length() >= 1) {
            bmp = AvatarNetworkImageView.createTextAvatar(view, AvatarNetworkImageView.getAvatarText(view).toUpperCase(), width, height);
        } else if (AvatarNetworkImageView.getErrorImageId(view) != 0) {
            bmp = BitmapFactory.decodeResource(view.getResources(), AvatarNetworkImageView.getErrorImageId(view));
        }

        // Without an image cache the replacement bitmap is neither shown nor cached.
        if (AvatarNetworkImageView.getImageCache(view) != null && bmp != null) {
            view.setImageBitmap(bmp);
            AvatarNetworkImageView.getImageCache(view).putBitmap(cacheKey, bmp);
        }
    }
}
