package com.velvoto.fukubukuro;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvoto.MyApplication;
import com.velvoto.R;
import com.velvoto.crowdfunding.SetWebView;
import com.velvoto.http.ActionCode;
import com.velvoto.http.HttpCallback;
import com.velvoto.http.HttpHelper;
import com.velvoto.javabean.User_id;
import com.velvoto.me.UserInfoActivity;
import com.velvoto.me.WalletActivity;
import com.velvoto.other.BaseFragment;
import com.velvoto.utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 福袋主界面
 */

@SuppressLint("HandlerLeak")
@ContentView(R.layout.activity_fukubukuro)
public class FukubukuroFragment extends BaseFragment {
	@ViewInject(R.id.avatarss)
	private ImageView avatar;

	private User_id userId;

	// 余额
	@ViewInject(R.id.yue)
	private TextView yue;
	
	@ViewInject(R.id.zaixianrenshu)
	private TextView top_peopleNum;
	
	@ViewInject(R.id.hongbaojine)
	private TextView redPacketAmount;
	
	/**
	 * Starting values for the two animated counters. num1 feeds the red-packet amount label and
	 * people feeds the online-count label.
	 */
	int num1=546552;
	int people=1152;

	/**
	 * 用户个人信息界面
	 */
	@Event(R.id.avatarss)
	private void avatarssEvent(View v) {
		to = new Intent(context, UserInfoActivity.class);
		startActivity(to);
	}

	/**
	 * 充值
	 */
	@Event(R.id.chonds)
	private void chongEvent(View v) {
		to = new Intent(context, WalletActivity.class);
		startActivity(to);
	}
	
	@Event(R.id.guize)
	private void regulationEvent(View v) {
		to = new Intent(context,SetWebView.class);
		to.putExtra("number",2);
		startActivity(to);
		
	}
	
	/**
	 * 类型1福袋列表
	 */
	@Event(R.id.one_Fukubukuro)
	private void one_Fukubukuro(View v) {
		to = new Intent(context, LuckyBagActivity.class);
		to.putExtra("type", "1");
		startActivity(to);
	}

	/**
	 * 类型2福袋列表
	 */
	@Event(R.id.two_Fukubukuro)
	private void two_Fukubukuro(View v) {
		to = new Intent(context, LuckyBagActivity.class);
		to.putExtra("type", "2");
		startActivity(to);
	}

	/**
	 * 类型3福袋列表
	 */
	@Event(R.id.three_Fukubukuro)
	private void three_Fukubukuro(View v) {
		to = new Intent(context, LuckyBagActivity.class);
		to.putExtra("type", "3");
		startActivity(to);
	}

	/**
	 * 类型4福袋列表
	 */
	@Event(R.id.four_Fukubukuro)
	private void four_Fukubukuro(View v) {
		to = new Intent(context, LuckyBagActivity.class);
		to.putExtra("type", "4");
		startActivity(to);
	}

	private String user_money;

	private String url;

	private Intent to;
	// 产生定时器
	Timer time = new Timer();

	/**
	 * 每3秒变换一次线上人数和红包金额
	 */
	Handler handler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// nextInt(10) gives 0 to 9. Values 0 to 4 lower the online count and 5 to 9 raise it.
			// The amount label grows by num2 and shows what num1 keeps. For example, num1 546552
			// with num2 3 shows and stores 546555.
			Random r = new Random();
			int num2 = r.nextInt(10);
			if (num2 <=4) {
				top_peopleNum.setText((people-num2)+ "");
				redPacketAmount.setText((num1+num2)+"");
				num1 += num2;
				people-=num2;
				
			} else {
				top_peopleNum.setText((people+num2)+ "");
				redPacketAmount.setText((num1+num2)+"");
				num1 += num2;
				people+=num2;
			}
			super.handleMessage(msg);
		};
	};

	// 定时器任务
	TimerTask times = new TimerTask() {
		// Runs on the Timer's own thread, so it only posts a message. The Handler, tied to the
		// thread that built the fragment, changes the views.
		@Override
		public void run() {
			// 发送消息，让handler处理
			handler.sendEmptyMessage(2);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first tick comes after 3000 ms, then one every 3000 ms. A TimerTask can be scheduled
		// only once, so it is scheduled here, once a fragment, and not each time the view is made.
		time.schedule(times, 3000, 3000);
	}

	@Override
	public void onDestroy() {
		// 停止定时器
		time.cancel();
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Shows the cached balance at once. refresh() replaces it with the server's value.
		yue.setText("￥" + MyApplication.userData.getUserMoney());
		/**
		 * 获取用户头像地址
		 */
		setValue();
	}

	/**
	 * Request "1008". On success it updates both the label and the cached balance. A failed reply
	 * changes nothing and shows nothing.
	 */
	private void setBalance() {
		userId = new User_id();
		// 得到用户ID
		userId.setUser_id(MyApplication.userData.getUser_id());

		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(getContext()) {

			@Override
			public void onSuccess(JSONObject result) {
				if (result.optString("retNum").equals("0")) {
					/**
					 * 获取余额
					 */
					try {
						// 获取user_money
						user_money = result.getJSONObject("retData").getString("user_money");
						// 余额
						yue.setText("￥" + user_money);
						// 设置余额
						MyApplication.userData.setUserMoney(user_money);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		http.doHttp(ActionCode.ACTION_CHANGE, userId);
	}

	/**
	 * 获取头像地址
	 */
	private void setValue() {
		// Request "1002" for the avatar. A failed reply shows retMsg as a toast.
		User_id user_id = new User_id();
		// 得到用户ID
		user_id.setUser_id(MyApplication.userData.getUser_id());

		HttpHelper http = new HttpHelper();
		http.setCallback(new HttpCallback(context) {

			@SuppressLint("ShowToast")
			@Override
			public void onSuccess(JSONObject result) {
				if (result.optString("retNum").equals("0")) {
					/**
					 * 获取头像
					 */
					try {
						// 获取头像
						url = result.getJSONObject("retData").getString("user_photo");
						// A leading "/" marks a path relative to HttpHelper.picUrl. An empty one (no
						// photo) loads HttpHelper.picUrls, the default picture. Any other value is
						// loaded as given.
						if (url.startsWith("/")) {
							url = HttpHelper.picUrl + url;
						}
						// 设置头像
						Picasso.with(getActivity()).load(url.isEmpty() ? HttpHelper.picUrls : url).transform(new CircleTransform()).into(avatar);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						Toast.makeText(context, result.getString("retMsg"), Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		http.doHttp(ActionCode.ACTION_CHAKAN_JIEKOU, user_id);
	}

	/**
	 * 福袋刷新余额
	 */
	public void refresh() {
		setBalance();
	}

	/**
	 * 换头像
	 */
	public void huantouxiang() {
		// 获取当前用户信息
		setValue();
	}

}
