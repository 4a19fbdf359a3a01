package app.chat;

import com.velnedex.R;

/**
 * More string ids of the help screens (ResourceIds), under the names of their string
 * resources.
 */
public final class h_2 extends ResourceIds {
    /**
     * Each field holds the id of the string resource named hs__h_2_ plus the field's own name.
     */
    public static int C = R.string.hs__h_2_C,
            y = R.string.hs__h_2_y,
            z = R.string.hs__h_2_z,
            S = R.string.hs__h_2_S,
            T = R.string.hs__h_2_T,
            U = R.string.hs__h_2_U,
            V = R.string.hs__h_2_V,
            W = R.string.hs__h_2_W,
            X = R.string.hs__h_2_X,
            Y = R.string.hs__h_2_Y,
            Z = R.string.hs__h_2_Z;
}
