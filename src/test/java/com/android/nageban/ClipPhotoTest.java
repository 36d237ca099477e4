/*
 * Checks that the crop screen writes out exactly the square its frame overlay shows, after a drag
 * has moved the photo under it. It paints a 240x160 gradient into a temporary PNG, opens the
 * activity on that path, and waits for the image to load. It then drags the photo and snapshots
 * the whole window. Finally it presses save and compares the rewritten file, pixel by pixel, with
 * the snapshot inside the frame.
 */
package com.android.nageban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/** ClipPhoto saves exactly the square that ClipView frames on the screen, also after the photo is moved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipPhotoTest {

	/**
	 * The same file serves as the input and as the output, so the bytes read after the save are
	 * the cropped result.
	 */
	@Test
	public void savedPhotoIsTheFramedSquare() throws Exception {
		((MAApplication) RuntimeEnvironment.getApplication()).FULR.UserInfo.ID = 1; // signed in, else onResume logs out
		File file = File.createTempFile("clip", ".png");
		// Red follows x and green follows y, so a crop shifted by even one pixel differs in colour
		// from the screen; x never exceeds 239, so the red channel does not wrap.
		Bitmap source = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 240; x++)
			for (int y = 0; y < 160; y++)
				source.setPixel(x, y, Color.rgb(x, (y * 7) % 256, (x * y) % 256));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 100 is ignored for PNG, which is lossless, so the activity reads back
			// exactly these pixels.
			source.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Activity clip = Robolectric.buildActivity(ClipPhoto.class,
				new Intent(RuntimeEnvironment.getApplication(), ClipPhoto.class).putExtra("path", file.getPath())).setup().get();
		ImageView photo = (ImageView) clip.findViewById(R.id.photo);
		// The image arrives asynchronously; this polls up to 100 times, sleeping 50 ms and
		// advancing the main looper 50 ms each round, about 5 s of real time at most.
		for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue("photo shown", photo.getDrawable() != null);

		View root = clip.getWindow().getDecorView();
		int[] at = new int[2];
		photo.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis(); // move the photo by hand
		// All three events share down time t; the drag goes from (+100,+100) to (+83,+121), moving
		// the photo 17 px left and 21 px down.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 100, at[1] + 100, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, at[0] + 83, at[1] + 121, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, at[0] + 83, at[1] + 121, 0));
		// The snapshot is taken after the drag and before the save, so it shows what was framed at
		// the moment of saving.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));

		clip.findViewById(R.id.clip_save).performClick();
		assertEquals(40, shadowOf(clip).getResultCode());
		byte[] png = Files.readAllBytes(file.toPath());
		Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
		// The frame is inset 50 px from the photo's left and right edges and centred vertically;
		// for a 480x600 photo, side is 380 and top is 110 below the photo's top.
		int side = photo.getWidth() - 2 * 50, top = at[1] + (photo.getHeight() - side) / 2, left = at[0] + 50;
		assertEquals(Color.WHITE, screen.getPixel(left, top + side / 2)); // ClipView's frame lines
		assertEquals(Color.WHITE, screen.getPixel(left + side / 2, top));
		assertEquals(Color.WHITE, screen.getPixel(left + side, top + side / 2));
		assertEquals(Color.WHITE, screen.getPixel(left + side / 2, top + side));
		// The saved file holds the frame's square exactly, so its side in bitmap pixels equals the
		// on-screen side.
		assertEquals(side, saved.getWidth());
		assertEquals(side, saved.getHeight());
		int photoPixels = 0, differ = 0; // inside ClipView's frame lines the screen shows the unshaded photo
		// The 3 px margin keeps the white frame lines and their anti-aliasing out of the
		// comparison.
		for (int x = 3; x < side - 3; x++)
			for (int y = 3; y < side - 3; y++)
				if (Color.alpha(saved.getPixel(x, y)) != 0) { // the strip the move uncovered is empty
					photoPixels++;
					int a = saved.getPixel(x, y), b = screen.getPixel(left + x, top + y);
					// A pixel counts as different only when its red, green and blue differences
					// add up to more than 6.
					if (Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
							+ Math.abs(Color.blue(a) - Color.blue(b)) > 6) // rounding on the two paths
						differ++;
				}
		// At least three quarters of the square must hold photo pixels, so an almost empty save
		// cannot pass on the zero-difference check alone.
		assertTrue(photoPixels > side * side * 3 / 4);
		assertEquals(0, differ);
		file.delete();
	}
}
