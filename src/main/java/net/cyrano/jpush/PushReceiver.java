package net.cyrano.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

import cn.jpush.android.api.JPushInterface;

import net.cyrano.activity.MainNewMessageLegalConsultationQuestionDetailActivity;
import net.cyrano.activity.NoticeSystemActivity;
import net.cyrano.util.NotificationUtil;
import net.cyrano.util.SharedPreferencesUtil;

/**
 * 接收JPush自定义消息：消息内容为JSON数组，
 * 带legalConsultationId的是律师回复，打开该问题；其余为系统通知，打开系统通知并标记新消息
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Iterator<JSONNotificationLegalConsultationValue> values = JSONUtil
				.parseJSONNotificationLegalConsultation(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
		while (values != null && values.hasNext()) {
			JSONNotificationLegalConsultationValue value = values.next();
			if (value.getLegalConsultationId() > 0) {
				NotificationUtil.showNotification(context, MainNewMessageLegalConsultationQuestionDetailActivity.class,
						value.getContent(), "LegalConsultationId", value.getLegalConsultationId());
			} else {
				NotificationUtil.showNotification(context, NoticeSystemActivity.class, value.getContent());
				SharedPreferencesUtil.setNewMessage(context, true);
				SharedPreferencesUtil.setNoticeInterview(context, true);
			}
		}
	}
}
