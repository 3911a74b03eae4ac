/*
 * Robolectric tests that drive the ad module's banner and image ads, list screen, reward receiver,
 * push notification and info dialogs against the local server that Host.prepare starts.
 * GESoftInspector.packageReadyList and GEInstance.isOpenList are static, so start() resets them
 * before each test to keep an earlier test's downloads or list mode from leaking in. Asynchronous
 * work is awaited with waitFor, which keeps running the main looper for up to 20 s. Outcomes are
 * then read from the ready list, the started-activity queue, toasts or the "spname" preferences.
 */
package com.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mobile.app.adinfo.GEInfo;
import com.mobile.app.adinfo.GEInfoListener;
import com.mobile.app.adlist.GEList;
import com.mobile.app.adpush.GEPush;
import com.mobile.app.adpush.LaunchNotify;
import com.mobile.app.main.GEInstance;
import com.mobile.app.main.GESoftInspector;
import com.mobile.app.main.SoftMessage;
import com.weltarex.newrevengepigch.Host;
import com.weltarex.newrevengepigch.R;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The ad module's calls against the stand-in server (stubs/server/data.json). */
@RunWith(RobolectricTestRunner.class)
public class AdModuleTest {
	Activity activity;
	GEInstance geInstance;

	@Before
	public void start() {
		Host.prepare();
		GESoftInspector.packageReadyList.clear();
		GEInstance.isOpenList = false;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		geInstance = new GEInstance(activity);
	}

	static boolean waitFor(java.util.function.BooleanSupplier c) throws Exception {
		return Host.waitFor(c, 20000);
	}

	/** The download id the finished download left for GESoftInspector, 0 if none. */
	static int downloaded(String packageName) {
		// Returns the first matching entry's download id, so a 0 also means no finished download
		// for that package.
		for (SoftMessage m : GESoftInspector.packageReadyList)
			if (m.getPackageName().equals(packageName)) return m.getSoftDID();
		return 0;
	}

	/** The first started activity matching, the others dropped. */
	Intent started(Predicate<Intent> p) {
		// Consumes the started-activity queue up to and including the first match, so intents
		// skipped on the way are gone for later calls. Returns null when the queue runs out.
		Intent i;
		while ((i = shadowOf(activity.getApplication()).getNextStartedActivity()) != null)
			if (p.test(i)) return i;
		return null;
	}

	boolean installerStarted() {
		Intent i = started(it -> "application/vnd.android.package-archive".equals(it.getType()));
		// An installer start counts only if the file named by its data URI holds bytes;
		// File.length gives 0 for a missing file as well as an empty one.
		return i != null && new File(i.getData().getPath()).length() > 0;
	}

	int score() {
		// -1 means no score has been stored yet.
		return activity.getSharedPreferences("spname", Context.MODE_PRIVATE).getInt("score", -1);
	}

	@Test
	public void bannerAndImageAdFillTheirClickDownloadsOrOpensListAndImageAdHides() throws Exception {
		LinearLayout mini = new LinearLayout(activity), inter = new LinearLayout(activity);
		geInstance.loadMiniAd(mini);
		geInstance.loadInterAd(inter);
		// Both loaders fill their containers asynchronously, and each container must end with
		// exactly one child, a ViewFlipper.
		assertTrue(waitFor(() -> mini.getChildCount() == 1 && inter.getChildCount() == 1));
		ViewFlipper banner = (ViewFlipper) mini.getChildAt(0), image = (ViewFlipper) inter.getChildAt(0);
		// The banner's current page is a LinearLayout whose first child is the ad text, with the
		// ad's icon as its left compound drawable.
		TextView text = (TextView) ((LinearLayout) banner.getCurrentView()).getChildAt(0);
		assertEquals(" 经典泡泡消除，一玩就停不下来", text.getText().toString());
		assertNotNull(text.getCompoundDrawables()[0]);
		assertNotNull(((android.widget.ImageView) image.getCurrentView()).getDrawable());

		banner.performClick();
		// Each click adds one entry to the ready list when its download finishes, so waiting for 1
		// and then 2 keeps the two clicks from overlapping.
		assertTrue(waitFor(() -> GESoftInspector.packageReadyList.size() == 1));
		image.performClick();
		assertTrue(waitFor(() -> GESoftInspector.packageReadyList.size() == 2));
		assertTrue(downloaded("com.example.rainbowbubbles") != 0 && installerStarted());

		// With isOpenList set, the same image click opens GEList instead of downloading.
		GEInstance.isOpenList = true;
		image.performClick();
		assertNotNull(started(i -> i.getComponent() != null
				&& i.getComponent().getClassName().equals(GEList.class.getName())));

		// setInterAdVisible acts on the container that was passed to loadInterAd.
		geInstance.setInterAdVisible(View.GONE);
		assertEquals(View.GONE, inter.getVisibility());
	}

	/**
	 * Set by openList and read by rowButton.
	 */
	GEList list;

	/** GEList, with starracer installed here. */
	void openList() throws Exception {
		// Registering starracer with the package manager lets the list mark its row as installed.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.starracer";
		shadowOf(activity.getPackageManager()).installPackage(installed);
		list = Robolectric.buildActivity(GEList.class).setup().get();
		// The list is ready when its data holds four ads and the ListView has its adapter set.
		assertTrue(waitFor(() -> list.listAdapter.size() == 4
				&& ((ListView) list.findViewById(R.id.gelistscreenList)).getAdapter() != null));
	}

