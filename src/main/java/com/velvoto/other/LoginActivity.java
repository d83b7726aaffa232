/*
 * Runs the login screen: the typed phone and password are checked for emptiness, then posted to
 * the app's login action through HttpHelper, together with a client id read from the "login"
 * preferences. When the reply's retNum is "0", loginhuanxin copies the reply into the shared
 * MyApplication.userData and contacts map and logs into EMClient with the server-supplied name and
 * password. Only after that second login succeeds are the credentials saved and MainActivity
 * opened. The WeiXin and QQ buttons go through Umeng OAuth instead. Back sends the user to the
 * home screen rather than closing this screen.
 */
package com.velvoto.other;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.velvoto.MainActivity;
import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.javabean.RegisterHttp;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.user_phone)
    private EditText userphone;
    @ViewInject(R.id.user_pwd)
    private EditText password;
    /**
     * Assigned in onCreate; the WeiXin and QQ handlers and onActivityResult all rely on it having
     * been set there.
     */
    private UMShareAPI mShareAPI = null;
    @Event(R.id.btn_login)
    private void LoginEvent(View v){
        String userPhone = userphone.getText().toString();
        String passWord = password.getText().toString();
        // Text is passed exactly as typed, without trimming; login decides whether it may be sent.
        login(userPhone,passWord);
    }
    @Event(R.id.mibaohui)
    private  void zhaohuiEvent(View v){
        Intent to=new Intent(this,ZhaoMiMaActivity.class);
        to.putExtra("zhao","1");
        startActivity(to);

    }
    @Event(R.id.loginweixin)
    private void LoginWeiXinEvent(View v){
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        // The outcome arrives at umAuthListener; Umeng also needs activity results, which
        // onActivityResult forwards for every request code except 9.
        mShareAPI.doOauthVerify(this, platform, umAuthListener);
    }
    @Event(R.id.loginqq)
    private void LoginQQEvent(View v){
        SHARE_MEDIA platform = SHARE_MEDIA.QQ;
        mShareAPI.doOauthVerify(this, platform, umAuthListener);
    }

    @Event(R.id.btn_to_register)
    private void zhucheEvent(View v){
        gotoActivity(RegisterActivity.class);
    }
    private SharedPreferences sharedPreferences;
    /**
     * Kept as a field so the HTTP callback and both EMClient callbacks can dismiss the dialog that
     * login created; each attempt replaces it with a new one.
     */
    private ProgressDialog dialog;
    private void login(String userPhone, String passWord){
        //判断帐号密码是否为空
        if (TextUtils.isEmpty(userPhone)){
            // Checks stop at the first empty field, phone before password, and move focus to that
            // field so the user can correct it.
            Toast.makeText(this, getResources().getString(R.string.User_name_cannot_be_empty), Toast.LENGTH_SHORT).show();
            userphone.requestFocus();
        }else if (TextUtils.isEmpty(passWord)) {
            Toast.makeText(this, getResources().getString(R.string.Password_cannot_be_empty), Toast.LENGTH_SHORT).show();
            password.requestFocus();
        } else {

            //等待进度条
            dialog = new ProgressDialog(this);
            dialog.setMessage("正在登录。。。");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The same "login" preferences file that the chat-login success path later writes
            // userName, password and flag into.
            sharedPreferences  =getSharedPreferences("login", MODE_PRIVATE);



            RegisterHttp rhttp = new RegisterHttp();
            rhttp.setUser_iphone(userPhone);
            rhttp.setUser_password(passWord);
            rhttp.setFlag("1");
            // Falls back to an empty string when no "clientid" key has been stored.
            rhttp.setClientid(sharedPreferences.getString("clientid",""));
            HttpHelper http = new HttpHelper();
            http.setCallback(new HttpCallback(getApplicationContext()){


                @Override
                public void onSuccess(JSONObject json) {
                    // retNum is compared as a string: "0" keeps the dialog up and continues to the
                    // chat login, "1" dismisses it and reports wrong credentials.
                    if(json.optString("retNum").equals("0")){

                        loginhuanxin(json);


                    }else if(json.optString("retNum").equals("1")){
                        dialog.dismiss();
                        toastMsg("账号密码错误");
                    }
                }
            });
            // Issues the request with ACTION_USER_LOGIN; the reply reaches the HttpCallback
            // attached above.
            http.doHttp(ActionCode.ACTION_USER_LOGIN, rhttp);

        }


    }

    /*
    登陆环信聊天服务器
    */
    private void loginhuanxin(JSONObject json) {
        // Profile fields come from the reply's retData object, account data from its account
        // object, and user_money from the top level of the reply.
        final String userName = json.optJSONObject("retData").opt("user_name").toString();
        String userId = json.optJSONObject("retData").opt("user_id").toString();
        final String password = json.optJSONObject("retData").opt("user_password").toString();
        String accountnum=json.optJSONObject("account").opt("accountnum").toString();
        String accountpassword= json.optJSONObject("account").opt("accountpassword").toString();
        String money = json.opt("user_money").toString();
        MyApplication.userData.setUserMoney(money);
        // Keyed by the lowercased name, matching the contacts key below, so "Alice01" is stored as
        // "alice01"; EMClient.login further down uses the name unchanged.
        EaseUser user=new EaseUser(userName.toLowerCase());
        user.setNick(json.optJSONObject("retData").opt("user_nickname").toString());
        user.setUserid(json.optJSONObject("retData").opt("user_id").toString());
        // Avatar is HttpHelper.picUrl plus the photo path, while userData keeps only the raw path.
        user.setAvatar(HttpHelper.picUrl+json.optJSONObject("retData").opt("user_photo").toString());



        MyApplication.contacts.put(userName.toLowerCase(), user);

        MyApplication.userData.setAccountnum(accountnum);
        MyApplication.userData.setAccountpassword(accountpassword);
        MyApplication.userData.setUser_name(userName);
        MyApplication.userData.setUser_id(userId);
        MyApplication.userData.setUser_password(password);
        MyApplication.userData.setUser_photo(json.optJSONObject("retData").opt("user_photo").toString());


        // Logs in with the name and password returned by the server, not the phone and password
        // the user typed.
        EMClient.getInstance().login(userName,password,new EMCallBack(){


            @Override
            public void onSuccess() {
                // 登陆成功跳转界面
                dialog.dismiss();
                // Groups and conversations are loaded before MainActivity is opened.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();


                Log.d("main", "登陆聊天服务器成功！");
                SharedPreferences mySharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
                SharedPreferences.Editor editor = mySharedPreferences.edit();

                // commit writes synchronously, so the saved name, password, flag "1" and
                // isFirstRun=false are on disk before the next screen starts.
                editor.putBoolean("isFirstRun", false);
                editor.putString("userName",userName);
                editor.putString("password", password);
                editor.putString("flag", "1");
                editor.commit();

                gotoActivity(MainActivity.class);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                //登陆失败，记录日志并提示

                Log.d("main", "登陆聊天服务器失败！");
                dialog.dismiss();
                // The failure toast is posted through runOnUiThread; the dialog is dismissed
                // first, so the user can try again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toastMsg("登录失败");
                    }
                });

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareAPI = UMShareAPI.get(this);
        // Prefills the phone that RegisterActivity stores after a successful registration; an
        // empty stored value leaves the field blank.
        String phone=MyApplication.userData.getUser_iphone();
        if(phone.equals("")){
            userphone.setText("");
        }
        else
            userphone.setText(phone);



    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 is the DisanfangActivity launch made after authorization; every other
        // code is handed to Umeng so it can finish its OAuth flow.
        if(requestCode!=9){
            mShareAPI.onActivityResult(requestCode, resultCode, data);

        }
    }
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
            // The platform's string form goes in the "type" extra, and the launch uses request
            // code 9, which onActivityResult skips.
            Intent intent=new Intent(context,DisanfangActivity.class);
            intent.putExtra("type",platform.toString());
            startActivityForResult(intent, 9);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText( getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText( getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only the ACTION_DOWN of Back is handled. Returning true consumes the key, so the
        // activity is not finished; the HOME intent only moves the task to the background.
        if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            //点击返回键回到桌面
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }

    }

}
