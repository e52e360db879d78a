/*
 * Robolectric tests of the sync screen against a local shop. A right login downloads both books
 * with progress notifications and leaves a readable shelf, a wrong password or unknown user gets a
 * toast and nothing on disk, and cancel closes the screen. Before each test a temporary folder is
 * filled with page images and the user's XML record, then served by ShopServer. The proxy settings
 * send the app's fixed shop URLs to that server, which is stopped after each test.
 */
package com.solterio.EbookReader2_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SyncTest {

	private HttpServer shop;

	//A shop whose user "reader" has two books, the first with an addvertise
	@Before
	public void openShop() throws Exception {
		File folder = Files.createTempDirectory("shop").toFile();
		for (String page : new String[] { "First/index", "First/First001", "First/First002", "First/Addvertise/1", "Second/index", "Second/Second001" })
			Books.jpeg(new File(folder, "books/" + page + ".jpg"), page.endsWith("1") ? 101 : 102);
		String books = "http://www.bookshop.example/books/";
		// The password is stored in the form SecureAdapter.fuzzyencrypt produces.
		String xml = "<userdetails><user><userid>reader</userid><password>" + new String(new SecureAdapter().fuzzyencrypt("secret"))
				+ "</password><url1>" + books + "First</url1><url1cnt>2</url1cnt><book1adds>1</book1adds>"
				+ "<url2>" + books + "Second</url2><url2cnt>1</url2cnt><book2adds>0</book2adds>"
				+ "<membertype>Gold</membertype></user></userdetails>";
		new File(folder, "xml").mkdirs();
		FileOutputStream out = new FileOutputStream(new File(folder, "xml/reader.xml"));
		out.write(xml.getBytes());
		out.close();
		// Port 0 lets the system pick a free port, which is read back below for the proxy setting.
		shop = ShopServer.start(folder, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Plain HTTP requests to the shop's host then go to the local server, which serves them by
		// path and answers 404 for missing files.
		System.setProperty("http.proxyPort", "" + shop.getAddress().getPort());
	}

	@After
	public void closeShop() {
		shop.stop(0);
	}

	private SyncroniseActivity sync(String user, String password) {
		// Sets the phone id before the screen starts.
		Books.ebook();
		SyncroniseActivity screen = Robolectric.buildActivity(SyncroniseActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.usrid)).setText(user);
		((EditText) screen.findViewById(R.id.psw)).setText(password);
		screen.findViewById(R.id.button1).performClick();
		return screen;
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void theRightPasswordDownloadsTheBooksWithProgress() throws Exception {
		sync("reader", "secret");
		List<String> progress = new ArrayList<String>();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The download runs on a background thread and posts progress to the main looper. This
		// loop runs the looper's tasks one at a time, sleeping when idle, and records the
		// notification text each pass until the notification is gone or 30 seconds pass.
		for (long end = System.currentTimeMillis() + 30000; notifications().size() > 0 && System.currentTimeMillis() < end;) {
			progress.add(shadowOf(notifications().getNotification(1)).getContentText().toString());
			if (looper.isIdle())
				Thread.sleep(10);
			else
				looper.runOneTask();
		}
		assertEquals(0, notifications().size());
		// Six files (4 for First, 2 for Second) give 16, 33, 50, 66, 83 and 100 by integer
		// division, so 50 and 100 must appear.
		assertTrue(progress.toString(), progress.contains("0% complete") && progress.contains("50% complete") && progress.contains("100% complete"));
		File ebook = Books.ebook();
		assertTrue(new File(ebook, "First/Addvertise/1.fuz").isFile());
		// Pages exist only in encoded form after the download.
		assertFalse(new File(ebook, "First/First001.jpg").exists());
		EbookReader2_1 shelf = Robolectric.buildActivity(EbookReader2_1.class).setup().get();
		assertEquals(2, shelf.ll.getChildCount());
		assertEquals("Gold", EbookReader2_1.memtype);
		shelf.ll.getChildAt(0).performClick();
		ImageLayout reader = Robolectric.buildActivity(ImageLayout.class, shadowOf(shelf).getNextStartedActivity()).setup().get();
		// The test accepts either book first, so cover order is left open.
		assertTrue(reader.getTitle().toString(), reader.getTitle().toString().matches("First 1/2|Second 1/1"));
		// Both first pages were served 101 wide.
		assertEquals(101, Books.shownWidth(reader));
	}

	@Test
	public void aWrongPasswordOrAnUnknownUserGetTheToastAndNothing() {
		sync("reader", "wrong");
		sync("nobody", "secret");
		// Both attempts show a toast, and the latest has this text.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Invalid User ID and Password..", ShadowToast.getTextOfLatestToast());
		// ebook() only names the folder, so it exists only if a download created it.
		assertFalse(Books.ebook().exists());
		assertEquals(0, notifications().size());
	}

	@Test
	public void cancelClosesTheScreen() {
		Books.ebook();
		SyncroniseActivity screen = Robolectric.buildActivity(SyncroniseActivity.class).setup().get();
		screen.findViewById(R.id.cancel).performClick();
		assertTrue(screen.isFinishing());
	}
}
