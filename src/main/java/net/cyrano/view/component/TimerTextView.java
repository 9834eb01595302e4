/*
 * Shows a day, hour, minute and second countdown that ticks once a second on the view's own
 * message queue. setData loads the four values and a format string resource, and beginRun starts
 * the loop. Each tick subtracts one second and formats the text; once the days drop below zero, an
 * end text replaces it and the loop stops.
 */
package net.cyrano.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import net.cyrano.R;

public class TimerTextView extends TextView implements Runnable {


    private long mDay;
    private long mHour;
    private long mMin;
    private long mSecond;

    private String strCountDownFormat = "";

    private boolean run = false;

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setStrFormat(int mId) {
        strCountDownFormat = getResources().getString(mId);
    }

    /**
     * times needs at least four values, in the order days, hours, minutes, seconds.
     */
    private void setTimes(long[] times) {

        mDay = times[0];
        mHour = times[1];
        mMin = times[2];
        mSecond = times[3];
    }

    public final void setData(long[] times, int mId) {

        setTimes(times);

        setStrFormat(mId);
    }

    /**
     * Borrows down the chain: 1 day 0:00:00 becomes 0 days 23:59:59, with seconds and minutes
     * wrapping to 59 and hours to 23.
     */
    private void ComputeTime() {

        mSecond--;
        if (mSecond < 0) {
            mMin--;
            mSecond = 59;
            if (mMin < 0) {
                mMin = 59;
                mHour--;
                if (mHour < 0) {
                    mHour = 23;
                    mDay--;
                }
            }
        }
    }

    public final boolean isRun() {

        return run;
    }

    public final void beginRun() {

        run = true;

        // Calls run directly, so the first tick and its one-second decrement happen at once rather
        // than after a second.
        run();
    }

    public final void stopRun() {
        // Clears the flag and drops the scheduled tick, so a beginRun that follows starts the only loop.
        run = false;
        removeCallbacks(this);
    }

    @Override
    public void run() {
        // 标示已经启动
        if (run) {
            // 重新计算时间
            ComputeTime();
            if (mDay >= 0L) {
                // 天时分秒
                String timeFormat = String.format(strCountDownFormat, mDay, mHour, mMin, mSecond);
                setText(timeFormat);
            } else {
                setText(R.string.main_straight_in_listview_item_count_down_end);
                // The tick posted after this still fires once, finds the flag off and removes
                // itself.
                run = false;
            }
            // 放入循环队列,1000ms实现一次刷新
            postDelayed(this, 1000);
        } else {
            // 停止刷新，将其移除循环队列
            removeCallbacks(this);
        }
    }
}
