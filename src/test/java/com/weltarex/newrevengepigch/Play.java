/*
 * Drives the game headless from a script file. Host.launch starts the app, and each script line is
 * split into a command word and numbers, then handed to the matching Host touch or frame call on
 * the game's MC. After every recognised line, report runs pending services, calls Host.idle(0) and
 * prints the line, followed by whatever toasts, started activities and notifications appeared
 * since the previous report. The bitmap kept from the latest frames call is what a shot writes, so
 * a touch shows in a screenshot only after a later frames line.
 */
package com.weltarex.newrevengepigch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches MID in its host, Robolectric, then plays a script of touches and frames
 * (mvn -q test -Dtest=Play -Dplay=FILE). Lines: tap X Y, drag X1 Y1 X2 Y2, fling X Y1 Y2,
 * press X Y, frames N, shot NAME (writes target/screens/NAME.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play
{
	/**
	 * Index of the first toast not yet printed; the shadow's toast list only grows, so report
	 * prints from here to its end and advances this.
	 */
	private int toasts;
	/**
	 * Notifications already printed, so one still posted at the next report is not printed again.
	 */
	private final List<Notification> notified = new ArrayList<>();

	@Test
	public void play() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		MID mid = Host.launch();
		MC mc = mid.mc;
		Bitmap frame = Host.frames(mc, 1);
		report(app, "launch");
		new File("target/screens").mkdirs();
		for (String line : Files.readAllLines(new File(System.getProperty("play")).toPath()))
		{
			String[] w = line.trim().split("\\s+");
			float[] n = new float[w.length];
			// Words after the command are parsed as numbers, except for shot, whose second word is
			// a file name. n[0] stays 0 and is never read, so n[1] is the first argument.
			for (int i = 1; i < w.length && !w[0].equals("shot"); i++)
			{
				n[i] = Float.parseFloat(w[i]);
			}
			switch (w[0])
			{
			case "tap":
				Host.tap(mc, n[1], n[2]);
				break;
			case "press":
				Host.press(mc, n[1], n[2]);
				break;
			case "drag":
				Host.drag(mc, n[1], n[2], n[3], n[4]);
				break;
			case "fling":
				Host.fling(mc, n[1], n[2], n[3]);
				break;
			case "frames":
				frame = Host.frames(mc, (int) n[1]);
				break;
			case "shot":
				// Writes the frame from the last frames line (or the one frame rendered at
				// launch), not the current screen.
				try (FileOutputStream out = new FileOutputStream("target/screens/" + w[1] + ".png"))
				{
					frame.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				break;
			default:
				// Skips report, so blank lines print nothing: splitting an empty trimmed line
				// gives one empty word, which no case matches. Unknown commands are skipped in the
				// same way.
				continue;
			}
			report(app, line.trim());
		}
	}

	/** Runs the services that the app started, then prints what the line brought. */
	private void report(Application app, String line) throws Exception
	{
		Host.runServices();
		Host.idle(0);
		System.out.println("> " + line);
		List<Toast> shown = shadowOf(app).getShownToasts();
		// For example, with 3 toasts shown and toasts at 1, this prints entries 1 and 2 and leaves
		// toasts at 3.
		for (; toasts < shown.size(); toasts++)
		{
			Object text = ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text");
			System.out.println("  toast: " + text);
		}
		Intent intent;
		// getNextStartedActivity hands each started intent out once, so this loop drains them and
		// none is reported twice.
		while ((intent = shadowOf(app).getNextStartedActivity()) != null)
		{
			System.out.println("  activity: " + intent);
		}
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(nm).getAllNotifications())
		{
			if (!notified.contains(notification))
			{
				notified.add(notification);
				System.out.println("  notification: " + notification.tickerText);
			}
		}
	}
}
