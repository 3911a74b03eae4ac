/*
 * Drives MYUpdata, MYUpdataDialog and MYPush under Robolectric. The module is registered, the
 * service intents the app asked for are taken from the shadow application, and those services are
 * built and started by hand. Assertions cover started activities, posted notifications, toasts and
 * files on external storage. Results come from background threads, so checks wait on a condition
 * through Host.waitFor with a limit of 10000. Loopback servers supply a slow image and a large
 * download.
 */
package com.android.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.RuntimeEnvironment;

import com.android.module.push.MYPush;
import com.android.module.updata.MYUpdata;
import com.android.module.updata.MYUpdataDialog;
import com.game.module.midlet.MY;
import com.game.module.midlet.MYData;
import com.weltarex.newrevengepigch.Host;
import com.weltarex.newrevengepigch.R;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The update check, its dialog and download, and the push, as Android runs the services. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MYServicesTest.ShadowViewToast.class)
public class MYServicesTest
{
	Application app;
	NotificationManager notifications;

	@Before
	public void setUp()
	{
		Host.prepare();
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The next start the app asked of the given service. */
	Intent next(Class<? extends Service> type)
	{
		// Skips started-service intents for other classes, such as the push service that Register
		// also starts, until one for the wanted class comes.
		Intent intent;
		do
		{
			intent = shadowOf(app).getNextStartedService();
		} while (!intent.getComponent().getClassName().equals(type.getName()));
		return intent;
	}

	/** Builds the service for its next start and starts it. */
	<T extends Service> ServiceController<T> start(Class<T> type)
	{
		// Flags 0 and start id 1, as on a first start.
		return Robolectric.buildService(type, next(type)).create().startCommand(0, 1);
	}

	static void waitFor(java.util.function.BooleanSupplier condition) throws Exception
	{
		assertTrue(Host.waitFor(condition, 10000));
	}

	Intent nextActivity(String action) throws Exception
	{
		// Waits until an activity start is queued, then takes it; an action of null matches an
		// explicit intent such as the dialog's.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		return intent;
	}

	@Test
	public void newerVersionOpensDialogWhoseButtonsDownloadOrStop() throws Exception
	{
		MY.Register(app);
		ServiceController<MYUpdata> updata = start(MYUpdata.class);
		Intent dialogIntent = nextActivity(null);
		assertEquals(MYUpdataDialog.class.getName(), dialogIntent.getComponent().getClassName());

		MYUpdataDialog dialog = Robolectric.buildActivity(MYUpdataDialog.class, dialogIntent).setup().get();
		assertEquals("五子连珠 1.1", dialog.getTitle().toString());
		TextView message = (TextView) dialog.findViewById(R.id.midtextindex);
		// The message text arrives after the dialog shows, so the test waits for it.
		waitFor(() -> message.getText().toString().startsWith("新版本 1.1"));
		dialog.findViewById(R.id.myokbuttonindex).performClick();
		// The OK click asks for another MYUpdata start; giving that intent to the same service as
		// start 2 runs the download, which ends by opening the installer.
		updata.withIntent(next(MYUpdata.class)).startCommand(0, 2);
		Intent install = nextActivity(Intent.ACTION_VIEW);
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(MYData.EXTERNALSTORAGE, "newrevengepigch-2.apk"), apk);
		assertTrue(apk.length() > 0);

		// A second dialog from the same intent checks cancel: the dialog finishes, and the start
		// it asks for, run as start 3, stops the service.
		MYUpdataDialog again = Robolectric.buildActivity(MYUpdataDialog.class, dialogIntent).setup().get();
		again.findViewById(R.id.mycancelbuttonindex).performClick();
		assertTrue(again.isFinishing());
		updata.withIntent(next(MYUpdata.class)).startCommand(0, 3);
		assertTrue(shadowOf(updata.get()).isStoppedBySelf());

		// a CheckUpdate answered by the dialog is done with: a later check without news stays silent
		MY.CheckUpdate(app);
		start(MYUpdata.class);
		nextActivity(null);
		installedIsNewest();
		// Built without an intent, so this is a start with no extras.
		ServiceController<MYUpdata> later = Robolectric.buildService(MYUpdata.class).create().startCommand(0, 1);
		waitFor(() -> shadowOf(later.get()).isStoppedBySelf());
		// Runs the main looper so that any posted toast is counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void dialogShowsWithoutWaitingForTheMessageImages() throws Exception
	{
		// an image server that answers only after five seconds
		ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (ServerSocket server = slow; java.net.Socket client = server.accept())
			{
				Thread.sleep(5000);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}).start();
		// The update message becomes an image tag pointing at that server, followed by text.
		MYUpdata.indexMess = "<img src=\"http://" + slow.getInetAddress().getHostAddress() + ":"
				+ slow.getLocalPort() + "/a.png\"/>新版本";
		long start = System.currentTimeMillis();
		MYUpdataDialog dialog = Robolectric.buildActivity(MYUpdataDialog.class).setup().get();
		// Setup ending within 4 s shows that it did not wait for the image.
		assertTrue(System.currentTimeMillis() - start < 4000);
		TextView message = (TextView) dialog.findViewById(R.id.midtextindex);
		waitFor(() -> message.getText().toString().endsWith("新版本"));
	}

