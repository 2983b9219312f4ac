/*
 * Runs SettingActivity under Robolectric against a local HTTPS server that answers every request
 * with the static reply. Each request blocks on the go semaphore until answered() releases a
 * permit. answered() then waits for the result posted to the paused main looper and runs it.
 * open() sets the reply before creating the activity, so the request made during setup receives
 * it. The replies are pipe-separated, starting with a version code: 12 offers the download, and 11
 * reports the installed version as latest.
 */
package com.obsalio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;
import com.obsalio.wxapi.WXEntryActivity;
import com.sun.net.httpserver.*;
import java.net.*;
import java.util.concurrent.*;
import javax.net.ssl.SSLContext;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	static String reply;
	// Each request waits for answered().
	static Semaphore go = new Semaphore(0);
	SettingActivity a;

	@BeforeClass
	public static void serve() throws Exception {
		// Binds the fixed HTTPS port on all interfaces once for the whole class, so the server is
		// shared by every test.
		HttpsServer s = HttpsServer.create(new InetSocketAddress(443), 0);
		s.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		s.createContext("/", e -> {
			go.acquireUninterruptibly();
			e.sendResponseHeaders(200, 0);
			e.getResponseBody().write(reply.getBytes("UTF-8"));
			e.close();
		});
		s.start();
	}

	void answered() {
		go.release();
		((ShadowPausedLooper) ShadowLooper.shadowMainLooper()).poll(5000);
		ShadowLooper.idleMainLooper();
	}

	void open(String body) {
		reply = body;
		a = Robolectric.setupActivity(SettingActivity.class);
		answered();
	}

	String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsInstalledVersion() {
		open("1|");
		assertEquals("当前版本\nV：1.1", text(R.id.text_local_version));
	}

	@Test
	public void newerCodeOffersDownload() {
		open("12|V2.0|修复|https://d/a.apk");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("V2.0\n修复", shadowOf(d).getMessage());
		assertEquals("最新版本\nV：V2.0", text(R.id.text_new_version));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("https://d/a.apk", it.getDataString());
	}

	@Test
	public void otherRepliesShowNoDialogAndButtonChecksAgain() {
		open("11|V1.1");
		assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
		// Creates a fresh activity whose setup request consumes the permit from this answered().
		open("abc");
		a.findViewById(R.id.btn_update).performClick();
		answered();
		// No permit is left, so the click really sent a second request that took the released
		// permit; without that request this would be 1.
		assertEquals(0, go.availablePermits());
		assertEquals("正在检查更新", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void weChatEntryClosesOnceCreated() {
		Intent i = new Intent().setClassName("com.obsalio", "com.obsalio.wxapi.WXEntryActivity");
		// Fails unless the manifest declares the entry activity under this package.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0));
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, i).setup().get().isFinishing());
	}
}
