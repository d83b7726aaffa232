/*
 * Collects a product listing (name, description, price, participant count, the zhe and qunming
 * spinner choices, a free-shipping flag and a cropped image) and submits it to the server.
 * onCreate refills the form from MyApplication.userData, then init loads the user's groups into
 * qunming while keeping their ids in a parallel list. Picked or camera images go through
 * onActivityResult to the system crop activity, and the cropped bitmap lands in bmp. On submit,
 * pankong validates, the fields are saved back to userData, and shen posts the request with the
 * image as Base64, broadcasting and finishing on success.
 */
package com.velvoto.crowdfunding;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.javabean.ApplyForFrowdFundingHttp;
import com.velvoto.javabean.GroupHttp;
import com.velvoto.mytestpic.MyPopupWindows;
import com.velvoto.other.BaseActivity;
import com.velvoto.other.BitmapToBase64Util;
import com.velvoto.utils.Resolve;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_apply_for_frowd_funding)
public class ApplyForFrowdFundingActivity extends BaseActivity {
	@ViewInject(R.id.description)
	private EditText description;
	@ViewInject(R.id.people_total_num)
	private EditText people_total_num;
	@ViewInject(R.id.zhe)
	private Spinner zhe;
	/**
	 * Sent as the count field and passed to MyPopupWindows; nothing in this class changes it from
	 * 1.
	 */
	private int selectcount = 1;
	
	@ViewInject(R.id.qunming)
	private Spinner qunming;
	@ViewInject(R.id.img_s)
	private ImageView img_s;
	@ViewInject(R.id.d_submit)
	private Button Submit;
	
	/**
	 * Request codes that onActivityResult uses to route results: gallery and camera results go to
	 * cropping, and the crop result supplies the bitmap.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESIZE_REQUEST_CODE = 2;
	/**
	 * The camera photo's file under external storage; getImageUri always returns this same path,
	 * so each new photo replaces the last.
	 */
	private static final String IMAGE_FILE_NAME = "header.jpg";
	/**
	 * The listing image: restored from userData in onCreate, replaced by each crop result,
	 * required non-null by pankong and Base64-encoded in shen.
	 */
	private Bitmap bmp;
	/**
	 * list holds group names for the spinner and lists holds the matching group ids at the same
	 * index, so shen can map a spinner position to an id.
	 */
	private List<String> list = new ArrayList<String>();
	private List<String> lists = new ArrayList<String>();
	@ViewInject(R.id.goods_name)
	private EditText goods_name;
	@ViewInject(R.id.goods_price)
	private EditText goods_price;

	/**
	 * Rows parsed from the group response, each map read through its "groupname" and "groupid"
	 * keys.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	@ViewInject(R.id.checkbox1)
	private CheckBox checkbox1;
	
	private Resolve resolve=new Resolve();
	@Event(R.id.back_ss)
	private void back_ssEvent(View v){
		finish();
	}
	@Event(R.id.imgs)
	private void imgs(View v){
		 MyPopupWindows menuWindow = new  MyPopupWindows(ApplyForFrowdFundingActivity.this,img_s,selectcount);
	}
	/**
	 * Checks run in a fixed order and only the first failing one shows a toast; for example, with
	 * a name filled in but an empty description, only the description message appears and false is
	 * returned.
	 */
	private boolean pankong(){
		if(goods_name.getText().toString().equals("")){
			toastMsg("还未填写商品名称");
		}else if(description.getText().toString().equals("")){
			toastMsg("还未填写商品说明");
		}else if(goods_price.getText().toString().equals("")){
			toastMsg("还未填写商品价格");
		}else if(people_total_num.getText().toString().equals("")){
			toastMsg("还未填写参与人数");
		}else if(Integer.parseInt(people_total_num.getText().toString())<2){
			toastMsg("参与人数不能少于2人");
		}else if(bmp==null){
			toastMsg("还未上传商品图片");
		}else if(qunming.getSelectedItemPosition()<0){
			toastMsg("还未选择群组");
		}else{
			return true;
		}
		return false;
	}
	@Event(R.id.d_submit)
	private void submits(View v){
		// Saving to userData before sending lets onCreate restore these values the next time this
		// screen opens.
		if(pankong()){
			MyApplication.userData.setGoodsName(goods_name.getText().toString());
			MyApplication.userData.setDescription(description.getText().toString());
			MyApplication.userData.setPeopleTotalNum(people_total_num.getText().toString());
			MyApplication.userData.setGoodsPrice(goods_price.getText().toString());
			MyApplication.userData.setBitmap(bmp);
	    	shen();
		}
	}
	
