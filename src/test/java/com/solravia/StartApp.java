/*
 * Renders the launched main window into a bitmap after about four seconds of looper runs and
 * writes it as a PNG to the path in the screenshot system property. It then prints every shown,
 * non-empty text by walking the view tree depth-first.
 */
package com.solravia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command (not part of the test run): launches the app as its host does, saves a PNG
 * of the main window to target/screenshot.png and prints the texts that show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity main = StartTest.start();
		// 40 rounds of 100 ms give background loads about four seconds to post their results
		// before the capture.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View root = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Falls back to target/screenshot.png, relative to the working directory, when
		// -Dscreenshot is not set.
		File file = new File(System.getProperty("screenshot", "target/screenshot.png"));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
		printTexts(root);
	}

	private static void printTexts(View view) {
		// isShown is false when the view or any parent is not visible, so whole hidden subtrees
		// are skipped.
		if (!view.isShown())
			return;
		// Empty texts are left out, and each printed text is indented by two spaces.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
