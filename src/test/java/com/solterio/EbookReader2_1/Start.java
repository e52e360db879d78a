package com.solterio.EbookReader2_1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/*
 * Starts the app as the phone would: Robolectric is the host, its telephony shadow the phone.
 * The phone's id comes from -Dimei, its external storage from -Dsdcard (Robolectric's own when
 * not given). Prints the title and the number of covers and saves the window as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The default id is the one Books uses. It is set before the launch activity is built.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(System.getProperty("imei", "357000123456789"));
		// Without -Dsdcard, Robolectric's own external storage is used.
		if (System.getProperty("sdcard") != null)
			ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("sdcard")));
		// The launcher activity comes from the manifest, so no class is named here.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("Title: " + activity.getTitle());
		System.out.println("Covers: " + ((ViewGroup) activity.findViewById(R.id.imgbtnlayout)).getChildCount());
		View window = activity.getWindow().getDecorView();
		// The size comes from Robolectric's layout of the window. A zero width or height makes
		// createBitmap throw.
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		// Relative to the working directory, and target must already exist.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
