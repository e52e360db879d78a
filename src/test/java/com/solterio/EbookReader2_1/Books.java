/*
 * Test helpers that build the on-device layout DownloadBook leaves behind, with encoded pages,
 * addvertises and owner files, and that send synthetic touches to a view.
 */
package com.solterio.EbookReader2_1;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;

//Lays out books on the device as the shop's downloads leave them, and touches the screen
class Books {

	/**
	 * The folder name and owner text the tests pair with the phone id that ebook() sets; books
	 * whose owner file holds any other text are left off the shelf.
	 */
	static final String DEVICE = "8675001234@357";

	//Gives the phone its id and answers the folder the bookshelf reads
	static File ebook() {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// Every test calls ebook() before starting an activity, so the app sees this id.
		shadowOf(phone).setDeviceId("357000123456789");
		return new File(Environment.getExternalStorageDirectory(), DEVICE + "/ebook");
	}

	//An image whose width tells it apart
	static void jpeg(File file, int width) throws IOException {
		file.getParentFile().mkdirs();
		// Height 20 and black pixels are fixed and only the width varies, which shownWidth reads
		// back to tell which image is shown.
		ImageIO.write(new BufferedImage(width, 20, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	static void fuz(File plain) throws IOException {
		String path = plain.getPath();
		// Swaps the extension, e.g. "Mine001.jpg" becomes "Mine001.fuz", and removes the plain
		// file as DownloadBook.encode does.
		EbookReader2_1.ImageEncode(path, path.substring(0, path.lastIndexOf('.')) + ".fuz");
		plain.delete();
	}

	static void text(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// Uses the same text-plus-newline format as DownloadBook.write, so owner and membership
		// files read the same.
		out.write((text + "\n").getBytes());
		out.close();
		fuz(file);
	}

	//Pages are 100 + page wide, addvertises 50 + number
	static void book(File ebook, String name, String device, int pages, int adds) throws IOException {
		File dir = new File(ebook, name);
		// The cover stays a plain JPEG; page 1 is 101 wide and addvertise 1 is 51 wide.
		jpeg(new File(dir, "index.jpg"), 30);
		for (int p = 1; p <= pages; p++) {
			jpeg(new File(dir, name + String.format("%03d", p) + ".jpg"), 100 + p);
			fuz(new File(dir, name + String.format("%03d", p) + ".jpg"));
		}
		for (int a = 1; a <= adds; a++) {
			jpeg(new File(dir, "Addvertise/" + a + ".jpg"), 50 + a);
			fuz(new File(dir, "Addvertise/" + a + ".jpg"));
		}
		text(new File(dir, name + ".txt"), device);
	}

	static int shownWidth(ImageLayout reader) {
		return ((BitmapDrawable) reader.imgview.getDrawable()).getBitmap().getWidth();
	}

	//One event with a pointer for each x, y pair
	static void touch(View view, int action, long time, float... xy) {
		// Pairs of values become pointers with ids 0, 1 and so on; a trailing odd value is
		// ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// All events share down time 0, so the passed time is what VelocityTracker uses, and the
		// gaps between calls set the speed.
		view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static void fling(View view, float dx) {
		// 300 pixels over 40 ms is far above the 1000 pixels per second that ImageLayout needs to
		// turn a page; a negative dx turns forward.
		touch(view, MotionEvent.ACTION_DOWN, 0, 200, 200);
		touch(view, MotionEvent.ACTION_MOVE, 20, 200 + dx / 2, 200);
		touch(view, MotionEvent.ACTION_UP, 40, 200 + dx, 200);
	}
}
