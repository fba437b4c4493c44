/*
 * Holds one process-wide Volley RequestQueue behind a synchronized singleton, through which
 * requests are queued with addRequest.
 */
package cn.k3.gamesdk.push.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class RequestManager {
	private static RequestManager instance;
	private static Context appContext;
	private RequestQueue requestQueue;

	private RequestManager(Context context) {
		appContext = context;
		requestQueue = getRequestQueue();
		new ImageLoader(requestQueue,
				new ImageLoader.ImageCache() {
					// The image cache keeps at most 20 bitmaps and evicts the least recently used
					// one first.
					private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
							20);

					@Override
					public Bitmap getBitmap(String url) {
						return cache.get(url);
					}

					@Override
					public void putBitmap(String url, Bitmap bitmap) {
						cache.put(url, bitmap);
					}
				});
	}	

	/**
	 * Synchronized so that concurrent first calls build a single instance. Any Context passed
	 * after the first call is ignored.
	 */
	public static synchronized RequestManager getInstance(Context c) {
		if (instance == null) {
			instance = new RequestManager(c);
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// The queue is created lazily, on first use, from the application context of the
			// stored context.
			requestQueue = Volley
					.newRequestQueue(appContext.getApplicationContext());
		}
		return requestQueue;
	}

	public <T> void addRequest(Request<T> req) {
		getRequestQueue().add(req);
	}
}
