package com.solterio.EbookReader2_1;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageView;

import java.util.Random;

//Shows the book opened on the bookshelf page by page, with an addvertise now and then
public class ImageLayout extends Activity implements View.OnTouchListener {

	ImageView imgview;
	int page;
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	int mode = EbookReader2_1.NONE;
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;
	private VelocityTracker vel = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image);
		imgview = (ImageView) findViewById(R.id.imgview);
		imgview.setOnTouchListener(this);
		// pageno must hold a whole number, or parseInt throws.
		page = Integer.parseInt(EbookReader2_1.pageno);
		show(EbookReader2_1.holdpagepath);
		// randomflag is static, so a countdown already running survives reopening a book and is
		// not redrawn.
		if (!EbookReader2_1.randomflag)
			draw();
	}

	//Draws how many turns go by before the next addvertise
	void draw()
	{
		// ran is uniform over min..max inclusive. A max below min makes nextInt throw.
		EbookReader2_1.ran = EbookReader2_1.min + new Random().nextInt(EbookReader2_1.max - EbookReader2_1.min + 1);
		EbookReader2_1.randomflag = true;
	}

	//Shows a decoded image unmoved, and the book and page in the title
	void show(String path)
	{
		// Resetting first keeps the zoom and drag of the previous image from carrying over.
		matrix.reset();
		imgview.setImageMatrix(matrix);
		imgview.setImageBitmap(BitmapFactory.decodeFile(path));
		setTitle(EbookReader2_1.bukname + " " + page + "/" + EbookReader2_1.pagecnt);
	}

	//Turns to the given page, or shows the next addvertise when its turn has come;
	//the turn after an addvertise goes to the page and draws anew
	void turn(int to)
	{
		// An out-of-range turn returns before the countdown, so flinging past either end changes
		// nothing.
		if (to < 1 || to > EbookReader2_1.pagecnt)
			return;
		String name;
		// ran is only counted down while addvertises exist and a countdown runs. The addvertise
		// comes on the turn that finds ran at 0, so ran = 3 gives three pages and then the
		// addvertise.
		if (EbookReader2_1.addcnt > 0 && EbookReader2_1.randomflag && EbookReader2_1.ran-- == 0)
		{
			// Cycles through 1..addcnt: with addcnt 3, addno 3 goes to 1, and 0 goes to 1.
			EbookReader2_1.addno = EbookReader2_1.addno % EbookReader2_1.addcnt + 1;
			EbookReader2_1.randomflag = false;
			// page is left alone, so the title keeps the last page and the next fling counts from
			// it.
			name = "Addvertise/" + EbookReader2_1.addno;
		}
		else
		{
			page = to;
			// Same name pattern as the downloaded pages, e.g. Book002.
			name = EbookReader2_1.bukname + String.format("%03d", page);
			if (!EbookReader2_1.randomflag)
				draw();
		}
		String path = EbookReader2_1.holddirpath + "/" + name;
		try
		{
			// Only a result of "1" shows the decoded image. Anything else leaves the previous
			// image in view.
			if (EbookReader2_1.ImageDecode(path + ".fuz", path + ".jpg").equals("1"))
				show(path + ".jpg");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//One finger drags the page and flings it to turn, two fingers zoom it
	public boolean onTouch(View view, MotionEvent event)
	{
		// The tracker is taken on the first event of a gesture and given back on ACTION_UP.
		if (vel == null)
			vel = VelocityTracker.obtain();
		vel.addMovement(event);
		// Masking drops the pointer index, so a second finger's down and up match the cases below.
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = EbookReader2_1.DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = EbookReader2_1.spacing(event);
			// Fingers closer than 10 px start no zoom. This also keeps oldDist, the divisor below,
			// well away from zero.
			if (oldDist > 10f)
			{
				savedMatrix.set(matrix);
				EbookReader2_1.midPoint(mid, event);
				mode = EbookReader2_1.ZOOM;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting the second finger clears the mode, so the last ACTION_UP of a pinch neither
			// drags nor turns.
			mode = EbookReader2_1.NONE;
			break;
		case MotionEvent.ACTION_UP:
			// Units of 1000 give pixels per second. Only a drag turns the page, and only when it
			// is faster than 1000 px/s sideways and more sideways than vertical. Leftward goes
			// forward.
			vel.computeCurrentVelocity(1000);
			float xv = vel.getXVelocity();
			if (mode == EbookReader2_1.DRAG && Math.abs(xv) > 1000 && Math.abs(xv) > Math.abs(vel.getYVelocity()))
				turn(xv < 0 ? page + 1 : page - 1);
			vel.recycle();
			vel = null;
			mode = EbookReader2_1.NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == EbookReader2_1.DRAG)
			{
				// Built from savedMatrix and the whole offset since ACTION_DOWN, so moves don't
				// add up.
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			}
			else if (mode == EbookReader2_1.ZOOM)
			{
				float newDist = EbookReader2_1.spacing(event);
				if (newDist > 10f)
				{
					matrix.set(savedMatrix);
					// Scale is relative to the spacing at the pinch's start: 100 px to 200 px
					// gives 2.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}
		imgview.setImageMatrix(matrix);
		// Returning true keeps the rest of the gesture coming to this listener.
		return true;
	}
}
