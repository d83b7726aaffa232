/*
 * Lets the user search groups by name and act on the results. The search button sends the typed
 * name and the user id; a successful reply replaces the shared data list and binds a new inner
 * adapter. The adapter reads that outer list directly, so rows, row clicks and join buttons all
 * index the latest result. Tapping a row opens ChatActivity for that group, and a row's button
 * sends a join request while a progress dialog is shown.
 */
package com.velvoto.im;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.javabean.ApplyforGroupHttp;
import com.velvoto.javabean.SearchGroupHttp;
import com.velvoto.other.BaseActivity;
import com.velvoto.utils.Resolve;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索群组
 */
@ContentView(R.layout.activity_search_group)
public class SearchGroupList extends BaseActivity {
    /**
     * Each successful search replaces this whole list; it starts empty in onCreate, so the list
     * view is empty before any search.
     */
    private List<Map<String, String>> data;
    private Resolve resolve = new Resolve();
    @ViewInject(R.id.edit_group)
    private EditText EditGroup;//群名称

    @ViewInject(R.id.add_group_list)
    private ListView addGroupList;
    SearchGroupAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = new ArrayList<>();
        setTitleBarText("搜索群组");
        initTitleBackBut();
    }

    /**
     * Bound by xUtils; position indexes data, and the row's usergroup_id is passed to ChatActivity
     * as the "userId" extra.
     */
    @Event(value = R.id.add_group_list, type = AdapterView.OnItemClickListener.class)
    private void joinGroupEvent(AdapterView<?> parent, View view,
                                int position, long id) {
        Intent intent;
            intent = new Intent(SearchGroupList.this,
                    ChatActivity.class);

        intent.putExtra("userId",
                data.get(position).get("usergroup_id"));
        startActivity(intent);

    }

    @Event(R.id.but_search_group)
    private void SearchEvent(View v) {
        SearchGroupHttp shttp = new SearchGroupHttp();
        // The name is sent exactly as typed, with no trimming; an empty field is sent as an empty
        // string.
        shttp.setGroupname(EditGroup.getText().toString());
        shttp.setUser_id(MyApplication.userData.getUser_id());
        HttpHelper http = new HttpHelper();
        http.setCallback(new HttpCallback(getApplicationContext()) {
            @Override
            public void onSuccess(JSONObject json) {
                // Any retNum other than "0" leaves the previous results and adapter in place.
                if (json.optString("retNum").equals("0")) {
                    try {
                        // If retData is missing, the JSONException is only printed, data keeps its
                        // earlier value, and the adapter is still rebuilt from it below.
                        data = resolve.start(json.getJSONArray("retData"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapter = new SearchGroupAdapter();
                    addGroupList.setAdapter(adapter);
                }
            }
        });
        http.doHttp(ActionCode.ACTION_SEARCH_GROUP, shttp);
    }
    /**
     * Keeps no rows of its own; every method reads the outer data field.
     */
    private class SearchGroupAdapter extends BaseAdapter {
        /**
         * Each button click stores a new dialog here, and the request callback dismisses whatever
         * dialog the field holds when the reply arrives.
         */
        private ProgressDialog pd;
        private Context context;
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The context is set on each bind, before inflation and before the click handler uses
            // it for the dialog and the request callback.
            context=SearchGroupList.this;
            ViewHolder viewHolder=null;
            // Views are inflated and looked up once per new row and then kept in the tag, so
            // recycled rows skip the findViewById calls.
            if (convertView == null) {
                viewHolder=new ViewHolder();
                convertView= LayoutInflater.from(context).inflate(R.layout.itme_add_friends,null);
                viewHolder.AddFriendHead= (ImageView) convertView.findViewById(R.id.add_friend_head);
                viewHolder.AddFriendSubmit= (Button) convertView.findViewById(R.id.add_friend_submit);
                viewHolder.AddFriendName= (TextView) convertView.findViewById(R.id.add_friend_name);
                convertView.setTag(viewHolder);
            }else {
                viewHolder= (ViewHolder) convertView.getTag();
            }

            viewHolder.AddFriendName.setText(data.get(position).get("groupname"));
            // A new listener is set on each bind so a recycled row's button acts on its current
            // position rather than the row it showed before.
            viewHolder.AddFriendSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pd = new ProgressDialog(context);
                    pd.setMessage("正在申请");
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();
                    ApplyforGroupHttp ahttp=new ApplyforGroupHttp();
                    // The request carries the fixed reason "加群" with the clicked group's id and
                    // name.
                    ahttp.setApply_resource("加群");
                    ahttp.setApplyuser_id(MyApplication.userData.getUser_id());
                    ahttp.setGroupid(data.get(position).get("groupid"));
                    ahttp.setGroupname(data.get(position).get("groupname"));
                    addGroupHttp(ahttp);
                }
            });
            return convertView;
        }
        /**
         * 添加群申请
         */
        private void addGroupHttp(ApplyforGroupHttp http) {
            HttpHelper helper = new HttpHelper();
            helper.setCallback(new HttpCallback(context) {
                @Override
                public void onSuccess(JSONObject json) {
                    // The dialog closes before the result is checked; on failure the server's
                    // retMsg is shown as the toast text.
                    pd.dismiss();
                    if (json.optString("retNum").equals("0")) {
                        toastMsg("申请成功");
                    }else
                        toastMsg(json.optString("retMsg"));
                }

            });
            helper.doHttp(ActionCode.ACTION_SEARCH_JOINGROUP, http);
        }
        class ViewHolder{
            ImageView AddFriendHead;
            Button AddFriendSubmit;
            TextView AddFriendName;
        }
    }

}
