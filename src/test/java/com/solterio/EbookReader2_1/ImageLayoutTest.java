/*
 * Robolectric tests of the page reader, reached through a cover tap. They cover the first page,
 * fling turns and their limits at both ends, addvertise timing, and pinch and drag on the image
 * matrix. Each test builds a fresh book with Books, whose image widths identify what is shown.
 */
package com.solterio.EbookReader2_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLayoutTest {

	//Taps the book's cover on the bookshelf
	private ImageLayout open(int pages, int adds) throws Exception {
		// The book is named "Book", so its pages are "Book001" and on.
		Books.book(Books.ebook(), "Book", Books.DEVICE, pages, adds);
		EbookReader2_1 shelf = Robolectric.buildActivity(EbookReader2_1.class).setup().get();
		shelf.ll.getChildAt(0).performClick();
		return Robolectric.buildActivity(ImageLayout.class, shadowOf(shelf).getNextStartedActivity()).setup().get();
	}

	@Test
	public void tappingACoverOpensItsFirstPage() throws Exception {
		ImageLayout reader = open(3, 0);
		assertEquals("Book 1/3", reader.getTitle().toString());
		assertEquals(101, Books.shownWidth(reader));
	}

	@Test
	public void flingsTurnPagesAndStopAtBothEnds() throws Exception {
		ImageLayout reader = open(2, 0);
		// A backward turn on page 1 is out of range, so turn returns and nothing changes.
		Books.fling(reader.imgview, 300);
		assertEquals("Book 1/2", reader.getTitle().toString());
		Books.fling(reader.imgview, -300);
		assertEquals("Book 2/2", reader.getTitle().toString());
		assertEquals(102, Books.shownWidth(reader));
		Books.fling(reader.imgview, -300);
		assertEquals("Book 2/2", reader.getTitle().toString());
		Books.fling(reader.imgview, 300);
		assertEquals(101, Books.shownWidth(reader));
	}

	@Test
	public void aBookWithAddsShowsOneWithinMaxTurnsThenGoesOn() throws Exception {
		ImageLayout reader = open(2, 1);
		// Turns alternate between the two pages so that none is out of range, since an
		// out-of-range turn returns before counting down. With ran drawn as k, k turns show pages
		// and turn k + 1 shows the addvertise, so max + 1 turns are enough.
		for (int turn = 0; turn <= EbookReader2_1.max && Books.shownWidth(reader) != 51; turn++)
			Books.fling(reader.imgview, reader.page == 1 ? -300 : 300);
		// With one addvertise, addno % 1 + 1 is always 1, the image 51 wide.
		assertEquals(51, Books.shownWidth(reader));
		// The turn after an addvertise always shows a page and draws a new count.
		Books.fling(reader.imgview, reader.page == 1 ? -300 : 300);
		assertNotEquals(51, Books.shownWidth(reader));
	}

	@Test
	public void aBookWithoutAddsShowsNone() throws Exception {
		ImageLayout reader = open(2, 0);
		// With addcnt 0 the addvertise check fails at once, so every turn shows a page over 100
		// wide.
		for (int turn = 0; turn <= 2 * EbookReader2_1.max; turn++) {
			Books.fling(reader.imgview, reader.page == 1 ? -300 : 300);
			assertTrue(Books.shownWidth(reader) > 100);
		}
	}

	@Test
	public void pinchZoomsAndDragMovesThePage() throws Exception {
		ImageLayout reader = open(1, 0);
		float[] values = new float[9];
		Books.touch(reader.imgview, MotionEvent.ACTION_DOWN, 0, 100, 100);
		// The pointer at index 1 starts 100 pixels from the first; the test relies on that spread
		// passing the 10-pixel check, which switches the reader to ZOOM.
		Books.touch(reader.imgview, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 100, 100, 200, 100);
		// The pointers end 200 pixels apart, and the scale is newDist / oldDist, so 2.
		Books.touch(reader.imgview, MotionEvent.ACTION_MOVE, 1000, 100, 100, 300, 100);
		Books.touch(reader.imgview, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 1010, 100, 100, 300, 100);
		// POINTER_UP set mode to NONE, so this UP turns no page.
		Books.touch(reader.imgview, MotionEvent.ACTION_UP, 1020, 100, 100);
		reader.imgview.getImageMatrix().getValues(values);
		assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);
		float x = values[Matrix.MTRANS_X], y = values[Matrix.MTRANS_Y];
		Books.touch(reader.imgview, MotionEvent.ACTION_DOWN, 2000, 100, 100);
		// 50 pixels over a second is too slow to fling, so this is a plain drag from the saved
		// zoomed matrix that adds 50 and 30 to the translation.
		Books.touch(reader.imgview, MotionEvent.ACTION_MOVE, 3000, 150, 130);
		Books.touch(reader.imgview, MotionEvent.ACTION_UP, 4000, 150, 130);
		reader.imgview.getImageMatrix().getValues(values);
		assertEquals(x + 50, values[Matrix.MTRANS_X], 0.01f);
		assertEquals(y + 30, values[Matrix.MTRANS_Y], 0.01f);
	}
}