	/**
	 * Shows a progress dialog that an outside touch cannot close, builds the request from the
	 * current form state and sends it.
	 */
	private void shen() {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("正在申请。。。");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		 
		   ApplyForFrowdFundingHttp applyHttp = new ApplyForFrowdFundingHttp();
		   applyHttp.setGoods_name(goods_name.getText().toString());
		   applyHttp.setUser_name(MyApplication.userData.getUser_name());
		   applyHttp.setDescription(description.getText().toString());	
		   applyHttp.setGoods_price(goods_price.getText().toString());	
		   applyHttp.setPeople_total_num(people_total_num.getText().toString());	 
		   // A new listing always starts with zero joined participants.
		   applyHttp.setPeople_jion_num("0");	
		   applyHttp.setCount(selectcount+"");	
		   applyHttp.setBuybackdiscount(zhe.getSelectedItem().toString());	
		   applyHttp.setUser_id(MyApplication.userData.getUser_id());	
		   // Uses the spinner position as an index into lists, which relies on list and lists
		   // having been filled in the same order.
		   applyHttp.setGroupid(lists.get(qunming.getSelectedItemPosition()));
		   BitmapToBase64Util bitBase64 = new BitmapToBase64Util();
		   String imgbase64 = bitBase64.bitmapToBase64(bmp);
		   // The flag is sent as "1" when the box is checked and "2" otherwise.
		   if(checkbox1.isChecked()){
			   applyHttp.setIffreeshipping("1");	
		   }else{
			   applyHttp.setIffreeshipping("2");
		   }
		   
		   HttpHelper helper = new HttpHelper();
			 helper.setCallback(new HttpCallback(context){

				@Override
				public void onSuccess(JSONObject arg0) {
					dialog.dismiss();
					// A retNum of "0" counts as success; any other value shows the server's retMsg
					// and leaves the screen open.
					if(arg0.optString("retNum").equals("0")){
						toastMsg("发起成功");
						// Sends an "action_duo_bao" broadcast before closing, so registered
						// receivers can react to the new listing.
						Intent intent = new Intent("action_duo_bao");
						context.sendBroadcast(intent);
						finish();
					}else{
						try {
							toastMsg(arg0.getString("retMsg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				});
	         // The Base64 image goes along with the bean as an extra parameter named "img1".
	         helper.doHttp(ActionCode.ACTION_DUO_BAO, applyHttp,"img1",imgbase64);
	        
		   
	}
	@Event(R.id.submit)
	private void SelectPictureEvent(View v){
		
		 // Anchored on the submit button and given CAMERA_REQUEST_CODE as the third argument. The
		 // popup instance is not kept.
		 MyPopupWindows menuWindow = new  MyPopupWindows(ApplyForFrowdFundingActivity.this,Submit,CAMERA_REQUEST_CODE);
	}
	 
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// Restores the earlier draft, including the bitmap, so an image chosen before still passes
		// the bmp check in pankong.
		goods_name.setText(MyApplication.userData.getGoodsName());
		description.setText(MyApplication.userData.getDescription());
		goods_price.setText(MyApplication.userData.getGoodsPrice());
		people_total_num.setText(MyApplication.userData.getPeopleTotalNum());
		img_s.setImageBitmap(bmp=MyApplication.userData.getBitmap());
		
		
		init();
	}

	/**
	 * Requests the current user's groups. On retNum "0" it appends each group's name and id to
	 * list and lists, then attaches an adapter over list to qunming.
	 */
	private void init() {
		GroupHttp groupHttp = new GroupHttp();
		groupHttp.setUser_id(MyApplication.userData.getUser_id());
		groupHttp.setUser_name(MyApplication.userData.getUser_name());
	
	    HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(this.getApplicationContext()){

			@Override
			public void onSuccess(JSONObject arg0) {
				try {
					if(arg0.optString("retNum").equals("0")){
						// resolve.start turns the JSON array into one map per group.
						data=resolve.start(arg0.getJSONArray("retData"));
							if(!data.isEmpty()){
								Log.e("=========", data.get(0).get("groupname").toString());
							}
							for(int i=0;i<data.size();i++){
								list.add(data.get(i).get("groupname"));
								lists.add(data.get(i).get("groupid"));
						    }
							
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									ApplyForFrowdFundingActivity.this.getApplicationContext(),
									android.R.layout.simple_spinner_item, list);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							qunming.setAdapter(adapter);
					
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
		 	}
		});
	    http.doHttp(ActionCode.ACTION_GET_MANAGEGROUP, groupHttp);
	}
	@Override
	protected  void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result returns at once and leaves bmp unchanged.
		if(resultCode != RESULT_OK) {
			return;
		}
		
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			
			resizeImage(data.getData());
			break;
		case CAMERA_REQUEST_CODE:
			// The camera photo can only be read back from getImageUri's file while external
			// storage is mounted.
			if (isSdcardExisting()) {
				resizeImage(getImageUri());
			} else {
				Toast.makeText(ApplyForFrowdFundingActivity.this, "未找到存储卡，无法存储照片！", 
				Toast.LENGTH_LONG).show();
			}
			break;
		case RESIZE_REQUEST_CODE:
			
			// The crop activity can return without data, and in that case the current image is
			// kept.
			if (data != null) {
				showResizeImage(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private boolean isSdcardExisting() {
		final String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
	/**
	 * Asks the system crop activity for a 5:3 crop scaled to 300x180, which is the same 5:3 ratio.
	 * With return-data true, the bitmap comes back in the result extras under "data" instead of as
	 * a file.
	 */
	public void resizeImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 5);
		intent.putExtra("aspectY", 3);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESIZE_REQUEST_CODE);
	}
	/**
	 * Takes the "data" bitmap from the crop result's extras. If there are no extras, bmp and the
	 * preview stay as they were.
	 */
	private void showResizeImage(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			bmp = extras.getParcelable("data");
			Drawable faceimg = new BitmapDrawable(getResources(), bmp);
			img_s.setImageDrawable(faceimg);
		}
	}
	private Uri getImageUri() {
		return Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), IMAGE_FILE_NAME));
	}
}
