/*
 * A broadcast receiver that calls ChatComposer.refresh on the composer it was built with for any
 * intent it gets, without reading the intent's action or extras.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkReceiver extends BroadcastReceiver {
  public final ChatComposer adapter;

  public NetworkReceiver(ChatComposer a) {
    adapter = a;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    ChatComposer.refresh(adapter);
  }
}
