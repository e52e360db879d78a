/*
 * Robolectric tests of the bookshelf. They check which covers and membership it loads from the
 * device folder, the toast when the membership file is absent, full view reopening the last book
 * at page one, the sync button, and the password cipher round trip.
 */
package com.solterio.EbookReader2_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookshelfTest {

	@Test
	public void showsTheBooksIssuedToThisDeviceAndTheMembership() throws Exception {
		File ebook = Books.ebook();
		// Only "Mine" names this device, so the shelf shows one cover.
		Books.book(ebook, "Mine", Books.DEVICE, 1, 0);
		Books.book(ebook, "Theirs", "8675999999@357", 1, 0);
		// Encoded to pqx.fuz, the file DownloadBook writes last.
		Books.text(new File(ebook, "pqx.txt"), "Gold");
		EbookReader2_1 shelf = Robolectric.buildActivity(EbookReader2_1.class).setup().get();
		assertEquals(1, shelf.ll.getChildCount());
		assertEquals("Gold", EbookReader2_1.memtype);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutTheMembershipFileTheShelfSaysSo() {
		Books.ebook();
		Robolectric.buildActivity(EbookReader2_1.class).setup();
		// No pqx.fuz exists here, and the shelf reports that with this toast.
		assertEquals("Error in Connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fullViewReopensTheLastBookAtPageOne() throws Exception {
		Books.book(Books.ebook(), "Mine", Books.DEVICE, 3, 0);
		EbookReader2_1 shelf = Robolectric.buildActivity(EbookReader2_1.class).setup().get();
		shelf.ll.getChildAt(0).performClick();
		// Drops the reader started by the cover tap, so the next intent is the one from full view.
		shadowOf(shelf).getNextStartedActivity();
		shelf.findViewById(R.id.fbtn).performClick();
		Intent intent = shadowOf(shelf).getNextStartedActivity();
		assertEquals("3", ((TextView) shelf.findViewById(R.id.totalTxt)).getText().toString());
		assertEquals("1", ((TextView) shelf.findViewById(R.id.currentTxt)).getText().toString());
		ImageLayout reader = Robolectric.buildActivity(ImageLayout.class, intent).setup().get();
		assertEquals("Mine 1/3", reader.getTitle().toString());
		// Page 1 was built 101 pixels wide.
		assertEquals(101, Books.shownWidth(reader));
	}

	@Test
	public void syncOpensTheLoginScreen() {
		Books.ebook();
		EbookReader2_1 shelf = Robolectric.buildActivity(EbookReader2_1.class).setup().get();
		shelf.findViewById(R.id.btnsincrose).performClick();
		assertEquals(SyncroniseActivity.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void passwordsDecryptBackAndTheForeignLiteralDoesNot() throws Exception {
		SecureAdapter secureAdapter = new SecureAdapter();
		// The ciphertext bytes are Base64, so turning them into a String and back loses nothing.
		assertEquals("s3cret pass", secureAdapter.decrypt(new String(secureAdapter.fuzzyencrypt("s3cret pass"))));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped to capture what Test.main prints, and restored in finally so later
		// tests print normally.
		System.setOut(new PrintStream(printed));
		try {
			com.solterio.EbookReader2_1.Test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("null", printed.toString().trim());
	}
}
