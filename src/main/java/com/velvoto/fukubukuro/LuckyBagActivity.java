/*
 * Shows a grid of lucky bags for one red-packet category, read from the launching intent's "type"
 * extra, and lets the user open them while keeping a running total of money won. onCreate sets the
 * title, loads up to 12 bag ids into a list behind the grid adapter, loads a message list, and
 * registers a push receiver that can reload that message list. Tapping a bag while the
 * remaining-count text is at least 1 sends a grab request; when the result popup is dismissed, the
 * count drops by one and the amount is added to the yuan total. The count and the total live only
 * as TextView text, which the click, resume, dismiss and stop paths parse back. onStop broadcasts
 * a refresh action when the total differs from its starting value.
 */
package com.velvoto.fukubukuro;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.adapter.LuckyBagListviewAdapter;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.javabean.GrabRedPacketHttp;
import com.velvoto.javabean.User_id;
import com.velvoto.other.BaseActivity;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 福袋
 */
@ContentView(R.layout.activity_luckybag)
public class LuckyBagActivity extends BaseActivity {
	
    /**
     * Remaining open count. Its text is parsed as an int by the click handler, onResume and the
     * popup dismissal, so it must always hold an integer string.
     */
    @ViewInject(R.id.detachable_number)
	private TextView detachable_number;
    
    /**
     * Last count string received from the server or computed in onResume, then written to
     * detachable_number.
     */
    private String bonusgrab_count;
    
	/**
	 * Popup for the latest grab, kept as a field so its dismiss listener can read the amount back.
	 */
	private GrabRedBalance grb;

