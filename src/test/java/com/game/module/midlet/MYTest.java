/*
 * Robolectric tests of MY's registration and helpers, and of the receivers the module declares, as
 * Android delivers broadcasts to them. setUp prepares the host environment through Host.prepare
 * and opens MY's preferences file, which the tests read to see what registration recorded. Service
 * starts are checked with assertStarted, which drains the application's queue of started-service
 * intents in order, so each test must name every start it expects. Tests that send broadcasts idle
 * the main looper so the receivers have run before their effects are checked.
 */
package com.game.module.midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.android.module.push.MYPush;
import com.android.module.updata.MYUpdata;
import com.weltarex.newrevengepigch.Host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

/** MY's registration and helpers, and the module's receivers as Android delivers broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class MYTest
{
	Application app;
	SharedPreferences prefs;

	@Before
	public void setUp()
	{
		Host.prepare();
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(MYData.SHARENAME, Context.MODE_PRIVATE);
	}

	/**
	 * Compares the started-service queue, oldest first, with the given classes in order. The final
	 * assertNull makes any extra start fail, and a missing start makes getNextStartedService
	 * return null so getComponent throws.
	 */
	void assertStarted(Class<?>... services)
	{
		for (Class<?> service : services)
		{
			assertEquals(service.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		}
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void registerSendsStatisticsOnceAndStartsBothServices() throws Exception
	{
		// Standard output is swapped for a buffer because the statistics request is seen here only
		// as a line the server prints; autoflush puts each line into the buffer at once.
		PrintStream out = System.out;
		ByteArrayOutputStream server = new ByteArrayOutputStream();
		System.setOut(new PrintStream(server, true));
		try
		{
			MY.Register(app);
			// The first Register sends statistics off the test thread. Waiting up to 10 s for the
			// SHARESTATICSONCE flag orders the second call after that send, and the sleep gives a
			// second send, if one happened, time to print.
			assertTrue(Host.waitFor(() -> prefs.getBoolean(MYData.SHARESTATICSONCE, false), 10000));
			MY.Register(app);
			Thread.sleep(1000);
		}
		finally
		{
			// Restored in finally so a failed wait does not leave later tests writing into the
			// buffer.
			System.setOut(out);
		}
		// split with limit -1 keeps trailing empty parts, so the part count minus one is the
		// number of occurrences: one marker line gives two parts, hence 1.
		assertEquals(1, server.toString().split("StandInServer: statistics", -1).length - 1);
		assertEquals(app.getResources().getConfiguration().locale.toString(), prefs.getString(MYData.SHARELANGUAGE, null));
		// Each Register call starts MYUpdata then MYPush, so two calls queue four starts in that
		// order.
		assertStarted(MYUpdata.class, MYPush.class, MYUpdata.class, MYPush.class);
	}

	@Test
	public void wifiOnlyStopsStatisticsWithoutWifi() throws Exception
	{
		MY.LoadContext(app);
		MY.SetWifiOnly(true);
		// CheckWifi is false here, so with wifi-only set the statistics step is skipped and the
		// flag is still unset after the one-second wait.
		assertFalse(MY.CheckWifi(app));
		MY.Register(app);
		Thread.sleep(1000);
		assertFalse(prefs.getBoolean(MYData.SHARESTATICSONCE, false));
	}

	@Test
	public void bootSetsPushAlarmWhoseClockStartsPush() throws Exception
	{
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// With no stored push frequency, the boot receiver sets a repeating alarm at the default
		// MYData.PUSHALARM interval.
		assertEquals(MYData.PUSHALARM, alarm.getIntervalMs());
		assertStarted(MYUpdata.class);

		// A stored frequency of 3600 is read as seconds: the next boot sets an interval of 3600 *
		// 1000 = 3,600,000 ms.
		prefs.edit().putLong(MYData.SHAREPUSHFREQUENCY, 3600).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3600 * 1000L, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
		assertStarted(MYUpdata.class);

		// Firing the first alarm's PendingIntent is what starts MYPush. Boot itself started only
		// MYUpdata.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertStarted(MYPush.class);
	}

	@Test
	public void wifiChangeStartsBothServices()
	{
		app.sendBroadcast(new Intent("android.net.wifi.STATE_CHANGE"));
		shadowOf(Looper.getMainLooper()).idle();
		// The Wi-Fi state broadcast starts MYPush before MYUpdata, the reverse of Register's
		// order.
		assertStarted(MYPush.class, MYUpdata.class);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imageStreamsGiveNullForBadAddressOrData()
	{
		// LoadContext comes first so the stream helpers have a context. All three calls give null:
		// a string that is not an address, a file that does not exist, and a file that is not an
		// image.
		MY.LoadContext(app);
		assertNull(MY.GetBitmapStream("no address"));
		assertNull(MY.GetBitmapStream("http://update.example/files/none.png"));
		assertNull(MY.GetDrawableStream("http://update.example/files/newrevengepigch-2.apk"));
	}
}
