package net.cyrano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.cyrano.R;
import net.cyrano.util.ArraysUtil;
import net.cyrano.util.Assist;
import net.cyrano.util.Constant;
import net.cyrano.view.component.assort.AssortAdapter;
import net.cyrano.view.component.assort.AssortView;

/**
 * 选择城市：按字母分组的城市列表（GPS城市、热门城市在前），可输入文字筛选
 */
public class SelectCityActivity extends SwipeBackActivity implements View.OnClickListener {

	private ExpandableListView mExpandableListView;
	private AssortAdapter mAssortAdapter;
	private EditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_job_select_city);

		TextView textViewTitle = (TextView) findViewById(R.id.textview_title);
		textViewTitle.setText(R.string.title_activity_find_job_select_city);

		if (Assist.CITY_OF_LIST == null) {
			ArraysUtil.initCityOfList(this);
		}

		mAssortAdapter = new AssortAdapter(this, Assist.CITY_OF_LIST);
		mAssortAdapter.setSelectCityListener(new AssortAdapter.SelectCityListener() {
			@Override
			public void selectCityListener(String name) {
				returnCity(name);
			}
		});
		mExpandableListView = (ExpandableListView) findViewById(R.id.main_find_job_select_city_expandablelistview);
		mExpandableListView.setAdapter(mAssortAdapter);
		for (int i = 0; i < mAssortAdapter.getGroupCount(); i++) {
			mExpandableListView.expandGroup(i);
		}
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// 第0、1组为GPS和热门城市行，由其中的按钮选择
				if (groupPosition < 2) {
					return false;
				}
				returnCity((String) mAssortAdapter.getChild(groupPosition, childPosition));
				return true;
			}
		});

		AssortView assortView = (AssortView) findViewById(R.id.main_find_job_select_city_assortview);
		assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
			@Override
			public void onTouchAssort(String key) {
				int index = mAssortAdapter.indexOfKey(key);
				if (index != -1) {
					mExpandableListView.setSelectedGroup(index);
				}
			}
		});

		ListView listView = (ListView) findViewById(R.id.main_find_job_select_city_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				returnCity((String) parent.getItemAtPosition(position));
			}
		});

		mEditText = (EditText) findViewById(R.id.main_find_job_select_city_edittext);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				searchCity(s.toString().trim());
			}
		});
	}

	/**
	 * 在城市名中查找（不含GPS“1”、热门“@”标记行），有输入时显示查找结果
	 */
	private void searchCity(String text) {
		boolean isSearch = text.length() > 0;
		if (isSearch) {
			ArrayList<String> cityOfList = new ArrayList<String>();
			for (String city : Assist.CITY_OF_LIST) {
				if (!city.startsWith("1") && !city.startsWith("@") && city.contains(text)) {
					cityOfList.add(city);
				}
			}
			ListView listView = (ListView) findViewById(R.id.main_find_job_select_city_listview);
			listView.setAdapter(new ArrayAdapter<String>(this, R.layout.textview_item, cityOfList));
		}
		findViewById(R.id.main_find_job_select_city_relativelayout_search_city).setVisibility(isSearch ? View.VISIBLE : View.GONE);
		findViewById(R.id.main_find_job_select_city_relativelayout_all_city).setVisibility(isSearch ? View.GONE : View.VISIBLE);
	}

	private void returnCity(String city) {
		setResult(RESULT_OK, new Intent().putExtra(Constant.INTENT_CITY, city));
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.main_find_job_select_city_button_search:
			searchCity(mEditText.getText().toString().trim());
			break;
		}
	}
}
