/*
 * Runs the sign-up screen. onCreate makes a four-digit code once per activity instance, and each
 * press of the code button sends the phone number together with that same code through NetWorkHttp
 * while a 60-second countdown locks the button. The register button checks the fields in a fixed
 * order, including comparing the typed code with the stored one. When all checks pass, it posts
 * nickname, phone and password to ACTION_USER_REGISTER. On retNum "0", the phone, nickname and
 * account are written into MyApplication.userData before LoginActivity opens, and LoginActivity
 * prefills its phone field from that data.
 */
package com.velvoto.other;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.http.NetWorkCallback;
import com.velvoto.http.NetWorkHttp;
import com.velvoto.javabean.RegisterHttp;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity{

    @ViewInject(R.id.user_nickname)
    private EditText userNickname;
    @ViewInject(R.id.phone)
    private EditText phones;

    @ViewInject(R.id.password_to)
    private EditText password_to;
    @ViewInject(R.id.password_too)
    private EditText password_too;
    @ViewInject(R.id.cord)
    private EditText cord;
    @ViewInject(R.id.getcord)
    private Button checking;
    @ViewInject(R.id.cbt_appoint_login)
    private CheckBox cbt_appoint_login;


    /**
     * Fetched in onCreate and used only by onTouchEvent to hide the soft keyboard.
     */
    private InputMethodManager manager;
    @Event(R.id.xieyi)
    private void agreeEvent(View v){}
    @Event(R.id.getcord)
    private void getcordEvent(View view){

        // Only an empty phone field blocks sending; any non-empty text is sent as it stands.
        if(TextUtils.isEmpty(phones.getText().toString())){
            Toast.makeText(this,"手机号不能为空",Toast.LENGTH_SHORT).show();
        }else {
            // The countdown starts before the request goes out, so the button is locked whether or
            // not the send succeeds.
            time.start();
            NetWorkHttp workHttp=new NetWorkHttp();
            workHttp.setCallback(new NetWorkCallback(getApplicationContext()){



                @Override
                public void onSuccess(String response) {
                    Toast.makeText(getApplicationContext(),"发送成功",Toast.LENGTH_SHORT).show();
                }
            });
            // Sends the locally generated result with the phone; the callback above only shows a
            // toast and changes no state.
            workHttp.doSendHttp(phones.getText().toString(),result);
        }
    }
    /**
     * 60000 ms in total with a tick every 1000 ms, so the button shows roughly 60 successive
     * second counts before unlocking.
     */
    private TimeCount time = new TimeCount(60000, 1000);
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {// 计时完毕时触发
            checking.setText("重新验证");
            // Once unlocked, the next press restarts the same timer and resends the same result,
            // since result is only set in onCreate.
            checking.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            checking.setClickable(false);
            // Integer division drops the remainder, so 59999 ms left shows as 59 followed by the
            // seconds suffix; clickable is forced off on every tick.
            checking.setText(millisUntilFinished /1000+"秒");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        setTitleBarText("注册");
        initTitleBackBut();
        initTitleSubheadBut("");
        SecureRandom random=new SecureRandom();
        // nextInt(9000) gives 0 to 8999, and adding 1000 makes 1000 to 9999, so the code is always
        // four digits; for example, 0 becomes "1000" and 8999 becomes "9999".
        result= String.valueOf(random.nextInt(9000)+1000);

    }

    /**
     * Empty only until onCreate replaces it, because field initializers run before onCreate.
     */
    private String result="";
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick and onFinish no longer touch the button once the activity
        // is gone.
        time.cancel();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //触摸屏幕隐藏键盘
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Activity.onTouchEvent only receives touches that no view consumed, so tapping blank
            // space dismisses the keyboard of whichever view has focus.
            if (this.getCurrentFocus() != null
                    && this.getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(this.getCurrentFocus()
                        .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
    @Event(R.id.btn_register)
    private void register(View view){
        // Calls the method RegisterHttp below, not the request class of the same name.
        RegisterHttp();
    }
    @SuppressLint("ShowToast")
    private void RegisterHttp(){
        final String username = userNickname.getText().toString();
        final String phoness = phones.getText().toString();
        final String pwd = password_to.getText().toString();
        final String confirm_pwd = password_too.getText().toString();
        String cords=cord.getText().toString();
        // Order of checks: nickname, phone, code present, code matches, password, confirmation,
        // the two passwords equal, agreement ticked. The first failure shows a toast and stops;
        // only some branches move focus.
        if(TextUtils.isEmpty(username)){
            Toast.makeText(this, getResources().getString(R.string.User_Nickname_cannot_be_empty), Toast.LENGTH_SHORT).show();
            userNickname.requestFocus();
        }else if(TextUtils.isEmpty(phoness)){
            Toast.makeText(this, getResources().getString(R.string.User_name_cannot_be_empty), Toast.LENGTH_SHORT).show();
            phones.requestFocus();
        }else if (TextUtils.isEmpty(cords)){
            Toast.makeText(this,"验证码不能为空",Toast.LENGTH_SHORT).show();
        }else if(!cords.equals(result)){
            Toast.makeText(this,"验证码错误",Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, getResources().getString(R.string.Password_cannot_be_empty), Toast.LENGTH_SHORT).show();
            password_to.requestFocus();
        } else if (TextUtils.isEmpty(confirm_pwd)) {
            Toast.makeText(this, getResources().getString(R.string.Confirm_password_cannot_be_empty), Toast.LENGTH_SHORT).show();
            password_too.requestFocus();
        } else if (!pwd.equals(confirm_pwd)) {
            Toast.makeText(this, getResources().getString(R.string.Two_input_password), Toast.LENGTH_SHORT).show();
        } else if(!cbt_appoint_login.isChecked()){
            Toast.makeText(this,"请同意服务协议",Toast.LENGTH_SHORT).show();
        }else {
            // Final local so the callback can capture it; it is dismissed on any reply that
            // reaches onSuccess, before retNum is examined.
            final ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("正在注册...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            RegisterHttp rhttp = new RegisterHttp();
            rhttp.setUser_iphone(phoness);
            rhttp.setUser_nickname(username);
            // confirm_pwd is sent, which is equal to pwd once the checks above have passed.
            rhttp.setUser_password(confirm_pwd);
            HttpHelper http = new HttpHelper();
            http.setCallback(new HttpCallback(getApplicationContext()){

                @Override
                public void onSuccess(JSONObject json) {
                    pd.dismiss();
                    if(json.optString("retNum").equals("0")){
                        toastMsg("注册成功");
                        MyApplication.userData.setUser_iphone(phoness);
                        MyApplication.userData.setUser_nick(username);
                        // If the account object is missing, the exception is only printed;
                        // registration still counts as done and LoginActivity still opens.
                        try {
                            MyApplication.userData.setAccountnum(json.getJSONObject("account").getString("accountnum"));
                            MyApplication.userData.setAccountpassword(json.getJSONObject("account").getString("accountpassword"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MyApplication.userData.setUser_nick(username);
                        // LoginActivity reads user_iphone in onCreate to prefill its phone field.
                        gotoActivity(LoginActivity.class);
                    }else{
                        toastMsg("注册失败");
                    }
                }
            });
            http.doHttp(ActionCode.ACTION_USER_REGISTER, rhttp);
        }}}
