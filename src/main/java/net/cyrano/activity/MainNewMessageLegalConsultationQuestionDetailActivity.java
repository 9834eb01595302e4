/*
 * Shows one legal-consultation question with its asker, up to three images, the lawyer's reply and
 * the comment thread, and lets a logged-in user post a comment. onCreate binds the views, reads
 * the "LegalConsultationId" extra and starts LoadLegalConsultationDetail. The loader's callback
 * stores the result, posts loadDataRunnable so loadData fills the views on the UI thread, and
 * hides the loading overlay 500 ms later. loadData records issueId from the asker's entry, and the
 * submit handler sends that id with PutLegalConsultationQuestionComment. The put's callback resets
 * the submit state and passes the returned comments to updateCommentList, the same method loadData
 * uses for the first list.
 */
package net.cyrano.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import net.cyrano.R;
import net.cyrano.load.LoadLegalConsultationDetail;
import net.cyrano.load.PutLegalConsultationQuestionComment;
import net.cyrano.util.Assist;
import net.cyrano.util.AsynImageLoader;
import net.cyrano.util.ColorUtil;
import net.cyrano.util.Constant;
import net.cyrano.util.PixelFormatUtils;
import net.cyrano.util.ScreenUtil;
import net.cyrano.util.ToastUtils;
import net.cyrano.value.LegalConsultationDetailValue;
import net.cyrano.value.LegalConsultationListValue;
import net.cyrano.view.adapter.LegalConsultListViewAdapter;
import net.cyrano.view.component.CircleImageView;

/**
 * 首页->消息->法律咨询->我的问题->问题详情
 */
