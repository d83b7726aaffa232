package com.velvoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velvoto.server.AppServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example: the host's part and no more. Starts the server replacement, points the app at
 * it, starts the launcher activity, then each activity the app starts in turn; prints each screen's
 * visible texts and saves it as target/screens/NN-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		AppServer server = Host.startServer();
		File dir = new File("target/screens");
		dir.mkdirs();
		Activity activity = Host.start(IndextActivity.class);
		for (int i = 1; activity != null && i <= 10; i++) {
			Host.idle(1500);
			String name = String.format("%02d-%s", i, activity.getClass().getSimpleName());
			System.out.println("== " + name + ": " + Host.texts(activity));
			View root = Host.root(activity);
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			activity = Host.next();
		}
		server.stop();
	}
}
