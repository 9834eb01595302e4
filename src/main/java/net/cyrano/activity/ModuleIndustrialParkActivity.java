/*
 * Lists the industrial parks of the city in Assist.SELECT_CITY and opens a park's job list when a
 * row is tapped. onCreate sets the title, installs the row-click listener and starts
 * LoadModuleIndustrialParkListView. Its callback stores the returned SparseArray, which the click
 * listener indexes by row position, and hands the same data to the adapter. A tap passes the
 * park's id and name as "INTENT_INDUSTRIAL_PARK_ID" and "INTENT_INDUSTRIAL_PARK_NAME", which
 * ModuleIndustrialParkDetailActivity reads.
 */
package net.cyrano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import net.cyrano.R;
import net.cyrano.load.LoadModuleIndustrialParkListView;
import net.cyrano.util.Assist;
import net.cyrano.value.IndustrialParkListValue;
import net.cyrano.view.adapter.IndustrialParkListViewAdapter;

public class ModuleIndustrialParkActivity extends SwipeBackActivity implements View.OnClickListener {

	private ListView mListView;
	/**
	 * Looked up by row position in the click listener, so its keys must match the adapter's row
	 * order.
	 */
	private SparseArray< IndustrialParkListValue > mIndustrialParkListValueOfList = null;
	private IndustrialParkListViewAdapter mListViewAdapter = null;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_module_industrial_park );

		final TextView
				textViewTitle = ( TextView ) findViewById( R.id.textview_title );
		textViewTitle.setText( R.string.title_activity_module_industrial_park );

		mListView = ( ListView ) findViewById( R.id.module_industrial_park_listview );
		mListView.setOnItemClickListener( new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick( AdapterView<?> parent , View view ,
					int position , long id ) {
				try{
					Intent intent = new Intent( ModuleIndustrialParkActivity.this , 
							ModuleIndustrialParkDetailActivity.class );
					IndustrialParkListValue 
							industrialParkListValue = mIndustrialParkListValueOfList.get( position );
					intent.putExtra( "INTENT_INDUSTRIAL_PARK_ID" , industrialParkListValue.getIndustrialParkId() );
					intent.putExtra( "INTENT_INDUSTRIAL_PARK_NAME" , industrialParkListValue.getIndustrialParkName() );
					startActivity( intent );
				}catch( NumberFormatException e ){
					e.printStackTrace();
				}
			}
			
		});
		new LoadModuleIndustrialParkListView( 
				this , 
				iLoadModuleIndustrialParkListView , 
				Assist.SELECT_CITY ).execute();
	}
	
	private final LoadModuleIndustrialParkListView.ILoadModuleIndustrialParkListView
			iLoadModuleIndustrialParkListView = new LoadModuleIndustrialParkListView.ILoadModuleIndustrialParkListView(){

		@Override
		public void updateListView( SparseArray<IndustrialParkListValue> industrialParkListValueOfList ) {
			mIndustrialParkListValueOfList = industrialParkListValueOfList;

			// The first result creates the adapter and later ones replace its data; in both cases
			// setAdapter is called again.
			if( mListViewAdapter == null ){
				mListViewAdapter = new IndustrialParkListViewAdapter( 
						ModuleIndustrialParkActivity.this , industrialParkListValueOfList );
			}else{
				mListViewAdapter.setData( industrialParkListValueOfList );
				mListViewAdapter.notifyDataSetChanged();
			}

			if( mListView != null ){
				mListView.setAdapter( mListViewAdapter );
			}

		}
		
	};
	
	@Override
	public void onClick( View v ) {
		int id = v.getId();
		switch( id ){

		case R.id.button_back:
			finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {

		// Views, adapter and data are released before super.onDestroy.
		if( mListView != null ){
			mListView.removeAllViewsInLayout();
			mListView = null;
		}

		if( mListViewAdapter != null ){
			mListViewAdapter.destroy();
			mListViewAdapter = null;
		}

		if( mIndustrialParkListValueOfList != null ){
			mIndustrialParkListValueOfList.clear();
			mIndustrialParkListValueOfList = null;
		}
		
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		// Returns true without inflating any menu, so no option items appear.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		return true;
	}

}
