package c.f.a.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Stand-in for ExoPlayer r1's ExoPlayerImplInternal (not served), under the names app/player uses:
 * a_5 = its handler, r_2 = count of messages sent, a(renderer, type, message) =
 * blockingSendMessage. Message 1 (prepare, with the renderers) takes the player through
 * preparing to ready; there is nothing to load. Message 9 (a message for a renderer, such as
 * the surface) is dropped, as the renderers render nothing.
 */
public class l implements Handler.Callback {

    public final Handler a_5;
    public int r_2;
    private final k player;

    l(k player, Looper looper) {
        this.player = player;
        a_5 = new Handler(looper, this);
    }

    /**
     * Delivers nothing; ExoPlayer blocks until the renderer has handled the message.
     */
    public void a(M target, int messageType, Object message) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                player.changeState(2);
                player.changeState(4);
                return true;
            case 9:
                return true;
            default:
                return false;
        }
    }
}
