/*
 * Serves as Volley's image cache, keeping bitmaps by URL in an LRU map measured in kilobytes.
 */
package app.ui;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache implements ImageLoader.ImageCache {
    public BitmapLruCache() {
        // Capacity is one eighth of the maximum heap in KB. For example, a 64 MB heap gives 65536
        // / 8 = 8192 KB, which matches the KB units of sizeOf.
        super(((int)((Runtime.getRuntime().maxMemory() / 1024L))) / 8);
    }

    // size of a cached bitmap in kilobytes
    @Override
    public int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }

    public Bitmap getBitmap(String url) {
        return (Bitmap) get(url);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        super.put(key, bitmap);
    }
}
