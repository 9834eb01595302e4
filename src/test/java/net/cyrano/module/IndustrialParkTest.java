/*
 * Drives the industrial-park module under Robolectric against TestEnv's backend server. It covers
 * the park list, one park's paged company list, each company's expandable job list, and the
 * screens those jobs open. park31 is the shared path for the tests: it opens the module from the
 * main screen, waits for the park rows, taps the first park, and waits until the detail list holds
 * a company row past its header. The company list's row 0 is the pull-to-refresh header, so its
 * counts are written as 1 + n.
 */
package net.cyrano.module;

import static net.cyrano.module.Ui.list;
import static net.cyrano.module.Ui.pullUp;
import static net.cyrano.TestEnv.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.cyrano.R;
import net.cyrano.TestEnv;
import net.cyrano.activity.JobDetailActivity;
import net.cyrano.activity.ModuleIndustrialParkActivity;
import net.cyrano.activity.ModuleIndustrialParkDetailActivity;
import net.cyrano.activity.StraightInDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IndustrialParkTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.setUp();
	}

	/** The companies of park 31 as the park list opens them, after the first page has loaded. */
	static ModuleIndustrialParkDetailActivity park31(ModuleIndustrialParkActivity parks) throws Exception {
		ListView lv = parks.findViewById(R.id.module_industrial_park_listview);
		// The park list fills asynchronously, so a click before its first row is laid out would
		// find no item.
		TestEnv.waitFor(() -> lv.getChildCount() > 0);
		// No view is passed, so the screen's item listener has only position and id to work from.
		lv.performItemClick(null, 0, 0);
		ModuleIndustrialParkDetailActivity a = TestEnv.next(parks);
		// More than 1 means the first page has arrived, because row 0 is the header.
		TestEnv.waitFor(() -> list(a.findViewById(R.id.industrial_park_detail_listview)).getCount() > 1);
		return a;
	}

	@Test
	public void parksListCompaniesThatExpandPageAndOpenTheirJobs() throws Exception {
		ModuleIndustrialParkActivity parks = Ui.openModule(R.id.main_layout_module_industrial_park);
		ModuleIndustrialParkDetailActivity a = park31(parks);
		// The park list is a plain ListView with no header, so child 0 is the first park, the one
		// park31 opened.
		View park = ((ListView) parks.findViewById(R.id.module_industrial_park_listview)).getChildAt(0);
		assertEquals("龙华科技工业园", text(park, R.id.module_industrial_park_textiew_industrial_park_name));
		assertEquals("企业：32家", text(park, R.id.module_industrial_park_textiew_company_size));
		assertEquals("职位：80个", text(park, R.id.module_industrial_park_textiew_job_size));
		assertEquals("深圳 龙华区", text(park, R.id.module_industrial_park_textiew_location));
		// Only two parks come back, because the server returns only the parks whose city matches
		// the query.
		assertEquals(2, ((ListView) parks.findViewById(R.id.module_industrial_park_listview)).getCount());

		assertEquals("龙华科技工业园", text(a, R.id.textview_title));
		View ptr = a.findViewById(R.id.industrial_park_detail_listview);
		// The header plus the first page, which holds 30 of the park's 32 companies.
		assertEquals(1 + 30, list(ptr).getCount());
		View company = list(ptr).getChildAt(1);
		assertEquals("深圳市华鑫电子有限公司", text(company, R.id.module_industrial_park_detail_listview_item_textview_title));
		ListView jobs = company.findViewById(R.id.module_industrial_park_detail_listview_item_listview_item);
		View expand = company.findViewById(R.id.module_industrial_park_detail_listview_item_relativelayout_expand);
		// Collapsed, a company shows one job and the label counts the rest: 2 jobs give 还有1个职位.
		assertEquals("还有1个职位，点击展开", expanderText(company));
		expand.performClick();
		assertEquals("点击收起", expanderText(company));
		// Lets the inner list lay out both job rows before its children are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, jobs.getChildCount());
		jobs.performItemClick(null, 1, 1);
		Intent job = shadowOf(a).getNextStartedActivity();
		assertEquals(JobDetailActivity.class.getName(), job.getComponent().getClassName());
		assertEquals(10, job.getLongExtra("JOB_ID", 0));
		// Position 0 is the job tied to offer 502, which the server marks with a trainId, so the
		// straight-in detail opens instead of the job detail.
		jobs.performItemClick(null, 0, 0);
		Intent offer = shadowOf(a).getNextStartedActivity();
		assertEquals(StraightInDetailActivity.class.getName(), offer.getComponent().getClassName());
		assertEquals(502, offer.getLongExtra("STRAIGHT_IN_ID", 0));
		expand.performClick();
		assertEquals("还有1个职位，点击展开", expanderText(company));
		// Collapsing again leaves a single job in the inner adapter.
		assertEquals(1, jobs.getAdapter().getCount());

		// The second page brings the last 2 companies: with 30 per page, 32 rows give a totalPage
		// of (32 + 29) / 30 = 2.
		pullUp(ptr);
		TestEnv.waitFor(() -> list(ptr).getCount() == 1 + 32);
		// A pull past the last page loads nothing and only shows the no-more-data toast, so the
		// count stays at 33.
		pullUp(ptr);
		TestEnv.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1 + 32, list(ptr).getCount());
	}

	/**
	 * Joins the expander's prefix, job-number and suffix texts into the label the user reads, so
	 * one assertion covers both the collapsed count and the expanded wording.
	 */
	static String expanderText(View row) {
		return text(row, R.id.module_industrial_park_detail_listview_item_textview_expand_prefix)
				+ text(row, R.id.module_industrial_park_detail_listview_item_textview_expand_job_number)
				+ text(row, R.id.module_industrial_park_detail_listview_item_textview_expand_suffix);
	}

	/**
	 * Binds rows by hand through the adapter and hands a used row back as convertView, to check
	 * that expansion state follows the company rather than the recycled view.
	 */
	@Test
	public void expanderCountsFollowEachCompanyWhenItsRowIsReused() throws Exception {
		ModuleIndustrialParkDetailActivity a = park31(Ui.openModule(R.id.main_layout_module_industrial_park));
		ListView outer = list(a.findViewById(R.id.industrial_park_detail_listview));
		ListAdapter companies = outer.getAdapter();
		View row = companies.getView(1, null, outer);	// 深圳市华鑫电子有限公司, 2 jobs
		row.findViewById(R.id.module_industrial_park_detail_listview_item_relativelayout_expand).performClick();
		// This is found once, and because the row is reused, this inner list belongs to whichever
		// company the row was last bound to.
		ListView jobs = row.findViewById(R.id.module_industrial_park_detail_listview_item_listview_item);
		assertEquals(2, jobs.getAdapter().getCount());
		row = companies.getView(2, row, outer);		// 深圳市精诚精密五金有限公司, 3 jobs, collapsed
		assertEquals("还有2个职位，点击展开", expanderText(row));
		assertEquals(1, jobs.getAdapter().getCount());
		// Rebinding company 1 must bring back its expanded state and both of its jobs.
		row = companies.getView(1, row, outer);
		assertEquals("点击收起", expanderText(row));
		assertEquals(2, jobs.getAdapter().getCount());
	}

	/**
	 * Checks two failures: the first park load with the network down must show the failure toast,
	 * and a failed page pull must release the pull so that the next pull loads the page.
	 */
	@Test
	public void aFailedLoadIsToldAndAFailedPageEndsThePullAndComesOnTheNext() throws Exception {
		TestEnv.networkDown();
		TestEnv.start(ModuleIndustrialParkActivity.class);
		TestEnv.waitFor(() -> "加载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// Sends the app's HTTP calls to the backend server again, which brings the network back.
		TestEnv.server.useAsProxy();

		ModuleIndustrialParkDetailActivity a = park31(Ui.openModule(R.id.main_layout_module_industrial_park));
		Ui.pullUpFailsThenLoads(a.findViewById(R.id.industrial_park_detail_listview), 1 + 32);
	}
}
