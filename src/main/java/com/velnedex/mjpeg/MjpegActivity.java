/*
 * Shows an MJPEG camera stream for the device whose id arrives in the launching intent under
 * "devId". If a network is connected, a background DiscoverThread sends a JSON discover command
 * over UDP. The first reply carrying that id has its address passed to connectTo on the main
 * thread. connectTo builds the stream URL and starts FetchStreamTask, which opens the HTTP stream
 * off the main thread and hands it to the MjpegView. Pausing stops playback so that resuming
 * fetches the same URL again, and destroying stops discovery and releases the view.
 */
package com.velnedex.mjpeg;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import app.ui.AppUtils;
import app.mjpeg.MjpegErrorTitleRunnable;

import c.c.a.l;

import com.velnedex.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class MjpegActivity extends Activity {
	public MjpegView mv = null;
	public String URL;
	
	public long deviceId; // ID of the device to find via discovery
	
	public int width = 320;
	public int height = 240;

	/**
	 * Set by onPause only when it stopped an active stream, so onResume restarts playback just in
	 * that case.
	 */
	public boolean setSleep = false;
	
	/** Where discovery is sent; null broadcasts on the local network. */
	public static InetAddress discoveryAddress;
	/** The port the cameras answer discovery on. */
	public static int discoveryPort = 9999;

	public DiscoverThread discover = null;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from
	 * DiscoverThread run on the UI thread.
	 */
	public final Handler mHandler = new Handler();

	public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.setContentView(R.layout.mjpegstream);
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        
        deviceId = getIntent().getLongExtra("devId", 0);
        // An id of 0 is what getLongExtra returns when the extra is absent, so the activity closes
        // without starting discovery.
        if (deviceId == 0) {
        	finish();
        	Toast.makeText(this, "No device id?", Toast.LENGTH_SHORT).show();
        	return;
        }
        
    	if (netInfo != null && netInfo.isConnected()) {
    		if (discover != null) {
    			discover.running = false;
    		}
    		discover = new DiscoverThread();
    		discover.start();
    	}
        
    }
	
	public void postUpdate() {
		mHandler.post(new MjpegErrorTitleRunnable(this));
	}
	
	public final void connectTo(String addr) {
		URL = "http://" + addr + "/stream/mjpeg";
		mv = (MjpegView)findViewById(R.id.mv);

		if(mv != null){
			mv.setResolution(width,height);
		}
		new FetchStreamTask().execute(URL);
	}

    public void onDestroy() {
    	if (discover != null) {
    		discover.running = false;
    	}
    	if (mv != null) {
    		mv.release();
    	}
        super.onDestroy();
    }
    public void onPause() {
        super.onPause();
        if(mv != null){
            if(mv.isStreaming()){
                mv.stopPlayback();
                setSleep = true;
            }
            
        }
    }
    
    public void onResume() {
        super.onResume();
        if(mv != null){
            if(setSleep == true){
                new FetchStreamTask().execute(URL);
                setSleep = false;
            }
        }
    }
    
    public void onStart() {
    	super.onStart();
    }
    
    public void onStop() {
        super.onStop();
    }
    
    public class FetchStreamTask extends AsyncTask<String, Void, MjpegInputStream> {
    	
		@Override
		public MjpegInputStream doInBackground(String... arg0) {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			// The connect and read timeouts are both 5 seconds, so an unreachable camera ends the
			// task with a null stream instead of blocking it.
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			MjpegInputStream inputStream = null;
			try {
				HttpResponse response = httpClient.execute(new HttpGet(URI.create(arg0[0])));
				// A 401 response leaves the stream null, as does any I/O failure; any other status
				// is read as MJPEG.
				if(response.getStatusLine().getStatusCode() != 401){
					inputStream = new MjpegInputStream(response.getEntity().getContent());
				}
			} catch (ClientProtocolException e) { e.printStackTrace(); }
			  catch (IOException e) { e.printStackTrace(); }
			return inputStream;
		}
    	
		@Override
		public void onPostExecute(MjpegInputStream inputStream) {
			// Runs on the main thread; when the fetch failed, the view also receives null and the
			// title shows Disconnected.
			mv.setSource(inputStream);
			if(inputStream != null){
				inputStream.skip = 1;
				setTitle(R.string.app_name);
			}
			else{
				setTitle("Disconnected");
			}

			mv.setDisplayMode(MjpegView.SIZE_BEST_FIT);
			mv.showFps(false);
		}
		
    }
    
    private class DiscoverThread extends Thread {
    	public volatile boolean running = true;
    			
    	public final void onDeviceFound(final String data) {
    		JSONObject info;
    		try { info = new JSONObject(data); } 
    		catch (final JSONException e) { return; }
    		long devId = info.optLong("id", 0);
    		String ip = info.optString("addr");
    		if (devId > 0) {
    			if (devId == deviceId) {
    				// connectTo touches the views and starts a task: on the main thread.
    				mHandler.post(new Runnable() { public void run() { connectTo(ip); } });
    				// Clearing the flag makes the run loop go to cleanup on its next pass, so only
    				// the first matching reply connects.
    				running = false;
    			}
    		}
    	}
		
		public void run() {
			byte[] recvBuf = new byte[1500];
			String cmd = "{ \"command\": \"discover\" }";
			final byte[] sendData = cmd.getBytes();
			DatagramSocket s = null;
			DatagramPacket p = new DatagramPacket(recvBuf, recvBuf.length);
			InetAddress local = AppUtils.getLocalIpAddress();
			if (local == null && discoveryAddress == null) {
				return;
			}
			InetAddress target = discoveryAddress != null ? discoveryAddress : AppUtils.getBroadcastAddress(local);
			DatagramPacket discPacket = new DatagramPacket(sendData, sendData.length, target, discoveryPort);
			// State 0 listens and resends, state 1 records a failure, and state 2 closes the
			// socket and ends the thread.
			int state = 0;
			// open the socket and send the initial discovery broadcasts
			try {
				// Binds local port 9999 and sends the discover packet six times before listening
				// starts.
				s = new MulticastSocket(9999);
				for (int i = 0; i < 6; i++) {
					s.send(discPacket);
				}
			} catch (final IOException e) {
				state = 1;
			} catch (final NullPointerException e) {
				l.a(e);
				state = 1;
			}
			do {
				switch (state) {
				default:
				case 0:
					if (running) {
						try {
							// Each receive waits at most 100 ms; on a timeout the packet is sent
							// again, so discovery repeats up to about ten times a second until a
							// match or a stop.
							s.setSoTimeout(100);
							s.receive(p);
							onDeviceFound(new String(recvBuf, 0, p.getLength()));
						} catch (SocketTimeoutException e) {
							try { s.send(discPacket); } 
							catch (final IOException e2) { state = 1; continue; } 
							catch (final NullPointerException e2) { 
								l.a(e2);
								state = 1; continue;
							}
						}
						catch (Throwable e) {
							// Other errors from receiving or parsing are printed, and the loop
							// keeps listening.
							e.printStackTrace();
						}
					} else {
						state = 2;
						continue;
					}
					break;
				case 1:
					// some exception happened, exit
					running = false;
					state = 2;
					continue;
				case 2:
					// do cleanup when exiting
					if (s != null) {
						s.close();
						s = null;
					}
					return;
				}
				
			} while (true);
		}
    }
}
