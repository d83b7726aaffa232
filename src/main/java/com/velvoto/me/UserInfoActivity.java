/*
 * Shows and edits the signed-in user's profile. On creation it requests the profile for
 * MyApplication.userData's id and fills the avatar, nickname, phone and signature views from
 * retData. Tapping the avatar opens MyPopupWindows. Picked or captured pictures come back through
 * onActivityResult and go to the crop activity via resizeImage, and the cropped bitmap lands in
 * bmp via showResizeImage. The update button sends the edited fields plus bmp as Base64 under
 * user_photo, then broadcasts action_huan_touxiang and closes the screen.
 */
package com.velvoto.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.javabean.UserAccountInfoHttp;
import com.velvoto.javabean.User_id;
import com.velvoto.mytestpic.MyPopupWindows;
import com.velvoto.other.BaseActivity;
import com.velvoto.other.BitmapToBase64Util;
import com.velvoto.utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @name 用户信息页面
 *
 */
@ContentView(R.layout.activity_userinfo)
public class UserInfoActivity extends BaseActivity{

	@ViewInject(R.id.u_UserIcon)
	private ImageView u_UserIcon;
	
	@ViewInject(R.id.u_UserName)
	private EditText u_UserName;
	
	@ViewInject(R.id.u_UserTel)
	private EditText u_UserTel;
	@ViewInject(R.id.u_mystyle)
	private EditText u_mystyle;
	
	
	@ViewInject(R.id.u_updateInfo)
	private Button u_updateInfo;
	
	 /* 头像文件 */  
	private static final String IMAGE_FILE_NAME = "header.jpg";  
			  
			/* 请求码 */  
			private static final int IMAGE_REQUEST_CODE = 0;  
			private static final int CAMERA_REQUEST_CODE = 1;  
			private static final int RESIZE_REQUEST_CODE = 2; 
			/**
			 * Last cropped avatar. It is written only by showResizeImage and read by updateEvent
			 * when building the upload, so it stays null until a crop result arrives in this
			 * activity instance.
			 */
			private Bitmap bmp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarText("个人信息");
		initTitleBackBut();
		
