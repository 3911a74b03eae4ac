/*
 * Reacts to the boot-completed broadcast. It stores the context in MYData.localContext, schedules
 * a repeating broadcast to MYPushClock and starts the update service. The alarm interval is the
 * saved push frequency in seconds, or MYData.PUSHALARM when no positive value is saved.
 */
package com.game.module.midlet;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.module.updata.MYUpdata;

import java.util.Calendar;

public class MYBoot extends BroadcastReceiver
{
	private final String ACTION="android.intent.action.BOOT_COMPLETED";
	@Override
	public void onReceive(Context context,Intent intent)
	{
		if(intent.getAction().equalsIgnoreCase(ACTION))
		{
			InitDate(context);
			SetPushAlarm(context);
			StartMYUpdata(context);
		}
	}
	/**
	 * Sets the shared context so that code reading MYData.localContext has one during this
	 * broadcast.
	 */
	private void InitDate(Context context)
	{
		MYData.localContext=context;
	}
	private void StartMYUpdata(Context context)
	{
		Intent serviceIntent=new Intent(context,MYUpdata.class);
		serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(serviceIntent);
	}
	private void SetPushAlarm(Context context)
	{
		SharedPreferences sharedPreferences=context.getSharedPreferences(MYData.SHARENAME,Context.MODE_PRIVATE);
		Intent clockIntent=new Intent(context,MYPushClock.class);
		// Request code 2 and this intent identify the PendingIntent; scheduling again with an
		// equal PendingIntent replaces the earlier alarm.
		PendingIntent pendIntent=PendingIntent.getBroadcast(context,2,clockIntent,0);
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Each set writes back the field's current value, so the first trigger time stays the
		// current moment.
		calendar.set(Calendar.DAY_OF_WEEK,calendar.get(Calendar.DAY_OF_WEEK));
		calendar.set(Calendar.HOUR_OF_DAY,calendar.get(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE,calendar.get(Calendar.MINUTE));
		calendar.set(Calendar.SECOND,calendar.get(Calendar.SECOND));
		calendar.set(Calendar.MILLISECOND,calendar.get(Calendar.MILLISECOND));
		AlarmManager alarmmanager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// stored frequency is in seconds; fall back to the default interval
		if(sharedPreferences.getLong(MYData.SHAREPUSHFREQUENCY,0)>0)
		{
			// For example, a saved value of 3600 gives 3,600,000 ms, one hour. RTC does not wake
			// the device, so an alarm due during sleep is delivered on the next wake.
			alarmmanager.setRepeating(AlarmManager.RTC,calendar.getTimeInMillis(),sharedPreferences.getLong(MYData.SHAREPUSHFREQUENCY,0)*1000,pendIntent);
		}
		else
		{
			alarmmanager.setRepeating(AlarmManager.RTC,calendar.getTimeInMillis(),MYData.PUSHALARM,pendIntent);
		}
	}
	/**
	 * Tags the log with the text after the last dot of the class name, e.g. "MYBoot".
	 */
	protected void LogCat(String logcat)
	{
		Log.e(getClass().toString().substring(getClass().toString().lastIndexOf(".")+1,getClass().toString().length()),logcat);
	}
}
