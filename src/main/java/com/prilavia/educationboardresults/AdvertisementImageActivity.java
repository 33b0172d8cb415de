/*
 * Shows the ad as an image: adView returns an empty ImageView at once, and a worker thread
 * downloads posturl and decodes it. The bitmap is then handed to the main thread to fill the view.
 */
package com.prilavia.educationboardresults;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class AdvertisementImageActivity extends AdvertisementUrlActivity {

	@Override
	View adView(final String posturl) {
		final ImageView imageView = new ImageView(this);
		// Bound to the looper of the thread calling adView, which is the main thread during
		// onCreate. Posted work can therefore touch the view.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				try (InputStream is = new URL(posturl).openStream()) {
					// BitmapFactory returns null for data it cannot decode, and the view then
					// stays without a picture.
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					handler.post(new Runnable() {
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (IOException e) {
					// On a failed download the view stays blank, and the screen still closes on
					// its timer.
					Log.e("Image Error", e.toString());
				}
			}
		}).start();
		return imageView;
	}
}
