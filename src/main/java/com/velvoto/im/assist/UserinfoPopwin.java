/*
 * Full-screen popup showing another user's profile, displayed from inside its constructor. The
 * constructor picks which of the add-friend and send-message buttons to show by comparing the
 * username with the current user, the chat partner and the contact list. init then fetches the
 * profile by username, fills the views, and stores the id and name that AddHaoyou later sends. A
 * friend request therefore carries those values only after the profile reply has arrived.
 */
package com.velvoto.im.assist;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easeui.domain.EaseUser;
import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.SbHelper;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.im.ChatActivity;
import com.velvoto.javabean.CertainAddHttp;
import com.velvoto.javabean.UserinfoHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserinfoPopwin extends PopupWindow implements View.OnClickListener{

    private Button addhaoyou,faxiaoxi;
    private View view;
    private Context context;
    private String username,toChatUsername;
    private ImageView user_touxiang;
    private TextView user_nicheng,user_shoujihao;
    private String user_id;
    private String user_name;
    /**
     * Usernames taken from MyApplication.contacts when the popup is built; they are used only to
     * choose which buttons to show.
     */
    private List<String> exitingMembers;
    /**
     * views is only the anchor for centring the popup; username is compared as given, while the
     * own name and toChatUsername are lowercased first.
     */
    public UserinfoPopwin(Context mContext, View views,String username,String toChatUsername) {
        context=mContext;
        this.username=username;
        this.toChatUsername=toChatUsername;
        this.view = View.inflate(context,R.layout.activity_personage_material,null);
        Animation mShowAction=AnimationUtils.loadAnimation(mContext, R.anim.fade_ins);
        view.startAnimation(mShowAction);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(view);
        this.showAtLocation(views, Gravity.CENTER,0,0);
        addhaoyou= (Button) view.findViewById(R.id.addhaoyou);
        faxiaoxi= (Button) view.findViewById(R.id.faxiaoxi);
        user_touxiang= (ImageView) view.findViewById(R.id.user_touxiang);
        user_nicheng= (TextView) view.findViewById(R.id.user_nicheng);
        user_shoujihao= (TextView) view.findViewById(R.id.user_shoujihao);
        List<EaseUser> alluserList=new ArrayList<>();
        exitingMembers=new ArrayList<>();
        for (EaseUser user : MyApplication.contacts.values()) {
            alluserList.add(user);
        }
        for (int i=0;i<alluserList.size();i++){
            exitingMembers.add(alluserList.get(i).getUsername());
        }
        // The checks run in order: own profile or current chat partner hides both buttons, a
        // contact keeps only send-message, and anyone else keeps only add-friend; for example, a
        // username found in the contacts that is neither hides just addhaoyou.
        if(MyApplication.userData.getUser_name().toLowerCase().equals(username)){
            addhaoyou.setVisibility(View.GONE);
            faxiaoxi.setVisibility(View.GONE);
        }else if(toChatUsername.toLowerCase().equals(username)){
            addhaoyou.setVisibility(View.GONE);
            faxiaoxi.setVisibility(View.GONE);
        }else if(exitingMembers.contains(username)){
            addhaoyou.setVisibility(View.GONE);
        }else{
            faxiaoxi.setVisibility(View.GONE);
        }
        init();
        addhaoyou.setOnClickListener(this);
        faxiaoxi.setOnClickListener(this);

        // The listener returns false, so it does not consume the touch. It dismisses only while
        // type_style is "2" and then sets it to "1", so later touches leave the popup open.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if(MyApplication.wrapData.getType_style().equals("2")) {
                            dismiss();
                            MyApplication.wrapData.setType_style("1");
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void init(){
        /**
         * 根据username获取name photo phone
         */
        final ProgressDialog pd=new ProgressDialog(context);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        UserinfoHttp userinfoHttp=new UserinfoHttp();
        userinfoHttp.setUser_name(username);
        HttpHelper http = new HttpHelper();
        http.setCallback(new HttpCallback(context) {
            @Override
            public void onSuccess(JSONObject json) {
                pd.dismiss();
                boolean equals = json.optString("retNum").equals("0");
                try {
                    if (equals) {
                        String url = json.getJSONObject("user").getString("user_photo");
                        // A photo value starting with "/" is treated as an image path; anything
                        // else goes to setpid as an id.
                        if (url.startsWith("/")){
                            //图片路径
                            SbHelper.getInstance().setpic(user_touxiang, url);
                        }else{
                            //id路径
                            SbHelper.getInstance().setpid(user_touxiang, url);
                        }
                        // These stay null until a successful profile reply is parsed, and
                        // AddHaoyou sends them as the friend's id and name.
                        user_id = json.getJSONObject("user").getString("user_id");
                        user_name=json.getJSONObject("user").getString("user_name");
                        // getString throws JSONException if a key is missing; the fields after it
                        // are then left unset and the exception is only printed.
                        user_nicheng.setText(json.getJSONObject("user").getString("user_nickname"));
                        user_shoujihao.setText(json.getJSONObject("user").getString("user_iphone"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        http.doHttp(ActionCode.ACTION_USERINFO,userinfoHttp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.l_closeRedBalance:
                dismiss();
                break;
            case R.id.addhaoyou:
                AddHaoyou();
                break;
            case R.id.faxiaoxi:
                // The username is passed to ChatActivity as the "userId" extra; the popup itself
                // stays open.
                context.startActivity(new Intent(context,ChatActivity.class)
                        .putExtra("userId",username));
                break;
        }
    }
    /**
     * Sends the current user's id and name with the profile's stored id and name. On retNum "0" it
     * shows a toast and broadcasts ACTION_CONTACT_CHANAGED; any other reply only closes the
     * dialog.
     */
    private void AddHaoyou(){
        CertainAddHttp http=new CertainAddHttp();
        http.setUser_id( MyApplication.userData.getUser_id());
        http.setUser_name(MyApplication.userData.getUser_name());
        http.setUserfriend_id(user_id);
        http.setUserfriend_name(user_name);
        final ProgressDialog pd = new ProgressDialog(context);
        // The dialog text comes from the Are_agree_with string resource.
        String stri = context.getResources().getString(R.string.Are_agree_with);
        pd.setMessage(stri);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        HttpHelper helper=new HttpHelper();
        helper.setCallback(new HttpCallback(context) {
            @Override
            public void onSuccess(JSONObject json) {
                pd.dismiss();
                if(json.optString("retNum").equals("0")){
                    Intent intent=new Intent(Constant.ACTION_CONTACT_CHANAGED);
                    Toast.makeText(context, "添加成功", Toast.LENGTH_LONG).show();
                    context.sendBroadcast(intent);
                }
            }
        });
        helper.doHttp(ActionCode.ACTION_CERTAIN_ADD,http);
    }
}
