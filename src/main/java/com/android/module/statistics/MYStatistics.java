package com.android.module.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.module.updata.MYUpdata;
import com.game.module.midlet.MYData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the install statistics once: the message MYUpdata.getMessage builds, posted under
 * MYData.CONNJSONKEY. The flag SHARESTATICSONCE is set only on an answer of 200, so a failed send
 * is tried again at the next Register.
 */
public class MYStatistics
{
	public static void SendMessage(final Context context)
	{
		final SharedPreferences sharedPreferences=context.getSharedPreferences(MYData.SHARENAME,Context.MODE_PRIVATE);
		if(sharedPreferences.getBoolean(MYData.SHARESTATICSONCE,false))
		{
			return;
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Not MYUpdata.postJson: it gives "" both for an empty 200 answer and for a failure.
					HttpPost httpPost=new HttpPost(MYData.GAMESTATISTICSURL+MYData.CONNJSONKEY);
					List<NameValuePair> params=new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair(MYData.CONNJSONKEY,MYUpdata.getMessage(context)));
					httpPost.setEntity(new UrlEncodedFormEntity(params,"ISO-8859-1"));
					HttpResponse httpResponse=new DefaultHttpClient().execute(httpPost);
					if(httpResponse.getStatusLine().getStatusCode()==200)
					{
						sharedPreferences.edit().putBoolean(MYData.SHARESTATICSONCE,true).commit();
					}
				}
				catch(Exception exception)
				{
					exception.printStackTrace();
				}
			}
		}).start();
	}
}
