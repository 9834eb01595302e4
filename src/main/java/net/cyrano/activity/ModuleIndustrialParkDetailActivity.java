/*
 * Shows the jobs of one industrial park, grouped by company, in a list that can be pulled at both
 * ends. The park id and name come from the extras set by ModuleIndustrialParkActivity. Pulling
 * down starts a fresh load with only the park id; pulling up passes the current company and job
 * arrays plus currentPage and totalPage so the loader can continue from them. The loader's
 * callback stores whatever it returns, creates or updates the adapter, ends the refresh animation,
 * and can drop the adapter so the next result builds a new one.
 */
package net.cyrano.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.cyrano.R;
import net.cyrano.load.LoadModuleIndustrialParkDetailListView;
import net.cyrano.value.JobListValue;
import net.cyrano.view.adapter.IndustrialParkDetailListViewAdapter;

public class ModuleIndustrialParkDetailActivity extends SwipeBackActivity implements View.OnClickListener {

	private PullToRefreshListView
			mPullToRefreshListView;
	/**
	 * The "-1" default is replaced in onCreate by the extra, which is null if the extra is absent.
	 */
	private CharSequence
			mIndustrialParkId = "-1";
	/**
	 * Company titles and, in mJobListValueOfList, each company's jobs; both are passed back to the
	 * loader on a footer pull.
	 */
	private SparseArray<CharSequence>
			mCompanyTitleOfList;
	private SparseArray<SparseArray<JobListValue>>
			mJobListValueOfList;
	private IndustrialParkDetailListViewAdapter
			mIndustrialParkDetailListViewAdapter = null;
	/**
	 * Both page counters stay -1 until the first callback and are sent with every footer pull.
	 */
	private int
			currentPage = -1;
	private int
			totalPage = -1;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_module_industrial_park_detail );

		mIndustrialParkId = getIntent().getCharSequenceExtra( "INTENT_INDUSTRIAL_PARK_ID" );

		final TextView
				textViewTitle = ( TextView ) findViewById( R.id.textview_title );
		textViewTitle.setText( getIntent().getCharSequenceExtra( "INTENT_INDUSTRIAL_PARK_NAME" ) );

		mPullToRefreshListView = ( PullToRefreshListView ) findViewById( R.id.industrial_park_detail_listview );
		// BOTH enables the header and the footer pull; onRefresh tells them apart by which one is
		// shown.
		mPullToRefreshListView.setMode( PullToRefreshBase.Mode.BOTH );
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
		    @Override
		    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if( mPullToRefreshListView.isHeaderShown() ){
					// A header pull reloads from scratch, with no page state.
					loadIndustrialParkDetailListView();
				}else if( mPullToRefreshListView.isFooterShown() ){
					// A footer pull hands over the existing arrays and page counters, which the
					// short constructor in loadIndustrialParkDetailListView never passes.
					new LoadModuleIndustrialParkDetailListView( 
							ModuleIndustrialParkDetailActivity.this , 
							iLoadIndustrialParkDetailListView , 
							mIndustrialParkId , 
							mCompanyTitleOfList , 
							mJobListValueOfList ,
							currentPage ,
							totalPage ).execute();
				}
		    }
		});
		loadIndustrialParkDetailListView();
	}
	
	private void loadIndustrialParkDetailListView(){
		new LoadModuleIndustrialParkDetailListView( 
				this , 
				iLoadIndustrialParkDetailListView , 
				mIndustrialParkId ).execute();
	}
	
	private final LoadModuleIndustrialParkDetailListView.ILoadIndustrialParkDetailListView
			iLoadIndustrialParkDetailListView = new LoadModuleIndustrialParkDetailListView.ILoadIndustrialParkDetailListView(){

		@Override
		public void updateListView(
				SparseArray<CharSequence> companyTitleOfList ,
				SparseArray<SparseArray<JobListValue>> jobListValueOfList ,
				int currentPage , int totalPage ) {
			// The activity's fields take the values from every result, so the next footer pull
			// uses them.
			mCompanyTitleOfList = companyTitleOfList;
			mJobListValueOfList = jobListValueOfList;
			ModuleIndustrialParkDetailActivity.this.currentPage = currentPage;
			ModuleIndustrialParkDetailActivity.this.totalPage = totalPage;

			// After clearListView has set the adapter to null, the next result creates a new
			// adapter instead of updating the old one.
			if( mIndustrialParkDetailListViewAdapter == null ){
				mIndustrialParkDetailListViewAdapter = 
						new IndustrialParkDetailListViewAdapter( 
								ModuleIndustrialParkDetailActivity.this , 
								companyTitleOfList , 
								jobListValueOfList );
				if( mPullToRefreshListView != null ){
					mPullToRefreshListView.setAdapter( mIndustrialParkDetailListViewAdapter );
				}
			}else{
				mIndustrialParkDetailListViewAdapter.setData( 
						companyTitleOfList , jobListValueOfList );
				mIndustrialParkDetailListViewAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void PullToRefreshListViewOnRefreshComplete() {

			if( mPullToRefreshListView != null ){
				// Ends the pull animation of whichever end started the refresh.
				mPullToRefreshListView.onRefreshComplete();
			}
		}

		@Override
		public void clearListView() {
			// The adapter is dropped and detached, so the next updateListView builds it anew.
			mIndustrialParkDetailListViewAdapter = null;
			if( mPullToRefreshListView != null ){
				mPullToRefreshListView.setAdapter( null );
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

		// The arrays are cleared and all references dropped before super.onDestroy runs.
		if( mPullToRefreshListView != null ){
			mPullToRefreshListView.removeAllViews();
		}
		mPullToRefreshListView = null;

		if( mCompanyTitleOfList != null ){
			mCompanyTitleOfList.clear();
		}
		mCompanyTitleOfList = null;

		if( mJobListValueOfList != null ){
			mJobListValueOfList.clear();
		}
		mJobListValueOfList = null;

		mIndustrialParkDetailListViewAdapter = null;
		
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
