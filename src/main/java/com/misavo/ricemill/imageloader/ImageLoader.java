/*
 * Loads an image from a URL into an ImageView. The view shows its placeholder at once, then an
 * AsyncTask opens the URL and decodes the stream into a Bitmap on a background thread. On the UI
 * thread, onPostExecute swaps the bitmap in only when decoding produced one. The constructor keeps
 * nothing from the Context, so separate calls share no state.
 */
package com.misavo.ricemill.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageLoader {

	public ImageLoader(Context context) {
	}

	// Shows the placeholder at once, then the image from the url once it is loaded off the UI thread
	public void DisplayImage(String url, ImageView imageView, int placeholderResId) {
		imageView.setImageResource(placeholderResId);
		new LoadImageTask(imageView).execute(url);
	}

	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView imageView;

		LoadImageTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				// Uses the first URL only. The stream is closed in the finally block whether or
				// not decoding succeeds.
				InputStream is = new URL(params[0]).openStream();
				try {
					return BitmapFactory.decodeStream(is);
				} finally {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached after an IOException. A stream BitmapFactory can't decode also yields null,
			// and in both cases the placeholder stays.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
