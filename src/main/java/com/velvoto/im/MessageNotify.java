/*
 * Shows a notification list for the current user built from two server requests, one with
 * ACTION_VIEW_APPLYFOR and one with ACTION_VIEW_INVITE. Each successful response adds its records
 * to the shared data list and rebinds the list view. Opening the screen also sets the unread
 * message count to zero and broadcasts Constant.ACTION_MESSAGE.
 */
package com.velvoto.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.adapter.MessageNotifyAdapter;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.im.assist.Constant;
import com.velvoto.javabean.User_id;
import com.velvoto.other.BaseActivity;
import com.velvoto.utils.Resolve;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息通知
 */
@ContentView(R.layout.activity_notify_message)
public class MessageNotify extends BaseActivity {

    @ViewInject(R.id.notify_message_list)
    private ListView NotifyMessage;
    private MessageNotifyAdapter adapter;
    /**
     * Both callbacks add to this one list, so it ends up holding the records of both responses in
     * the order they arrive.
     */
    private List<Map<String,String>> data;
    private Resolve resolve=new Resolve();
    private Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBackBut();
        setTitleBarText("消息通知");
        data=new ArrayList<>();
        context=this;
        getMessageHttp();
        // The count is reset before the broadcast so that receivers of ACTION_MESSAGE read the
        // zeroed value.
        MyApplication.wrapData.setMessage(0);
        Intent intent=new Intent(Constant.ACTION_MESSAGE);
        sendBroadcast(intent);
    }

    private void getMessageHttp( ) {
        User_id uhttp=new User_id();
        uhttp.setUser_id(MyApplication.userData.getUser_id());
        HttpHelper http=new HttpHelper();
        http.setCallback(new HttpCallback(getApplicationContext()) {
            @Override
            public void onSuccess(JSONObject json) {
                // Only retNum "0" counts as success; optString returns an empty string for a
                // missing key, so other responses leave the list unchanged.
                if(json.optString("retNum").equals("0")){
                    try {
                        // addAll appends rather than replaces, so the first response's rows stay
                        // when the second arrives, and a new adapter is built over the whole list.
                        data.addAll(resolve.start(json.getJSONArray("retData")));
                        adapter=new MessageNotifyAdapter(data,context);
                        NotifyMessage.setAdapter(adapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        http.doHttp(ActionCode.ACTION_VIEW_APPLYFOR,uhttp);
        // The same helper gets a second callback before the invite request; both callbacks do the
        // same work.
        http.setCallback(new HttpCallback(getApplicationContext()) {
            @Override
            public void onSuccess(JSONObject json) {
                if(json.optString("retNum").equals("0")){
                    try {
                        data.addAll(resolve.start(json.getJSONArray("retData")));
                        adapter=new MessageNotifyAdapter(data,context);
                        NotifyMessage.setAdapter(adapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        http.doHttp(ActionCode.ACTION_VIEW_INVITE,uhttp);
    }
}