	@Test
	public void progressNotificationEndsWithABigOrAFailedDownload() throws Exception
	{
		// 22 << 20 is 22 × 1,048,576 = 23,068,672 bytes of zeros.
		byte[] apk = new byte[22 << 20];
		HttpServer big = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Each request gets 200 with the full length, so the download has a known size.
		big.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		big.start();
		try
		{
			MY.Register(app);
			ServiceController<MYUpdata> updata = start(MYUpdata.class);
			nextActivity(null);
			// indexUrl is private, so reflection points the running service's download at the
			// local server.
			Field url = MYUpdata.class.getDeclaredField("indexUrl");
			url.setAccessible(true);
			url.set(updata.get(), "http://" + big.getAddress().getHostString() + ":" + big.getAddress().getPort() + "/big.apk");
			updata.withIntent(new Intent().putExtra("downtype", 1)).startCommand(0, 2);
			// The installer's file must hold every byte the server sent.
			assertEquals(apk.length, new File(nextActivity(Intent.ACTION_VIEW).getData().getPath()).length());
			// The pause lets any late progress post land before the check that no notification is
			// left.
			Thread.sleep(2500);
			assertNull(shadowOf(notifications).getNotification(MYData.INDEXNOTIID));
		}
		finally
		{
			big.stop(0);
		}

		MY.CheckUpdate(app);
		ServiceController<MYUpdata> failing = start(MYUpdata.class);
		nextActivity(null);
		// With external storage unmounted the download fails; the service must still stop and
		// leave no progress notification.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		failing.withIntent(new Intent().putExtra("downtype", 1)).startCommand(0, 2);
		waitFor(() -> shadowOf(failing.get()).isStoppedBySelf());
		Thread.sleep(2500);
		assertNull(shadowOf(notifications).getNotification(MYData.INDEXNOTIID));
	}

	/**
	 * Puts this package back with versionCode 9, so the update check compares against that number.
	 */
	void installedIsNewest() throws Exception
	{
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		info.versionCode = 9;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/**
	 * The device's part: below target R, Toast.makeText gives a toast with its text view, which
	 * MY.ShowImageToast adds its icon to; Robolectric's toast has none.
	 */
	@Implements(Toast.class)
	public static class ShadowViewToast extends ShadowToast
	{
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration)
		{
			Toast toast = ShadowToast.makeText(context, text, duration);
			toast.setView(ToastPresenter.getTextToastView(context, text));
			return toast;
		}
	}

	@Test
	public void noNewerVersionOpensNothingAndCheckUpdateSaysSo() throws Exception
	{
		installedIsNewest();
		MY.Register(app);
		ServiceController<MYUpdata> updata = start(MYUpdata.class);
		waitFor(() -> shadowOf(updata.get()).isStoppedBySelf());
		// Without news, the first check opens nothing and shows no toast.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(0, ShadowToast.shownToastCount());

		MY.CheckUpdate(app);
		start(MYUpdata.class);
		// CheckUpdate asks for an answer even without news, so one toast follows.
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
		// Child 1 holds the text, so the icon went in front of it.
		assertEquals(MYData.ERRORCHECK, ((TextView) toast.getChildAt(1)).getText().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void pushNotifiesOnceForAnIdAndItsOkDownloads() throws Exception
	{
		MY.Register(app);
		ServiceController<MYPush> push = start(MYPush.class);
		// Register's push start posts the offer under PUSHDIALOGID and stops the service.
		waitFor(() -> shadowOf(push.get()).isStoppedBySelf());
		android.app.Notification shown = shadowOf(notifications).getNotification(MYData.PUSHDIALOGID);
		assertNotNull(shown);
		// Inflating the RemoteViews gives real views whose text can be read and whose buttons can
		// be clicked.
		View view = shown.contentView.apply(app, new FrameLayout(app));
		assertEquals("新关卡上线", ((TextView) view.findViewById(R.id.toppush)).getText().toString());
		assertTrue(((TextView) view.findViewById(R.id.midtextpush)).getText().length() > 0);

		notifications.cancelAll();
		// A second check answered with the same id must post nothing, because checkPush skips the
		// stored id.
		ServiceController<MYPush> again = Robolectric.buildService(MYPush.class).create().startCommand(0, 1);
		waitFor(() -> shadowOf(again.get()).isStoppedBySelf());
		assertEquals(0, shadowOf(notifications).size());

		// The OK click fires getPushIntent(1); that start downloads the file named after the url's
		// last segment and opens the installer.
		view.findViewById(R.id.myokbuttonpush).performClick();
		ServiceController<MYPush> ok = start(MYPush.class);
		Intent install = nextActivity(Intent.ACTION_VIEW);
		File apk = new File(install.getData().getPath());
		assertEquals(new File(MYData.EXTERNALSTORAGE, "pushlevels.apk"), apk);
		assertTrue(apk.length() > 0);
		waitFor(() -> shadowOf(ok.get()).isStoppedBySelf());
		// The progress notification is gone once the download thread has stopped the service.
		assertNull(shadowOf(notifications).getNotification(MYData.PUSHDOWNID));
	}
}