	/** The button of the row of the ad titled name. */
	Button rowButton(String name) {
		ListView listView = list.findViewById(R.id.gelistscreenList);
		int i = 0;
		while (!list.listAdapter.get(i).getSoftName().equals(name)) i++;
		// A fresh row view is built for that position, with no view to reuse, and its download
		// button returned.
		return listView.getAdapter().getView(i, null, listView).findViewById(R.id.gelistmessageDownButton);
	}

	int notificationCounter() {
		// The geNotifyID counter, 0 while no notification has taken an id.
		return activity.getSharedPreferences("spname", Context.MODE_PRIVATE).getInt("geNotifyID", 0);
	}

	@Test
	public void listShowsCoinsMarksInstalledAndItsButtonDownloads() throws Exception {
		openList();
		// The coin field reads 0 because nothing has credited a reward in this test.
		assertEquals("0", ((TextView) list.findViewById(R.id.gelistscreenEgg)).getText().toString());
		assertEquals("已安装", rowButton("星际飞车").getText().toString());
		Button button = rowButton("彩虹泡泡");
		assertEquals("安装送50金币", button.getText().toString());
		button.performClick();
		assertTrue(waitFor(() -> downloaded("com.example.rainbowbubbles") != 0));
		assertTrue(installerStarted());
		// the download notification took its id from the counter
		assertEquals(50000, notificationCounter());
	}

	@Test
	public void refusedRightToastsServerMessageAndStartsNothing() throws Exception {
		openList();
		// The server refuses this ad: its message is toasted, and for the following second no
		// download and no notification id appear.
		rowButton("数独大师").performClick();
		assertTrue(waitFor(() -> "数独大师暂时不能下载".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(Host.waitFor(() -> GESoftInspector.packageReadyList.size() > 0
				|| notificationCounter() != 0, 1000));
	}

	@Test
	public void inspectorCreditsTheRewardOnceWhenTheDownloadedPackageIsAdded() throws Exception {
		openList();
		rowButton("天气小助手").performClick();
		assertTrue(waitFor(() -> downloaded("com.example.weatherhelper") != 0));
		// Built as Android sends it, with the package in a package: data URI.
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.weatherhelper"));
		// as Android delivers it: the manifest's receiver for it, a new instance a broadcast
		// (Robolectric registers manifest receivers without their data scheme)
		String receiver = activity.getPackageManager().queryBroadcastReceivers(added, 0).get(0).activityInfo.name;
		assertEquals(GESoftInspector.class.getName(), receiver);
		((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(activity.getApplication(), added);
		assertTrue(waitFor(() -> "恭喜你得到40金币".equals(ShadowToast.getTextOfLatestToast())));
		// The reward is 40 coins, both in the toast and in the stored score.
		assertEquals(40, score());
		((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(activity.getApplication(), added);
		// The second delivery for the same package must leave the score at 40 for the whole
		// second.
		assertFalse(Host.waitFor(() -> score() != 40, 1000));
	}

	@Test
	public void pushNotifiesOncePerPackageAndLaunchNotifyDownloads() throws Exception {
		NotificationManager nm = activity.getSystemService(NotificationManager.class);
		// GEPush runs twice to completion. A single notification afterwards shows the second run
		// did not notify again for the same package.
		for (int i = 0; i < 2; i++) {
			AsyncTask<?, ?, ?> push = new GEPush(activity, geInstance).execute();
			assertTrue(waitFor(() -> push.getStatus() == AsyncTask.Status.FINISHED));
		}
		assertEquals(1, shadowOf(nm).size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		Intent launch = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(LaunchNotify.class.getName(), launch.getComponent().getClassName());
		// LaunchNotify finishes itself during setup, and the download it starts for starracer then
		// completes.
		assertTrue(Robolectric.buildActivity(LaunchNotify.class, launch).setup().get().isFinishing());
		assertTrue(waitFor(() -> downloaded("com.example.starracer") != 0));
	}

	@Test
	public void infoHandsTheListToListenersAndShowsSingleOrListDialog() throws Exception {
		// A thread-safe list, since the listener is filled while the looper runs and the test
		// thread reads it.
		List<List<GEInfo>> got = new CopyOnWriteArrayList<>();
		geInstance.listenerManager.addListener(new GEInfoListener() {
			public void onInfoList(List<GEInfo> l) { got.add(l); }
			public void onInfoFail(String s) { }
		});
		// The third argument is the number of ads asked for: 1 gives a single-ad dialog whose name
		// field shows the one ad handed to listeners.
		GEInfo single = new GEInfo(activity, geInstance, 1).useNormalScreen(true);
		single.execute();
		assertTrue(waitFor(() -> single.getStatus() == AsyncTask.Status.FINISHED));
		assertEquals(1, got.get(0).size());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(got.get(0).get(0).getSoftName(),
				((TextView) dialog.findViewById(R.id.geInfoScreenName)).getText().toString());

		// 3 gives a dialog whose view is a ListView with three rows, and the listener's second
		// list holds three ads.
		GEInfo several = new GEInfo(activity, geInstance, 3).useNormalScreen(true);
		several.execute();
		assertTrue(waitFor(() -> several.getStatus() == AsyncTask.Status.FINISHED));
		assertEquals(3, got.get(1).size());
		ListView listView = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(3, listView.getAdapter().getCount());
	}
}
