package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ovh.sauzanaprod.predictionfoot.MainActivity;
import ovh.sauzanaprod.predictionfoot.R;

/**
 * The start command (README): starts the stand-in servers, launches MainActivity under
 * Robolectric, runs the looper until the list has loaded, prints the texts the screen shows and
 * saves target/screenshot.png (and target/screenshot-launch.png with the side menu the app opens at
 * launch). Not a test (its name does not end in Test): run it with
 * mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-port-xhdpi")
public class AppLauncher {

	@BeforeClass
	public static void servers() {
		StubServers.start();
	}

	@Test
	public void launch() throws Exception {
		Robolectric.setupContentProvider(PicassoProvider.class);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		long end = System.currentTimeMillis() + 30000;
		View progress = activity.findViewById(R.id.progressLoading);
		// CompetitionLoader shows the bar while the page loads and hides it on a result or an error
		while (System.currentTimeMillis() < end && progress.getVisibility() == View.VISIBLE) run(200);
		run(3000); // images and late callbacks
		File dir = new File(System.getProperty("javax.net.ssl.trustStore", "target/x")).getParentFile();
		DrawerLayout drawer = find(activity.getWindow().getDecorView(), DrawerLayout.class);
		if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
			// the app opens its side menu at launch when rewards are on: keep that view, then close it
			report(activity, new File(dir, "screenshot-launch.png"));
			drawer.closeDrawer(GravityCompat.START, false);
			run(1000);
		}
		report(activity, new File(dir, "screenshot.png"));
	}

	/** Prints the texts every window shows and saves the screen (dialogs drawn over it) as a PNG. */
	static void report(MainActivity activity, File out) throws Exception {
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		StringBuilder texts = new StringBuilder();
		for (View w : windows) {
			texts.append("---- window ").append(w.getWidth()).append('x').append(w.getHeight()).append('\n');
			collect(w, texts);
		}
		System.out.println("==== texts on screen\n" + texts + "====");
		View decor = activity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		decor.draw(canvas);
		for (View w : windows) {
			if (w == decor || w.getWidth() == 0) continue;
			// other windows (dialogs, popups) drawn centred over a dim layer, as the device shows them
			canvas.drawColor(0x66000000);
			canvas.save();
			canvas.translate((bmp.getWidth() - w.getWidth()) / 2f, (bmp.getHeight() - w.getHeight()) / 2f);
			w.draw(canvas);
			canvas.restore();
		}
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("screenshot: " + out.getAbsolutePath() + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
	}

	static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) return t;
			}
		return null;
	}

	/** Runs the main looper (and its clock) for a while, letting background loads post their results. */
	static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	static void collect(View v, StringBuilder sb) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString().trim();
			if (!t.isEmpty()) sb.append(t.replace('\n', ' ')).append('\n');
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
