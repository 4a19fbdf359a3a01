/*
 * Obtains one fresh location fix from the fused location provider and hands it to the
 * application's location handler. The constructor builds and connects a GoogleApiClient. Once
 * connected, onConnected requests high-accuracy updates, and onLocationChanged forwards the first
 * fix under 75 metres and disconnects. Connection failures and suspensions are only logged.
 */
package app.geofence;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;
import com.velnedex.App;

public class LocationUpdater implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks,
        com.google.android.gms.location.LocationListener {

	public GoogleApiClient client;
	public Context context;

	public LocationUpdater(Context context) {
		this.context = context;

		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
		builder.addApi(LocationServices.API);
        builder.addConnectionCallbacks(this);
		builder.addOnConnectionFailedListener(this);

		client = builder.build();
		// The connection is started here; updates are requested only in onConnected() once it succeeds.
		client.connect();
	}

	// Accepts the first reasonably accurate fix, then disconnects
	public void onLocationChanged(Location location) {
        // Accuracy is in metres; a fix reporting 80 is ignored and updates continue until one
        // under 75 arrives or the request expires.
        if (location.getAccuracy() < 75f) {
			App app = (App)context.getApplicationContext();
			app.getLocationHandler().onLocation(location);
			client.disconnect();
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.e("LP", "Connection suspended "+cause);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.e("LP", "Connection failed: "+connectionResult);
	}

	@Override
	public void onConnected(Bundle bundle) {
        // Updates every 2 s, at most every 1 s, and expiring after 60 s, so without an accurate
        // fix the updates end there while the client stays connected.
        LocationRequest req = new LocationRequest();
        req.setInterval(2000L);
        req.setFastestInterval(1000L);
        req.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        req.setExpirationDuration(60000L);
		LocationServices.FusedLocationApi.requestLocationUpdates(client, req, this);
	}
}
