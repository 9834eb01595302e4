/*
 * Fetches one legal consultation issue by id and builds a LegalConsultationDetailValue in the
 * background from its title and images, the asker's question as a type 0 entry, the lawyer's
 * answer as a type 1 entry, and the comment list. Comment parsing has its own try, so a missing or
 * bad comment list leaves the question and answer in place. The callback fires on the UI thread
 * only when both entries read back non-null, and there is no failure callback.
 */
package net.cyrano.load;

import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.cyrano.util.Constant;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.LoadValueUtil;
import net.cyrano.value.LegalConsultationDetailValue;
import net.cyrano.value.LegalConsultationListValue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 加载法律顾问问答详情信息
 *  
 *
 */
public class LoadLegalConsultationDetail extends AsyncTask<Void, Void, Void>{

	private final ILoadLegalConsultationDetail iLoadLegalConsultationDetail;
	private long mIssueId;
	/**
	 * Created up front, so onPostExecute can call its getters even when parsing fails early.
	 */
	private LegalConsultationDetailValue legalConsultationDetailValue = new LegalConsultationDetailValue();
	
	public LoadLegalConsultationDetail(long issueId,
			ILoadLegalConsultationDetail iLoadLegalConsultationDetail) {
		this.mIssueId = issueId;
		this.iLoadLegalConsultationDetail = iLoadLegalConsultationDetail;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// 转换时间格式模板
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String json = HttpUtil.getText(new StringBuilder("http://www.workhelp.example/").append("mobile/userIssueDetail?issueId=").append(mIssueId).toString());
			// 将json转换成JSONObject对象
			JSONObject obj = new JSONObject(json);
			// 获取详情问题主题
			legalConsultationDetailValue.setIssueTitle(obj.getString("issueTitle"));
			// 获取图片
			legalConsultationDetailValue.setImageOfList(obj.getString("imagePaths").split(";"));
			
			// 获取详情问题
			LegalConsultationListValue questionUserLegalConsultationListValue = new LegalConsultationListValue();
			// 获取问题时间
			String createDate = obj.getString("createDate");
			// createDate is a string of epoch milliseconds. A value failing Constant.isNotNull
			// leaves the time unset, while a non-numeric one throws in Long.valueOf and stops the
			// rest of the parse.
			if(Constant.isNotNull(createDate)){
				questionUserLegalConsultationListValue.setTime(sdf.format(new Date(Long.valueOf(createDate))));
			}
			// 获取问题Id
			questionUserLegalConsultationListValue.setId(mIssueId);
			// 获取问题标题
			questionUserLegalConsultationListValue.setTitle(obj.getString("userName"));
			// 获取问题内容
			questionUserLegalConsultationListValue.setContent(obj.getString("content"));
			// 设置问题类型
			questionUserLegalConsultationListValue.setType(0);
			// 设置图片地址
			questionUserLegalConsultationListValue.setImage(obj.getString("userImg"));
			// 给详情问题部分赋值
			legalConsultationDetailValue.setQuestionUserLegalConsultationListValue(questionUserLegalConsultationListValue);
			
			// 获取回答
			LegalConsultationListValue questionLawyerLegalConsultationListValue = new LegalConsultationListValue();
			// 获取回答时间
			String lawyerDate = obj.getString("lawyerDate");
			// The answer time uses the same conversion and the same rule as createDate.
			if(Constant.isNotNull(lawyerDate)){
				questionLawyerLegalConsultationListValue.setTime(sdf.format(new Date(Long.valueOf(lawyerDate))));
			}
			// 获取回答者姓名
			questionLawyerLegalConsultationListValue.setTitle(obj.getString("lawyerNum"));
			// 获取回答
			questionLawyerLegalConsultationListValue.setContent(obj.getString("lawyerContent"));
			// 设置问题类型
			questionLawyerLegalConsultationListValue.setType(1);
			// 给详情问题部分赋值
			legalConsultationDetailValue.setQuestionLawyerLegalConsultationListValue(questionLawyerLegalConsultationListValue);
			
			// Failures from here on are caught locally. A missing list key leaves the comment list
			// unset but keeps the question and answer.
			try{
			// 获取所有评论
				JSONArray array = obj.getJSONArray("list");
				// 获取数组长度
				int length = 0;
				if(array != null){
					length = array.length();
				}
				// Sized to the comment count; a zero-length array still sets an empty list on the
				// detail value.
				ArrayList<LegalConsultationListValue> commentOfList = new ArrayList<LegalConsultationListValue>(length);
				for(int i = 0 ; i < length ; i++){
					// Unlike the question and the answer, each comment takes its type from its
					// userType field.
					LegalConsultationListValue legalConsultationListValue = new LegalConsultationListValue();
					// 设置User类型
					legalConsultationListValue.setType(LoadValueUtil.ArrayToIntField(array, i, "userType"));
					// 获取评论者姓名
					legalConsultationListValue.setTitle(LoadValueUtil.ArrayToField(array, i, "commenter"));
					// 获取评论时间
					legalConsultationListValue.setTime(sdf.format(new Date(LoadValueUtil.ArrayToLongField(array, i, "commentDate"))));
					// 获取评论内容
					legalConsultationListValue.setContent(LoadValueUtil.ArrayToField(array, i, "commentContent"));
					// 获取头像
					legalConsultationListValue.setImage(LoadValueUtil.ArrayToField(array, i, "userImg"));
					// 增加到列表
					commentOfList.add(legalConsultationListValue);
				}
			
				// 设置所有评论
				legalConsultationDetailValue.setCommentOfList(commentOfList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Delivery needs the question entry, the answer entry and a callback. The comment list is
		// not checked, so it may be absent when delivered.
		if(legalConsultationDetailValue != null 
				&& legalConsultationDetailValue.getQuestionUserLegalConsultationListValue() != null
				&& legalConsultationDetailValue.getQuestionLawyerLegalConsultationListValue() != null
				&& iLoadLegalConsultationDetail != null){
			// 通知UI更新
			iLoadLegalConsultationDetail.loadSuccess(legalConsultationDetailValue);
		}
	}
	
	public interface ILoadLegalConsultationDetail{
		/**
		 * Runs on the UI thread with the value built in doInBackground.
		 */
		public void loadSuccess(LegalConsultationDetailValue detailValue);
	}

}