	private LuckyBagListviewAdapter adapter;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.MyGridView)
	private GridView mGridView;
	@ViewInject(R.id.mylists)
	private ListView mylists;
	private MyAdapter mAdapter;
	private LayoutInflater mInflater;
	/**
	 * Category id "1" to "4". It picks the title, is sent with every request, and indexes imgs and
	 * imgb as type - 1.
	 */
	private String type;
	
	private Intent to;

	/**
	 * Four slide-in animations built once by InitAnima and reused for every grid cell.
	 */
	private TranslateAnimation taLeft;
	private TranslateAnimation taRight;
	private TranslateAnimation taTop;
	private TranslateAnimation taBlow;
	
	private User_id userId;
	/**
	 * X positions of the last touch down and up on the grid, compared to detect a horizontal
	 * swipe.
	 */
	float down, up;
	
	/**
	 * Starting total. onCreate writes its string form "0.0" into yuan, and onStop compares the
	 * text against that same string.
	 */
	private double money_s = 0.00;
	@ViewInject(R.id.yuan)
	private TextView yuan;
	
	/**
	 * Bag template ids for the current page, in server order. A grid position equals an index
	 * here, which init relies on.
	 */
	private List<String> list = new LinkedList<String>();
	
	/**
	 * Page requested for bags. Nothing here changes it, so every reload asks for page 1.
	 */
	int page = 1;

	@Event(value = R.id.detachable_record)
	private void HeavyEvent(View v) {
		// Passes the category on, so the record screen shows the same type.
		to = new Intent(context, HeavyActivity.class);
		to.putExtra("type", type);
		startActivity(to);
	}
	
	//点击事件
	  @Event(value = R.id.back)
      private void backEvent(View v) {
    	finish();
      }
	 @Override
	protected void onStop() {
		super.onStop();
		// The text differs from "0.0" only after a grab has added money, so the broadcast fires
		// only when something was won.
		if(!yuan.getText().toString().equals("" + money_s)){
			Intent intent = new Intent("action_fukubkuro");
			sendBroadcast(intent);
		}
		
	}
	/**
	 * 得到自定义的progressDialog
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public static Dialog CustomProgressDialog(Context context, String msg) {
		// Inflated with no parent; only the inner dialog_view layout is then handed to the dialog
		// as its content.
		View v = LayoutInflater.from(context).inflate(R.layout.customprogressdialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.load_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Builds the animations before any adapter can call getView and use them.
		InitAnima();
		// Seeds the total with the string that onStop compares against.
		yuan.setText(money_s + "");
		/**
		 * getui
		 */
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(myReceiver, intentFilter);
		
		// Runs first because setType and setMessage both send the type it reads.
		setValue();
		setType(page);
		setMessage(); 
		mGridView.setOnItemClickListener(new GridViewItemOnClick());
		mGridView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					down = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					up = event.getX();
					// 左右滑动超过300像素时重新加载福袋
					if (up - down > 300) {
						// Both swipe directions reload the same page, which rebuilds the grid and
						// replays the random slide-ins.
						setType(page);
					} else if (up - down < -300) {
						setType(page);
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event to the grid, so item clicks still fire after a
				// swipe check.
				return false;
			}
		});
	}
	
	private void setValue() {
		type = getIntent().getStringExtra("type");
		// A missing extra makes type null and the switch throws. An unknown value leaves the title
		// unchanged.
		switch (type) {
		case "1":
			title.setText("小试红包");
			break;
		case "2":
			title.setText("手气红包");
			break;
		case "3":
			title.setText("网速红包");
			break;
		case "4":
			title.setText("运气红包");
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The app-wide flag marks that more opens were earned elsewhere. The stored count is added
		// to the shown one, e.g. 3 + 2 shows 5, and the flag is then cleared so it is added only
		// once.
		if(MyApplication.userData.isShuaxin()){
				bonusgrab_count=(Integer.parseInt(MyApplication.userData.getUsercishu())+ Integer.parseInt(detachable_number.getText().toString()))+"";
				detachable_number.setText(bonusgrab_count);
			MyApplication.userData.setShuaxin(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}
	
	/**
	 * 加载抢红包列表
	 */
	private void setMessage() {
		// Replaces the shared userId field; this request carries only the category.
		userId = new User_id();
		userId.setBonuspace_id(type);
		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(getApplicationContext()) {
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(JSONObject result) {
				// Any retNum other than "0" keeps the current list adapter and shows nothing.
				if (result.optString("retNum").equals("0")) {
					adapter = new LuckyBagListviewAdapter(LuckyBagActivity.this.context, result);
					mylists.setAdapter(adapter);
					
				}
			}
		});
		http.doHttp(ActionCode.ACTION_MESSAGE, userId);
	}

	/**
	 * 加载福袋内容
	 * 
	 * @param page
	 */
	private void setType(int page) {
		list.clear();
		userId = new User_id();
		userId.setUser_id(MyApplication.userData.getUser_id());
		userId.setBonuspace_id(type);
		// Asks the server for 12 bags per page.
		userId.setCurrentPage(page + "");
		userId.setPageSize("12");
		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(getApplicationContext()) {
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(JSONObject result) {
				try {
					if (result.optString("retNum").equals("0")) {
						// The server's count replaces whatever the screen showed, including any
						// amount added in onResume.
						bonusgrab_count = result.getJSONObject("retData").getJSONObject("userbonuspacemodel").getString("bonusgrab_count");
						JSONArray arr = result.getJSONObject("retData").getJSONArray("bonuslist");
							
						// Emptied again here, so a reply to an earlier reload adds no bags twice.
						list.clear();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = (JSONObject) arr.get(i);
							String id = obj.getString("bonustemp_id");
							list.add(id);
						}
						// A new adapter on every reload makes each cell's getView run again,
						// replaying an animation.
						mAdapter = new MyAdapter();
						mGridView.setAdapter(mAdapter);

						detachable_number.setText(bonusgrab_count);
					}
				} catch (JSONException e) {
					// A missing field stops the update part way; the error is only printed.
					e.printStackTrace();
				}
			}
		});
		http.doHttp(ActionCode.ACTION_TYPE_SELECT, userId);
	}

	/**
	 * GridView绑定接口
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Cell count follows the shared list directly.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a cell only when no recycled view is offered; otherwise reuses the holder
			// stored in its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_luckbag_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.ItemImageView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every cell shows the same closed-bag image for the category; type "1" picks imgs[0].
			holder.image.setImageResource(imgs[Integer.parseInt(type) - 1]);

			// A value from 0 to 3 picks one of the four slide directions.
			int ran = new Random().nextInt(4);

			switch (ran) {
			case 0:
				convertView.startAnimation(taLeft);
				// The listener disables the grid while a slide runs and re-enables it at the end.
				// Because the animation objects are shared, each call replaces the listener set
				// before.
				taLeft.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						mGridView.setFastScrollEnabled(false);
						mGridView.setFocusableInTouchMode(false);
						mGridView.setEnabled(false);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mGridView.setFastScrollEnabled(true);
						mGridView.setFocusableInTouchMode(true);
						mGridView.setEnabled(true);
					}
				});
				break;
			case 1:
				convertView.startAnimation(taRight);
				taRight.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						mGridView.setFastScrollEnabled(false);
						mGridView.setFocusableInTouchMode(false);
						mGridView.setEnabled(false);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mGridView.setFastScrollEnabled(true);
						mGridView.setFocusableInTouchMode(true);
						mGridView.setEnabled(true);
					}
				});
				break;
			case 2:
				convertView.startAnimation(taTop);
				taTop.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						mGridView.setFastScrollEnabled(false);
						mGridView.setFocusableInTouchMode(false);
						mGridView.setEnabled(false);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mGridView.setFastScrollEnabled(true);
						mGridView.setFocusableInTouchMode(true);
						mGridView.setEnabled(true);
					}
				});
				break;
			case 3:
				convertView.startAnimation(taBlow);
				taBlow.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						mGridView.setFastScrollEnabled(false);
						mGridView.setFocusableInTouchMode(false);
						mGridView.setEnabled(false);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mGridView.setFastScrollEnabled(true);
						mGridView.setFocusableInTouchMode(true);
						mGridView.setEnabled(true);
					}
				});
				break;
			}
			return convertView;
		}

		class ViewHolder {
			public ImageView image;
		}
	}

	public class GridViewItemOnClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Parses the count from the screen text. At 0, only a toast asks the user to send a
			// packet first.
			if(Integer.parseInt(detachable_number.getText().toString()) < 1){
				toastMsg("您的可拆次数为0，先去发红包吧");
			}else {
				init(position,view);
				ImageView im = (ImageView) view.findViewById(R.id.ItemImageView);
				// Swaps in the opened-bag image at once, before the server replies.
				im.setImageResource(imgb[Integer.parseInt(type) - 1]);
			}
		}
	}

	/**
	 * Closed-bag images indexed by type - 1, one per category 1 to 4.
	 */
	private int[] imgs = {R.drawable.one_fukubukuro,
			R.drawable.two_fukubukuro, R.drawable.three_fukubukuro,
			R.drawable.four_fukubukuro };

	/**
	 * Opened-bag images, indexed the same way.
	 */
	private int[] imgb = {R.drawable.hong1,
			R.drawable.hong2, R.drawable.hong3, R.drawable.hong4 };

	private void init(int position, final View view) {	
		final Dialog dialog = CustomProgressDialog(this, "抢红包");
		// The dialog stays up until the reply arrives; onSuccess dismisses it before anything
		// else.
		dialog.show();
		GrabRedPacketHttp redPacketHttp = new GrabRedPacketHttp();
		redPacketHttp.setUser_id(MyApplication.userData.getUser_id());
		// Grid position maps straight to the list index of the tapped bag.
		redPacketHttp.setBonustemp_id(list.get(position));
		redPacketHttp.setBonuspace_id(type);
		// The category id is sent as both the bonuspace and the bonustype.
		redPacketHttp.setBonustype_id(type);
		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(context) {		
			@SuppressLint("ShowToast")
			@Override
			public void onSuccess(JSONObject result) {		
				dialog.dismiss();
				if (result.optString("retNum").equals("0")) {
					try {
						// Amount and sender name come from retData and go to the popup.
						String boom = result.getJSONObject("retData").getString("buser_money");
						String send_user_nickname = result.getJSONObject("retData").getString("send_user_nickname");
						grb = new GrabRedBalance(LuckyBagActivity.this, view, boom, send_user_nickname);
						// The total and count change only when the popup closes, and only if it
						// reports a non-empty amount.
						grb.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								if(!grb.getBuserMoney().equals("")){
									double	buserMoney = Double.parseDouble(grb.getBuserMoney());
									double	mmm = Double.parseDouble(yuan.getText().toString());

									// Going through Double.toString keeps each value as printed,
									// so 0.1 + 0.2 adds to 0.3 rather than 0.30000000000000004.
									BigDecimal b1 = new BigDecimal(Double.toString(buserMoney));
									BigDecimal b2 = new BigDecimal(Double.toString(mmm));
									// One open is used per dismissed popup that carried an amount.
									int cishu=Integer.parseInt(detachable_number.getText().toString())-1;
									detachable_number.setText(""+(cishu));
									yuan.setText(""+(b1.add(b2).doubleValue()));
								}				
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						// Shows the server's retMsg as a long toast.
						Toast.makeText(LuckyBagActivity.this.context,result.getString("retMsg"), Toast.LENGTH_LONG).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		http.doHttp(ActionCode.ACTION_GRAB_RED_PACKET, redPacketHttp);
	}

	private void InitAnima() {
		// Arguments are fromX, toX, fromY, toY, each a fraction of the view's size. taLeft starts
		// one width to the right and slides into place.
		taLeft = new TranslateAnimation(

				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);

		// Starts one width to the left.
		taRight = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);

		// Starts one height below.
		taTop = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);

		// Starts one height above.
		taBlow = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);

		// Each slide takes 1000 ms.
		taLeft.setDuration(1000);
		taRight.setDuration(1000);
		taTop.setDuration(1000);
		taBlow.setDuration(1000);

	}
	/**
	 * Action the push SDK broadcasts. onCreate registers myReceiver for it.
	 */
	private static final String ACTION = "com.igexin.sdk.action.PYPq5twiSg69LrL66ffOm1";
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

			// Code 10001 carries a "payload" byte array; 10002 carries a "clientid" string.
			switch (bundle.getInt("action")) {
			case 10001:
				// 获取个推推送内容
				byte[] payload = bundle.getByteArray("payload");
				if (payload != null) {
					String data = new String(payload);
					String flag = data.substring(0, 1);
					int pos = data.indexOf(":");
					// Keeps the text after the first colon, e.g. "a:1" gives "1", which reloads
					// the message list. With no colon, indexOf returns -1 and the whole string is
					// kept.
					String ss = data.substring(pos + 1, data.length());
					Log.e("======", ss);
					
					if (ss.equals("1")) {
						setMessage();
					}
				}
				break;
			case 10002:
				// 获取ClientID(CID)
				String cid = bundle.getString("clientid");
				Log.e("sdsdsdsdsdsdsd", cid);
				break;
			default:
				break;
			}
		}
	};
	
}
