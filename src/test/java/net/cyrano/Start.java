package net.cyrano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import net.cyrano.activity.FirstOpenActivity;
import net.cyrano.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README), not part of the test run:
 * {@code mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false}. Starts the backend replacement
 * as the app's proxy and the device in Shenzhen (TestEnv), starts the manifest's launcher activity, follows the
 * activities it starts to the main screen (tapping through the guide on a first start), lets the first job list
 * load, prints the texts the screen shows and saves a picture of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		TestEnv.setUp();
		System.out.println("backend on port " + TestEnv.server.getPort());
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The first screen comes from the manifest's launcher intent, not from a fixed class.
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Each pass takes the activity that the current one started, until the main screen is
		// reached.
		while (!(activity instanceof MainActivity)) {
			System.out.println("screen: " + activity.getClass().getSimpleName());
			if (activity instanceof FirstOpenActivity) {
				ViewPager pager = (ViewPager) activity.findViewById(R.id.first_open_viewpager);
				// The guide is moved to its last page before its button is tapped.
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				activity.findViewById(R.id.first_open_button).performClick();
			}
			// This copy is needed because the lambda cannot capture activity, which is reassigned
			// below.
			final Activity from = activity;
			// The next start may come only after background work, so the main looper is run until
			// it appears.
			TestEnv.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
			activity = TestEnv.next(activity);
		}
		System.out.println("screen: " + activity.getClass().getSimpleName());
		// The ListView is the first child of the pull-to-refresh view.
		final ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.main_find_job_pulltorefresh_listview)).getChildAt(0);
		// The adapter also counts three fixed rows (pull header, banner, module row), so more than
		// 3 means at least one job row.
		TestEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		View decor = activity.getWindow().getDecorView();
		// This waits for the rows to be laid out as well, so the picture shows them and not only
		// the data.
		TestEnv.waitFor(() -> list.getChildCount() > 3);
		print(decor);
		// The picture takes the decor view's laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + png.getAbsolutePath());
	}

	/** The texts of the shown views, top to bottom as laid out in the view tree. */
	private static void print(View view) {
		// A hidden view is skipped together with its whole subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.length() > 0) {
				System.out.println("  " + text.getText());
			} else if (view instanceof EditText && text.getHint() != null) {
				System.out.println("  [" + text.getHint() + "]");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