public class MainNewMessageLegalConsultationQuestionDetailActivity
		extends
			SwipeBackActivity
		implements
			View.OnClickListener{
	
	private ListView
			mListViewComment;
	private EditText
			mEditTextComment;
	private Button
			mButtonSubmit;

	/**
	 * Stays 0 until loadData finds the asker's entry, so a comment submitted before the detail has
	 * loaded is sent with issue id 0.
	 */
	private long
			issueId = 0;	// 问题Id
	private LegalConsultListViewAdapter
			mLegalConsultListViewAdapter;
	
	/**
	 * Index-parallel with imageOfList: slot i shows imageOfList[i], and
	 * startActivityForTouchImageView reads both arrays with the same index.
	 */
	private ImageView[]
			imageViewOfList = null ;
	private String[]
			imageOfList = null;
	/**
	 * Set when a comment put starts and cleared in iUpdateCommentListInterface.update, so further
	 * taps only show a "loading" toast and never start a second put.
	 */
	private boolean
			isClickSubmit = false;
	/**
	 * Held as a field so onDestroy can cancel a load that is still running.
	 */
	private LoadLegalConsultationDetail
			mLoadLegalConsultationDetail = null;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_main_new_message_legal_consultation_question_detail );

		/**
		 * 显示加载loading
		 */
		mViewLoading = LayoutInflater.from( this ).inflate( 
				R.layout.loading , null );
		// The overlay covers the content until the timer in loadSuccess hides it; if the loader
		// returns null it is never hidden.
		addContentView( mViewLoading , Constant.L );

		mListViewComment = ( ListView ) findViewById( R.id.legal_consultation_question_detail_listview_comment );
		mButtonSubmit = ( Button ) findViewById( R.id.legal_consultation_question_detail_button_submit );
		mEditTextComment = ( EditText ) findViewById( R.id.legal_consultation_question_detail_edittext_question_comment );

		// The order of these ids fixes indices 0 to 2, which the onClick cases and the image loop
		// in loadData rely on.
		int[] resIdOfList = new int[]{
				R.id.legal_consultation_question_detail_imageview_1 ,
				R.id.legal_consultation_question_detail_imageview_2 ,
				R.id.legal_consultation_question_detail_imageview_3
		};
		int imageViewSize = resIdOfList.length;
		imageViewOfList = new ImageView[ imageViewSize ];
		for( int i = 0 ; i < imageViewSize ; i ++ ){
			imageViewOfList[ i ] = ( ImageView ) findViewById( resIdOfList[ i ] );
		}

		// Falls back to -1 when the extra is absent, and the loader still receives that value.
		final long legalConsultationId = getIntent().getLongExtra(
				"LegalConsultationId" , -1 );

		mLoadLegalConsultationDetail = new LoadLegalConsultationDetail( 
				legalConsultationId ,  
				iLoadLegalConsultationDetail );
		mLoadLegalConsultationDetail.execute();
		
	}
	
	private LegalConsultationDetailValue 
			mLegalConsultationDetailValue = null;
	/**
	 * A null result is ignored, leaving the overlay visible and the views empty. The view work is
	 * posted with runOnUiThread so it runs on the UI thread whichever thread calls loadSuccess.
	 */
	private final LoadLegalConsultationDetail.ILoadLegalConsultationDetail 
			iLoadLegalConsultationDetail = new LoadLegalConsultationDetail.ILoadLegalConsultationDetail(){

		@Override
		public void loadSuccess( final LegalConsultationDetailValue value ) {
			if( value != null ){
				mLegalConsultationDetailValue = value;
				runOnUiThread( loadDataRunnable );
				// With a 500 ms total and a 500 ms interval, onTick does nothing and onFinish
				// removes the overlay half a second after the data is posted; nulling the field
				// makes a second finish a no-op.
				new CountDownTimer( 500 , 500 ){
					@Override
					public void onTick( long millisUntilFinished ) {}
					@Override
					public void onFinish() {
						if( mViewLoading != null ){
							mViewLoading.setVisibility( View.GONE );
							mViewLoading = null;
						}
					}
				}.start();
			}
		}
		
	};
	private AsynImageLoader 
			mAsynImageLoader = new AsynImageLoader();
	private View
			mViewLoading = null;
	private Runnable 
			loadDataRunnable = new Runnable(){

		@Override
		public void run() {
			loadData();
		}
		
	};
	/**
	 * The suppression covers Html.fromHtml(String), used for the lawyer's reply.
	 */
	@SuppressWarnings( "deprecation" )
	private void loadData(){
		if( mLegalConsultationDetailValue != null ){

			// 40 dip converted to pixels, used as both width and height of the round avatar.
			final int dipToPx40 = PixelFormatUtils.formatDipToPx( this , 40 );

			final TextView
					textViewTitle = ( TextView ) findViewById( R.id.textview_title );
			textViewTitle.setText( R.string.title_activity_main_new_message_legal_consultation_question_detail );
			
			final TextView
					textViewIssueTitle = ( TextView ) findViewById( R.id.legal_consultation_question_detail_user_textview_tile );
			textViewIssueTitle.setText( mLegalConsultationDetailValue.getIssueTitle() );

			final LegalConsultationListValue 
					questionUserLegalConsultationListValue = mLegalConsultationDetailValue.getQuestionUserLegalConsultationListValue();
			if( questionUserLegalConsultationListValue != null ){
				// Saved for the submit handler, which passes it to
				// PutLegalConsultationQuestionComment.
				issueId = questionUserLegalConsultationListValue.getId();

				String image = questionUserLegalConsultationListValue.getImage();
				// Without an image URL nothing is loaded and the avatar keeps whatever the layout
				// gives it.
				if( Constant.isNotNull( image ) ){
					CircleImageView
							circleImageViewUserHeadPhoto = ( CircleImageView ) findViewById( R.id.legal_consultation_question_detail_user_circularimage_head_photo );
					mAsynImageLoader.showImageAsyn( circleImageViewUserHeadPhoto , 
							image , R.drawable.user_center_head_photo , dipToPx40 , dipToPx40 );
				}

				final TextView
						textViewUserName = ( TextView ) findViewById( R.id.legal_consultation_question_detail_user_textview_username );
				textViewUserName.setText( questionUserLegalConsultationListValue.getTitle() );

				final TextView
						textViewUserTime = ( TextView ) findViewById( R.id.legal_consultation_question_detail_user_textview_time );
				textViewUserTime.setText( questionUserLegalConsultationListValue.getTime() );

				final TextView
						textViewUserContent = ( TextView ) findViewById( R.id.legal_consultation_question_detail_user_textview_content );
				textViewUserContent.setText( questionUserLegalConsultationListValue.getContent() );
				
				// 显示问题的图片

				imageOfList = mLegalConsultationDetailValue.getImageOfList();

				// The image panel is shown only when the first entry is non-empty; later empty
				// entries are skipped one by one. Example: {"a", "", "c"} shows the panel and
				// loads views 0 and 2, leaving view 1 unloaded, while {"", "b"} keeps the whole
				// panel hidden.
				int size = imageOfList.length;
				if( size >= 1 && Constant.isNotNull( imageOfList[ 0 ] ) ){
					LinearLayout 
							linearLayoutImageOfList = ( LinearLayout ) findViewById( R.id.legal_consultation_question_detail_linearlayout_add_images );
					linearLayoutImageOfList.setVisibility( View.VISIBLE );
					String imageUrl = null;
					for( int i = 0 ; i < size && i < imageViewOfList.length ; i ++ ){
						imageUrl = imageOfList[ i ];
						if( Constant.isNotNull( imageUrl ) ){
							// The loop stops at the last of imageViewOfList's three views, so at most
							// three image URLs are shown. Screen width and height are passed
							// through the dip-to-pixel conversion as if they were dip values.
							mAsynImageLoader.showImageAsyn( imageViewOfList[ i ] , 
									imageUrl , R.drawable.logo_dark , PixelFormatUtils.formatDipToPx( this , ScreenUtil.getScreenWidth( this ) )
									, PixelFormatUtils.formatDipToPx( this , ScreenUtil.getScreenHeight( this )  ) );
						}
					}
				}
			}
			
			// 处理律师回复
			final LegalConsultationListValue
					questionLawyerLegalConsultationListValue = mLegalConsultationDetailValue.getQuestionLawyerLegalConsultationListValue();
			if( questionLawyerLegalConsultationListValue != null ){
				// 律师名称为空时视为尚无律师回复
				String lawyerTitle = questionLawyerLegalConsultationListValue.getTitle();
				if( Constant.isNotNull( lawyerTitle ) ){
					TextView
							textViewLawyerName = ( TextView ) findViewById( R.id.legal_consultation_question_detail_lawyer_textview_username );
					textViewLawyerName.setText( lawyerTitle );

					TextView
							textViewUserLawyerTime = ( TextView ) findViewById( R.id.legal_consultation_question_detail_lawyer_textview_time );
					textViewUserLawyerTime.setText( questionLawyerLegalConsultationListValue.getTime() );

					TextView
							textViewUserLawyerContent = ( TextView ) findViewById( R.id.legal_consultation_question_detail_lawyer_textview_content );
					// The reply content is parsed as HTML, so its markup renders as styled text;
					// the asker's content is shown as plain text.
					textViewUserLawyerContent.setText( Html.fromHtml( questionLawyerLegalConsultationListValue.getContent() ) );
				}else{
					/**
					 * 该问题没有律师回复
					 */
					RelativeLayout
							relativeLayoutLawyer = ( RelativeLayout ) findViewById( R.id.legal_consultation_question_detail_relativelayout_lawyer );
					relativeLayoutLawyer.setVisibility( View.GONE );

					LinearLayout
							linearLayoutComment = ( LinearLayout ) findViewById( R.id.legal_consultation_question_detail_linearlayout_comment );
					linearLayoutComment.setVisibility( View.GONE );
					
					ImageView
							imageViewUserAndLawyer = ( ImageView ) findViewById( R.id.legal_consultation_question_detail_hint_user_and_lawyer );
					imageViewUserAndLawyer.setVisibility( View.GONE );
				}
			}
			
			// The comment list is filled first and the scroll view is then brought back to the
			// top, so the screen opens on the question.
			updateCommentList( mLegalConsultationDetailValue.getCommentOfList() );
			ScrollView 
					scrollView = ( ScrollView ) findViewById( R.id.legal_consultation_question_detail_scrollView );
			scrollView.smoothScrollTo( 0 , 0 );
		}		
	}
	
	/**
	 * Copies the list into a SparseArray keyed by position 0 to n-1 for the adapter. The first
	 * non-empty list creates the adapter; later ones replace its data and notify it. A null or
	 * empty list changes nothing, so the comments already shown stay.
	 */
	private void updateCommentList( ArrayList<LegalConsultationListValue> tempCommentOfList ){
		// 加载评论,包括律师和用户自己的
		if( tempCommentOfList != null ){

			int size = tempCommentOfList.size();
			if( size > 0 ){

				SparseArray<LegalConsultationListValue>
						commentOfList = new SparseArray<LegalConsultationListValue>( size );

				for( int i = 0 ; i < tempCommentOfList.size() ; i ++ ){
					
					commentOfList.put( i , tempCommentOfList.get( i ) );
				}

				/**
				 * 显示评论内容
				 */
				if( mListViewComment != null ){
					if( mListViewComment.getAdapter() == null ){
						mLegalConsultListViewAdapter = new LegalConsultListViewAdapter( 
									this , commentOfList );
						if( mListViewComment != null ){
							mListViewComment.setAdapter( mLegalConsultListViewAdapter );
						}
					}else{
						mLegalConsultListViewAdapter.setData( commentOfList );
						mLegalConsultListViewAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	@Override
	public void onClick( View v ) {
		int id = v.getId();
		switch( id ){

			case R.id.button_back:
				finish();
				break;
			
			// View the Big Image
			case R.id.legal_consultation_question_detail_imageview_1:
				startActivityForTouchImageView( 0 );
				break;
			case R.id.legal_consultation_question_detail_imageview_2:
				startActivityForTouchImageView( 1 );
				break;
			case R.id.legal_consultation_question_detail_imageview_3:
				startActivityForTouchImageView( 2 );
				break;
				
			// Put Comment
			case R.id.legal_consultation_question_detail_button_submit:
				// Without a login, a toast is shown and RegisterActivity opens with
				// isSuccessToMainActivity false; no comment is sent.
				if( !Assist.isLogin ){
					ToastUtils.show( this , R.string.legal_consultation_textview_login_ask_question_hint );
					startActivity( new Intent( this , RegisterActivity.class )
							.putExtra("isSuccessToMainActivity", false) );
				}else{
					String comment = mEditTextComment.getText().toString();
					// Only an exactly empty string is rejected; text of spaces alone is still
					// sent.
					if( comment.equals( "" ) ){
						ToastUtils.show( this ,  R.string.legal_consultation_question_detail_edittext_question_comment_not_null );
					}else{

						if( isClickSubmit ){
							ToastUtils.show( this , R.string.legal_consultation_put_loading );
						}else{
							isClickSubmit = true;
							// The button turns grey while the put runs; update restores the main
							// color.
							mButtonSubmit.setBackgroundColor( ColorUtil.d3d3d3 );
							new PutLegalConsultationQuestionComment( 
									this ,
									iUpdateCommentListInterface ,
									issueId , comment ).execute();
						}
					}
				}
				break;
		}
	}
	private final PutLegalConsultationQuestionComment.IUpdateCommentListInterface
			iUpdateCommentListInterface = new PutLegalConsultationQuestionComment.IUpdateCommentListInterface(){

		@Override
		public void update( boolean isSuccess , ArrayList<LegalConsultationListValue> commentOfList ) {
			// 提交失败时保留输入的评论
			if( isSuccess ){
				mEditTextComment.setText( "" );
			}
			isClickSubmit = false;
			mButtonSubmit.setBackgroundColor( ColorUtil.Main );
			updateCommentList( commentOfList );
		}
		
	};
	
	/**
	 * Opens the full-screen viewer only when slot i has both a view and a non-empty URL. The
	 * bitmap is taken from the view's current drawable, cast to BitmapDrawable, and handed over
	 * through the static Assist.mBitmap rather than the intent; imageOfList is assigned only in
	 * loadData.
	 */
	private void startActivityForTouchImageView( int i ){
		if( imageViewOfList[ i ] != null && imageOfList.length > i 
				&& Constant.isNotNull( imageOfList[ i ] ) ){
			Assist.mBitmap = ( ( BitmapDrawable ) imageViewOfList[ i ].getDrawable() ).getBitmap();
			startActivity( new Intent( this , TouchImageViewActivity.class ) );
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// A detail load still running is cancelled, so it never fills the closed screen. The
		// loader is destroyed and cleared when the screen closes.
		mLoadLegalConsultationDetail.cancel( true );
		if( mAsynImageLoader != null ){
			mAsynImageLoader.destroy();
			mAsynImageLoader = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		// Returns true without inflating any menu, so the screen has no option items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		return true;
	}
	
}
