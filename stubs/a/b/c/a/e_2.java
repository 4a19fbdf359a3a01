package a.b.c.a;

import android.content.Context;

import c.f.a.a.z;

import java.util.List;

/**
 * Stand-in for ExoPlayer r1's chunk.VideoFormatSelectorUtil (not served), holding only the method
 * app/player/AdaptiveSourceBuilder calls: a(...) = selectVideoFormatsForDefaultDisplay. It
 * selects every variant.
 */
public final class e_2 {

    public static int[] a(Context context, List<?> formatWrappers,
            String[] allowedContainerMimeTypes, boolean filterHdFormats) throws z.b_2 {
        // All indices; ExoPlayer's filters by MIME type, HD and screen size.
        int[] indices = new int[formatWrappers.size()];
        for (int index = 0; index < indices.length; index++) {
            indices[index] = index;
        }
        return indices;
    }
}