		setValue();
		
	}
	
	
	
	private void setValue() {
		
		
		User_id user_id=new User_id();
		user_id.setUser_id(MyApplication.userData.getUser_id());
		HttpHelper http=new HttpHelper();
		http.setCallback(new HttpCallback(getApplicationContext()) {
			
			@Override
			public void onSuccess(JSONObject response) {
				// Only retNum "0" counts as success. optString yields "" for a missing key, so
				// such a reply falls to the else branch, where a missing retMsg makes getString
				// throw and the exception is only logged.
				if (response.optString("retNum").equals("0")) {
					try {
						String url=response.getJSONObject("retData").getString("user_photo");
						// Server paths starting with "/" get HttpHelper.picUrl prepended, e.g.
						// "/a.jpg" becomes picUrl + "/a.jpg". An empty value is replaced by the
						// HttpHelper.picUrls default on the next line.
						if (url.startsWith("/")) {
							url=HttpHelper.picUrl+url;
						}
						Picasso.with(UserInfoActivity.this.context).load(url.isEmpty() ? HttpHelper.picUrls : url)
								.transform(new CircleTransform())
								.into(u_UserIcon);
						// Each getString throws JSONException when its key is absent, so a missing
						// nickname also leaves phone and signature unset. The avatar load above
						// has already started by then.
						u_UserName.setText(response.getJSONObject("retData").getString("user_nickname"));
						u_UserTel.setText(response.getJSONObject("retData").getString("user_iphone"));
						u_mystyle.setText(response.getJSONObject("retData").getString("user_sign"));
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					try {
						toastMsg(response.getString("retMsg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		http.doHttp(ActionCode.ACTION_CHAKAN_JIEKOU, user_id);
		
	}



	@Event(R.id.u_UserIcon)
	private void updateIcon(View view){
		new MyPopupWindows(this, u_UserIcon, 1);
	}

	@Event(R.id.u_updateInfo)
	private void updateEvent(View view){
		
		// The nickname is checked first, then the signature. Each empty field shows its own toast
		// and stops the request, while the phone number is sent exactly as typed, even if empty.
		if(!(u_UserName.getText().toString()).equals("")&&u_UserName.getText().toString()!=null){
			
			if (!u_mystyle.getText().toString().equals("")&&u_mystyle.getText().toString()!=null) {
				// Outside touches cannot close the dialog; it is dismissed at the start of
				// onSuccess.
				final ProgressDialog pd = new ProgressDialog(this);
				pd.setMessage("正在修改...");
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				
				UserAccountInfoHttp infoHttp = new UserAccountInfoHttp();
				infoHttp.setUser_id(MyApplication.userData.getUser_id());
				infoHttp.setUser_iphone(u_UserTel.getText().toString());
				infoHttp.setUser_nickname(u_UserName.getText().toString());
				infoHttp.setUser_sign(u_mystyle.getText().toString());
				
				BitmapToBase64Util bitBase64 = new BitmapToBase64Util();
				// Converts the latest crop held in bmp for the user_photo parameter below.
				String imgbase64 = bitBase64.bitmapToBase64(bmp);
				
				HttpHelper http = new HttpHelper();
				http.setCallback(new HttpCallback(getApplicationContext()) {
					
					@Override
					public void onSuccess(JSONObject response) {
						pd.dismiss();
						if (response.optString("retNum").equals("0")) {
							toastMsg("修改成功");
							// The broadcast is sent before finish() so receivers of
							// action_huan_touxiang learn of the saved profile; a failed save keeps
							// the screen open with its edits.
							Intent intent = new Intent("action_huan_touxiang");
							UserInfoActivity.this.context.sendBroadcast(intent);
							finish();
						}else {
							toastMsg("修改失败");
						}
					}
				});
				// The Base64 avatar travels as an extra user_photo parameter beside the infoHttp
				// bean fields.
				http.doHttp(ActionCode.ACTION_USER_ACCOUNT_INFO, infoHttp, "user_photo",imgbase64);
			}else{
				toastMsg("还没有输入个性签名哦");
			}
		}else{
			toastMsg("请输入用户名");
		}
		
	}
	
	 @Override  
	    protected void onActivityResult(int requestCode, int resultCode, Intent data)  
	    {  
	        // 结果码为成功时  
	        if (resultCode == RESULT_OK) {  
	  
	            // A gallery pick carries its image Uri in data, while a camera result is read from
	            // the fixed file at getImageUri. Both go through resizeImage, whose result comes
	            // back here under RESIZE_REQUEST_CODE.
	            switch (requestCode) {  
	                case IMAGE_REQUEST_CODE:  
	                    resizeImage(data.getData());  
	                  
	                    break;  
	        
	                case CAMERA_REQUEST_CODE:  
	                    // 判断存储卡是否可以用，可用进行存储  
	                    if (isSdcardExisting()) {  
	  
	                        resizeImage(getImageUri());  
	                    } else {  
	                        Toast.makeText(UserInfoActivity.this, "未找到存储卡，无法存储照片！",  
	                                Toast.LENGTH_LONG).show();  
	                    }  
	  
	                    break;  
	                case RESIZE_REQUEST_CODE:  
	                    // A crop result without an Intent is skipped, so bmp and the avatar keep
	                    // their previous values.
	                    if (data != null) {  
	                        showResizeImage(data);  
	                    }  
	                    break;  
	            }  
	            super.onActivityResult(requestCode, resultCode, data);  
	        }  
	    }  
	  
	   
	  
	    /** 
	     * 检查SD卡是否存在 
	     *  
	     * @return 
	     */  
	    private boolean isSdcardExisting() {  
	        final String state = Environment.getExternalStorageState();  
	        // Only MEDIA_MOUNTED counts as usable; read-only or any other state returns false.
	        if (state.equals(Environment.MEDIA_MOUNTED)) {  
	            return true;  
	        }  
	        return false;  
	    }  
	  
	    /** 
	     * 调用图库 裁剪图片 
	     *  
	     * @param uri 
	     */  
	    public void resizeImage(Uri uri) {  
	        // Requests a square 1:1 crop scaled to 150 by 150 pixels. return-data true asks for
	        // the bitmap in the result extras under "data", which is where showResizeImage reads
	        // it.
	        Intent intent = new Intent("com.android.camera.action.CROP");  
	        intent.setDataAndType(uri, "image/*");  
	        // 是否可裁剪  
	        intent.putExtra("crop", "true");  
	        // 裁剪框宽高比  
	        intent.putExtra("aspectX", 1);  
	        intent.putExtra("aspectY", 1);  
	        // 裁剪后所得图片的宽高  
	        intent.putExtra("outputX", 150);  
	        intent.putExtra("outputY", 150);  
	        intent.putExtra("return-data", true);  
	        startActivityForResult(intent, RESIZE_REQUEST_CODE);  
	    }  
	  
	   
	  
	    /** 
	     * 显示裁剪后返回的图片 
	     *  
	     * @param data 
	     */  
	    private void showResizeImage(Intent data)  
	    {  
	        Bundle extras = data.getExtras();  
	        if (extras != null) {  
	           bmp = extras.getParcelable("data");  
	            Drawable drawable= new BitmapDrawable(getResources(),bmp);  
	            // The avatar preview changes immediately, but the server only receives the bitmap
	            // when the update button is pressed.
	            u_UserIcon.setImageDrawable(drawable); 
	            
	        }  
	    }  
	  
	 
	  
	    /** 
	     * 获取头像文件的Uri 
	     *  
	     * @return 
	     */  
	    private Uri getImageUri() {  
	        // The file is header.jpg at the root of external storage, and the camera branch in
	        // onActivityResult crops this same file.
	        return Uri.fromFile(new File(Environment  
	                .getExternalStorageDirectory(), IMAGE_FILE_NAME));  
	    }  
	  
}
