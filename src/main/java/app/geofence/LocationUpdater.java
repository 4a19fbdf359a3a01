package app.geofence;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import c.f.a.b.c.a.e_2;
import c.f.a.b.i.f_2;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;
import com.velnedex.App;

/**
 * Connects a location client, asks for high-frequency updates once connected, and keeps only one
 * accurate fix.
 */
public class LocationUpdater implements e_2.c_2, e_2.b_2, c.f.a.b.i.e_2 {

	public e_2 client;
	public Context context;

	public LocationUpdater(Context context) {
		this.context = context;

		e_2.a_2 builder = new e_2.a_2(context);
		builder.a(f_2.c_4);
        c.f.a.b.c.d.b_2.a(this, "Listener must not be null");
        builder.o.add(this);
		builder.a(this);

		client = builder.a();
		// The connection is started here; updates are requested only in b() once it succeeds.
		client.a();
	}

	// Accepts the first reasonably accurate fix, then disconnects
	public void a(Location l) {
        String msg = "onlocationchanged: "+l;
        // Fixes with 75 m accuracy or worse are ignored, and updates keep coming until one
        // qualifies.
        if (l.getAccuracy() < 75f) {
			App app = (App)context.getApplicationContext();
			app.getLocationHandler().onLocation(l);
			// Disconnecting after the first accepted fix stops further updates and callbacks.
			client.b();
		}
	}

	@Override
	public void a(int i) {
		Log.e("LP", "Connection suspended "+i);
	}

	@Override
	public void a(ConnectionResult connectionResult) {
		Log.e("LP", "Connection failed: "+connectionResult);
	}

	@Override
	public void b(Bundle bundle) {
        LocationRequest req = new LocationRequest();
        req.g(2000L);
        req.f(1000L);
        req.a(100);
        // The request asks for updates every 2000 ms and at most every 1000 ms, with a 60000 ms
        // value set last.
        req.e(60000L);
		f_2.d.a(client, req, this);
	}
}
