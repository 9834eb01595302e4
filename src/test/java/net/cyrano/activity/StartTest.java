package net.cyrano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import net.cyrano.R;
import net.cyrano.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.setUp();
	}

	@Test
	public void firstStartShowsTheGuideWhoseLastPageEntersTheApp() throws Exception {
		SplashScreenActivity splash = TestEnv.start(SplashScreenActivity.class);
		FirstOpenActivity guide = TestEnv.next(splash);
		assertTrue(splash.isFinishing());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.first_open_viewpager);
		View enter = guide.findViewById(R.id.first_open_button);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.INVISIBLE, enter.getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}
}
