/*
 * Fetches the newest system notice for the logged-in user as a short background task with no UI of
 * its own. The request asks for page one with a page size of two, and only the first entry's time
 * and content are kept. The listener is called only when the list held at least one entry;
 * otherwise nothing happens and no toast is shown.
 */
package net.cyrano.load;

import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.cyrano.util.Assist;
import net.cyrano.util.Constant;
import net.cyrano.util.HttpUtil;
import net.cyrano.util.LoadValueUtil;
import net.cyrano.util.TimeFormatUtil;
import net.cyrano.value.NoticeSystemListValue;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadNoticeSystemBrief extends AsyncTask<Void, Void, Void> {

    /**
     * Filled in place from the first entry and handed to the listener as is.
     */
    private NoticeSystemListValue mNoticeSystemListValue = new NoticeSystemListValue();

    /**
     * 数组的长度
     */
    private int length = -1;

    private final ILoadNoticeSystemListView iLoadNoticeSystemListView;

    public LoadNoticeSystemBrief(ILoadNoticeSystemListView iLoadNoticeSystemListView) {
        this.iLoadNoticeSystemListView = iLoadNoticeSystemListView;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Skips the request when no user or phone number is set. Length then stays at -1, so no
        // callback fires.
        if (Assist.USERVALUE != null && !Constant.isNull(Assist.USERVALUE.getPhoneNumber())) {

            try {
                int currentPage = 1;
                String noticeInfoList = HttpUtil.getText(
                        "http://www.jobhelper.example/mobile/getNoticeInfo?pageSize=2&currentPage=" + currentPage + "&phoneNumber=" + Assist.USERVALUE.getPhoneNumber());

                //总的数据
                JSONObject json = new JSONObject(noticeInfoList);
                // 总的list对象
                JSONArray noticeInfoListArray = json.getJSONArray("list");

                TimeFormatUtil.getDate();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                length = noticeInfoListArray.length();
                // Only index 0 is read; the second entry requested is ignored.
                if (length > 0) {
                    // The createDate milliseconds become a yyyy-MM-dd day before
                    // TimeFormatUtil.timeFormat formats it.
                    mNoticeSystemListValue.setTime(TimeFormatUtil.timeFormat(sdf.format(new Date(LoadValueUtil.ArrayToLongField(noticeInfoListArray, 0, "createDate")))));
                    mNoticeSystemListValue.setContent(LoadValueUtil.ArrayToField(noticeInfoListArray, 0, "content"));
                }

            } catch (Exception e) {
                // Failures are only logged. If one happens before the array is read, length stays
                // at -1.
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // A length of zero or below means no notice, so the listener is not called.
        if (length > 0 && iLoadNoticeSystemListView != null) {
            iLoadNoticeSystemListView.loadSuccess(mNoticeSystemListValue);
        }
    }

    /**
     * Separate from the same-named interface in LoadNoticeSystemListView; it reports only success.
     */
    public interface ILoadNoticeSystemListView {
        void loadSuccess(NoticeSystemListValue noticeSystemListValue);
    }
}
