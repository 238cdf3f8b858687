/*
 * Removes tags for a user by posting method -1 to the same addTag.htm endpoint SubscribeMethod
 * uses with method 1. appCode, userId and one tagList field per parsed tag complete the form, and
 * PushRequest handles sending and the result broadcast.
 */
package com.mivaro.cloud.push.pushservice.request;

import android.content.Context;
import android.util.Log;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.mivaro.cloud.push.pushservice.PushConfig;
import com.mivaro.cloud.push.pushservice.PushSettings;

/**
 * 批量移除tag
 */
public final class UnsubscribeMethod extends PushRequest {

    //批量移除 -1
    //批量添加 1
    private static String TAG2 = "Unsubscribe";

    /**
     * 批量移除tag
     *
     * @param ai      info
     * @param context 上下文
     * @param tags    tag字符串
     */
    public UnsubscribeMethod(final AppInfo ai, final Context context,
                             final String tags) {
        super(ai, context);

        this.tags = tags;
        String url = PushConfig.getPushUrl() + "/addTag.htm";
        setRequestUrl(url);
    }

    protected String tags;

    /**
     * 向list里添加rest服务需要的参数
     * @param list list
     */
    @Override
    protected void addParams(final List list) {

        // The URL matches SubscribeMethod's, so this -1 value is the only field that differs from
        // an add request.
        list.add(new BasicNameValuePair("method", "-1"));
        list.add(new BasicNameValuePair("appCode", info.appId));
        list.add(new BasicNameValuePair("userId", info.userId));

        // As in SubscribeMethod, ["a","b"] yields two tagList fields, and an unbracketed or empty
        // string sends none.
        String[] ts = TagUtils.parseTags(tags);
        if (ts != null) {
            for (int i = 0; i < ts.length; i++) {
                list.add(new BasicNameValuePair("tagList", ts[i]));
            }
        }
        if (PushSettings.isDebugMode()) {
            for (int i = 0; i < list.size(); i++) {
                Log.d(TAG2, "unsubscribe tags param is " + list.get(i).toString());
            }
        }
    }

}
