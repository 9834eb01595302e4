/*
 * Groups a list of city names by initial letter and shows them in an expandable list, with
 * location and hot-city rows drawn as buttons and the rest as plain text. The constructor fills an
 * AssortHashList and sorts it once, and every adapter callback then reads groups and children from
 * it by position. Group headers show the key of each group, and button clicks pass the button text
 * to an optional SelectCityListener.
 */
package net.cyrano.view.component.assort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import net.cyrano.R;

public class AssortAdapter extends BaseExpandableListAdapter {

	/**
	 * Callback fired with the text of whichever location or hot-city button was clicked.
	 */
	public interface SelectCityListener {
		void selectCityListener(String name);
	}

	private AssortHashList assortHashList;
	private LayoutInflater inflater;

	private final Context mContext;
	private SelectCityListener selectCityListener;

	/**
	 * A null list leaves the structure empty, so the adapter reports zero groups.
	 */
	public AssortAdapter(Context context, List<String> sortList) {
		inflater = LayoutInflater.from(context);
		assortHashList = new AssortHashList();
		if (sortList != null) {
			for (String string : sortList) {
				assortHashList.add(string);
			}
		}
		// Sorting after all adds fixes group and child order; every position used by the callbacks
		// below refers to this sorted order.
		assortHashList.sortKeyComparator(new LanguageComparator_CN_EN());
		mContext = context;
	}

	/**
	 * Returns the group position of a key, or -1 when no entry produced that key.
	 */
	public int indexOfKey(String s) {
		return assortHashList.indexOfKey(s);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return assortHashList.getValueIndex(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public SelectCityListener getSelectCityListener() {
		return selectCityListener;
	}

	public void setSelectCityListener(SelectCityListener listener) {
		this.selectCityListener = listener;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		String str = assortHashList.getValueIndex(groupPosition, childPosition);
		// convertView is not reused here; each call inflates a new row.
		View view;
		// The layout is picked by group position, not by key: whatever group sorts first gets the
		// single button, the second gets the twelve-button grid.
		switch (groupPosition) {
			case 0:
				// gps
				view = inflater.inflate(R.layout.assort_listview_gps_item, null);
				Button bt = (Button) view.findViewById(R.id.assort_listview_gps_item_button);
				// Drops the entry's first character before showing it; str itself keeps the full
				// text for the tag below.
				bt.setText(str.substring(1));
				bt.setOnClickListener(onClickListener);
				break;
			case 1:
				// hot
				view = inflater.inflate(R.layout.assort_listview_hot_item, null);
				str = str.substring(1);
				// The hot entry is one string holding names separated by "、"; for example, a
				// leading character followed by twelve names gives twelve parts, one per button.
				String[] cityOfList = str.split("、");
				// With fewer than twelve parts the buttons keep their layout defaults; parts past
				// the twelfth are ignored.
				if (cityOfList.length >= 12) {
					int[] id = { R.id.assort_listview_gps_item_button_1_1, R.id.assort_listview_gps_item_button_1_2,
							R.id.assort_listview_gps_item_button_1_3, R.id.assort_listview_gps_item_button_2_1,
							R.id.assort_listview_gps_item_button_2_2, R.id.assort_listview_gps_item_button_2_3,
							R.id.assort_listview_gps_item_button_3_1, R.id.assort_listview_gps_item_button_3_2,
							R.id.assort_listview_gps_item_button_3_3, R.id.assort_listview_gps_item_button_4_1,
							R.id.assort_listview_gps_item_button_4_2, R.id.assort_listview_gps_item_button_4_3 };
					for (int i = 0; i < 12; i++) {
						Button buttonHotCity = (Button) view.findViewById(id[i]);
						buttonHotCity.setText(cityOfList[i]);
						buttonHotCity.setOnClickListener(onClickListener);
					}
				}
				break;
			default:
				view = inflater.inflate(R.layout.assort_listview_item, null);
				TextView tv = (TextView) view.findViewById(R.id.assort_listview_item_textview);
				tv.setText(str);
				break;
		}
		// Rows are tagged with their text, while group headers carry "GroupView" under the same
		// id.
		view.setTag(R.id.assort_listview_item_textview, str);
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Never zero, since a group is only created together with its first entry.
		return assortHashList.getValueListIndex(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return assortHashList.getValueListIndex(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return assortHashList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.assort_listview_group_item, null);
			convertView.setClickable(true);
		}
		CharSequence str;
		// All entries in a group share one key, so the first child's key names the group.
		switch (assortHashList.getKey(assortHashList.getValueIndex(groupPosition, 0)).charAt(0)) {
			case 'A':
				str = "A";
				break;
			case 'B':
				str = "B";
				break;
			case 'C':
				str = "C";
				break;
			case 'D':
				str = "D";
				break;
			case 'E':
				str = "E";
				break;
			case 'F':
				str = "F";
				break;
			case 'G':
				str = "G";
				break;
			case 'H':
				str = "H";
				break;
			case 'I':
				str = "I";
				break;
			case 'J':
				str = "J";
				break;
			case 'K':
				str = "K";
				break;
			case 'L':
				str = "L";
				break;
			case 'M':
				str = "M";
				break;
			case 'N':
				str = "N";
				break;
			case 'O':
				str = "O";
				break;
			case 'P':
				str = "P";
				break;
			case 'Q':
				str = "Q";
				break;
			case 'R':
				str = "R";
				break;
			case 'S':
				str = "S";
				break;
			case 'T':
				str = "T";
				break;
			case 'U':
				str = "U";
				break;
			case 'V':
				str = "V";
				break;
			case 'W':
				str = "W";
				break;
			case 'X':
				str = "X";
				break;
			case 'Y':
				str = "Y";
				break;
			case 'Z':
				str = "Z";
				break;
			// '#' marks entries whose first character is neither a letter nor a Chinese character.
			case '#':
				str = mContext.getText(R.string.gps_city);
				break;
			// Any other key, such as the "?" that AssortHashList gives to '@', shows the hot-city
			// label.
			default:
				str = mContext.getText(R.string.hot_city);
				break;
		}
		TextView tv = (TextView) convertView.findViewById(R.id.assort_listview_group_item_textview);
		tv.setText(str);

		convertView.setTag(R.id.assort_listview_item_textview, "GroupView");
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Reads selectCityListener at click time, so a listener set after the rows were built still
	 * gets clicks.
	 */
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Button button = (Button) v;
			if (selectCityListener != null) {
				selectCityListener.selectCityListener(button.getText().toString());
			}
		}
	};

}
