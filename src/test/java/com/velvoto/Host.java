package com.velvoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velvoto.http.HttpHelper;
import com.velvoto.other.UserData;
import com.velvoto.other.WrapData;
import com.velvoto.server.AppServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part for tests and the start example: the server replacement on a free local port,
 * the app pointed at it, and a bounded wait on the main looper.
 */
public final class Host {

	private Host() {
	}

	/** Starts the server replacement and points the app (and the SMS gateway's proxy) at it. */
	public static AppServer startServer() throws Exception {
		AppServer server = AppServer.start(0);
		String base = "http://127.0.0.1:" + server.port() + "/HappysSystem";
		HttpHelper.httpUrl = base + "/interfaces/mainclient.action";
		HttpHelper.picUrl = base + "/happy/image";
		HttpHelper.picUrls = base + "/happy/image/default.png";
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		MyApplication.userData = new UserData();
		MyApplication.wrapData = new WrapData();
		MyApplication.contacts.clear();
		return server;
	}

	public static <T extends Activity> T start(Class<T> activityClass) {
		return start(new Intent(RuntimeEnvironment.getApplication(), activityClass), activityClass);
	}

	public static <T extends Activity> T start(Intent intent, Class<T> activityClass) {
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		idle(50);
		return activity;
	}

	/** Starts the activity the app asked for last, or returns null when it asked for none. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Activity next() throws ClassNotFoundException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		Class cls = Class.forName(intent.getComponent().getClassName());
		return start(intent, cls);
	}

	/** Runs the main looper for the given time (its clock and the real one). */
	public static void idle(long millis) {
		for (long i = 0; i < millis; i += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits (10 s at most) until the activity shows the text; fails otherwise. */
	public static void waitForText(Activity activity, String text) {
		for (int i = 0; i < 500; i++) {
			if (texts(activity).contains(text)) {
				return;
			}
			idle(20);
		}
		throw new AssertionError("not shown: " + text + " in " + texts(activity));
	}

	/** Waits (10 s at most) until the latest toast is the given text; fails otherwise. */
	public static void waitForToast(String text) {
		for (int i = 0; i < 500; i++) {
			if (text.equals(ShadowToast.getTextOfLatestToast())) {
				return;
			}
			idle(20);
		}
		throw new AssertionError("toast not shown: " + text + ", latest: " + ShadowToast.getTextOfLatestToast());
	}

	/** Waits (10 s at most) until the app has started an activity, and starts it. */
	public static Activity waitForNext() throws ClassNotFoundException {
		for (int i = 0; i < 500; i++) {
			if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
				return next();
			}
			idle(20);
		}
		throw new AssertionError("no activity started");
	}

	public static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
		idle(10);
	}

	/** Clicks as a user would, not sooner than 300 ms after the last click (xUtils drops those). */
	public static void click(View root, int id) {
		idle(310);
		root.findViewById(id).performClick();
		idle(10);
	}

	public static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** The texts of the visible TextViews (buttons and edit boxes included), in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(root(activity), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
