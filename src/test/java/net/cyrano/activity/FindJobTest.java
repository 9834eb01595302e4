package net.cyrano.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cyrano.R;
import net.cyrano.TestEnv;
import net.cyrano.view.component.assort.AssortAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindJobTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.setUp();
	}

	static List<String> cities(ExpandableListView list, int group) {
		List<String> names = new ArrayList<String>();
		for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(group); c++) {
			names.add((String) list.getExpandableListAdapter().getChild(group, c));
		}
		return names;
	}

	@Test
	public void cityListPutsGpsAndHotCitiesFirstThenGroupsByPinyinInitialAndSearchSkipsTheMarkers() {
		SelectCityActivity a = TestEnv.start(SelectCityActivity.class);
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.main_find_job_select_city_expandablelistview);
		AssortAdapter adapter = (AssortAdapter) list.getExpandableListAdapter();
		assertEquals(0, adapter.indexOfKey("#"));
		assertEquals(1, adapter.indexOfKey("?"));
		View gps = adapter.getChildView(0, 0, true, null, list), hot = adapter.getChildView(1, 0, true, null, list);
		assertEquals("深圳", ((Button) gps.findViewById(R.id.assort_listview_gps_item_button)).getText().toString());
		assertEquals("深圳", ((Button) hot.findViewById(R.id.assort_listview_gps_item_button_1_1)).getText().toString());
		assertEquals("成都", ((Button) hot.findViewById(R.id.assort_listview_gps_item_button_4_3)).getText().toString());
		String last = "";
		for (int g = 2; g < adapter.getGroupCount(); g++) {
			assertTrue(list.isGroupExpanded(g));
			String letter = ((TextView) adapter.getGroupView(g, true, null, list)).getText().toString();
			assertTrue(letter.matches("[A-Z]") && letter.compareTo(last) > 0);
			last = letter;
		}
		assertTrue(cities(list, adapter.indexOfKey("B")).contains("北京"));
		List<String> s = cities(list, adapter.indexOfKey("S"));
		assertTrue(s.indexOf("上海") < s.indexOf("深圳") && s.indexOf("深圳") < s.indexOf("苏州"));

		((EditText) a.findViewById(R.id.main_find_job_select_city_edittext)).setText("州");
		assertEquals(View.GONE, a.findViewById(R.id.main_find_job_select_city_relativelayout_all_city).getVisibility());
		ListView found = (ListView) a.findViewById(R.id.main_find_job_select_city_listview);
		assertTrue(found.getCount() > 10);
		for (int i = 0; i < found.getCount(); i++) {
			String city = (String) found.getItemAtPosition(i);
			assertTrue(city.contains("州") && !city.startsWith("@"));
		}
		int guangzhou = 0;
		while (!found.getItemAtPosition(guangzhou).equals("广州")) {
			guangzhou++;
		}
		found.performItemClick(null, guangzhou, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("广州", shadowOf(a).getResultIntent().getStringExtra("INTENT_CITY"));
	}
}
