/*
 * The start (README): launches the app under Robolectric from the activity that the manifest names as
 * MAIN / LAUNCHER, against the stub shop server, prints the texts its screen shows and saves a screenshot
 * to target/start-screen.png. Not part of the test run: `mvn test -Dtest=StartApp`.
 */
package com.misavo.ricemillmachines;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShopServer shop = ShopServer.start();
		try {
			Context context = RuntimeEnvironment.getApplication();
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(main, launch).setup().get();
			System.out.println("Started " + main.getSimpleName() + ":");
			View root = activity.getWindow().getDecorView();
			print(root);
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(screen));
			try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
				screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: target/start-screen.png");
		} finally {
			shop.stop();
		}
	}

	static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			TextView tv = (TextView) view;
			CharSequence text = tv instanceof EditText && tv.length() == 0 ? "[" + tv.getHint() + "]" : tv.getText();
			System.out.println("  " + text);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
