/*
 * Starts the app the way the launcher would. It asks the package manager for the MAIN/LAUNCHER
 * activity of this package, builds it, advances the clock past the splash delay, and builds
 * whatever activity the splash started. show() builds each activity, idles the main looper, draws
 * the decor view into an ARGB bitmap under native graphics, and writes it as a PNG named after the
 * activity class. The second screen comes from the splash's queued intent, so the first show()
 * call must run before the clock is advanced.
 */
package com.peldato.EG;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the phone's part. Resolves the launcher activity from the manifest, starts it,
 * lets the splash's 2 s pass, starts the activity the splash opened, and writes a PNG of each
 * screen under target/. Run with `mvn test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The intent is limited to this package, so the launcher activity comes from the manifest
		// and is not named in the test.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
		// resolveActivity only returns ActivityInfo, so the class name is set on the intent to
		// give show() a component to load.
		launcher.setClassName(app, info.activityInfo.name);

		Activity splash = show(launcher);
		// Advances the main looper clock by 2000 ms so the splash's delayed start runs.
		ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
		show(shadowOf(splash).getNextStartedActivity());
	}

	private static Activity show(Intent intent) throws Exception {
		// Loads the activity class by its component name; asSubclass throws ClassCastException if
		// that class is not an Activity.
		Class<? extends Activity> type =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Runs posted work, such as layout, before the view is drawn.
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		// Uses the decor view's laid-out size; Bitmap.createBitmap throws if the width or height
		// is zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// One file per activity simple name, overwritten on each run.
		File png = new File("target/screens/" + type.getSimpleName() + ".png").getAbsoluteFile();
		// The result of mkdirs is ignored; if the folder cannot be made, the FileOutputStream
		// fails instead.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(type.getName() + " -> " + png);
		return activity;
	}
}
