/*
 * Shows an update prompt as an activity: the layout and views are found by name through the app's
 * R class, and MYUpdata.indexMess is rendered as HTML on a worker thread. Images the HTML
 * references are downloaded to a file under MYData.EXTERNALSTORAGE. Both buttons start the
 * MYUpdata service, with extra "downtype" set to 1 or 2, and then close the activity. Button
 * labels and the fallback text depend on the language saved under MYData.SHARELANGUAGE, which
 * defaults to "zh_CN".
 */
package com.android.module.updata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.game.module.midlet.MYData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MYUpdataDialog extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getXML(this, "layout", "myindex"));

		createDialog();
	}

	// Resolves a resource id by reflection on the host package's R class
	private int getXML(Context mainContext, String xmlFile, String xmlName)
	{
		int rid = 0;
		Class c = null;
		try
		{
			// For example, getXML(this, "layout", "myindex") looks up the public field myindex in
			// <package>.R$layout, and any lookup failure yields 0.
			c = Class.forName(mainContext.getPackageName() + ".R$" + xmlFile);
		} catch (ClassNotFoundException e1)
		{
			e1.printStackTrace();
			return rid;
		}
		Field field = null;
		try
		{
			field = c.getField(xmlName);
		} catch (SecurityException e)
		{
			e.printStackTrace();
			return rid;
		} catch (NoSuchFieldException e)
		{
			e.printStackTrace();
			return rid;
		}
		try
		{
			// The field is static, so the object passed to get is ignored; the boxed int goes
			// through toString and parseInt.
			rid = Integer.parseInt(field.get(field.getName())
					.toString());
		} catch (NumberFormatException e)
		{
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		return rid;
	}

	private void createDialog()
	{
		final SharedPreferences sharePre = getSharedPreferences(MYData.SHARENAME, 0);
		setTitle(MYUpdata.indexTitle);
		final Html.ImageGetter imageGetter = new Html.ImageGetter()
		{
			@Override
			public Drawable getDrawable(String source)
			{
				// drawable stays null if anything throws, including setBounds when createFromPath
				// cannot decode the file, so a failed image comes back as null.
				Drawable drawable = null;
				HttpGet httpGet = new HttpGet(source);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				try
				{
					HttpResponse response = httpClient.execute(httpGet);
					InputStream is = response.getEntity().getContent();

					// Every image is written to the same path, so each download overwrites the one
					// before.
					FileOutputStream fos = new FileOutputStream(new File(
							MYData.EXTERNALSTORAGE + "/index"));

					int i = is.read();
					long startTime = System.currentTimeMillis();
					// The 10-second limit is checked only between single-byte reads; a read that
					// blocks is not cut short, and a timed-out download returns null.
					while (i != -1)
					{

						if (System.currentTimeMillis() - startTime > 10 * 1000)
						{
							fos.close();
							return null;
						}
						fos.write(i);
						i = is.read();

					}
					fos.flush();
					fos.close();
					drawable = Drawable.createFromPath(MYData.EXTERNALSTORAGE
							+ "/index");
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					return drawable;
				} catch (Exception e)
				{
					e.printStackTrace();
					LogCat("get image error");
				} finally
				{
					// Runs on every exit, success, timeout or exception, so each image's client is
					// shut down.
					httpClient.getConnectionManager().shutdown();
				}
				return drawable;
			}
		};

		final TextView textView = (TextView) findViewById(getXML(this, "id", "midtextindex"));
		// fromHtml fetches the message's images, so it runs off the main thread and the text is
		// shown on the main thread when it is built.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				CharSequence text;
				try
				{
					text = Html.fromHtml(MYUpdata.indexMess, imageGetter, null);
				} catch (Exception e)
				{

					// Reached only if fromHtml throws; it shows a fixed message per language, and
					// any value other than zh_CN or en_US gets the English one.
					if (sharePre.getString(MYData.SHARELANGUAGE, "zh_CN").equals(
							"zh_CN"))
					{
						text = Html
								.fromHtml(
										"网络太慢无法获取更新信息,您可以 点击下载按钮直接下载.",
										null, null);
					} else if (sharePre.getString(MYData.SHARELANGUAGE, "zh_CN")
							.equals("en_US"))
					{
						text = Html.fromHtml(
								"You can click on the download button the direct download.",
								null, null);
					} else
					{
						text = Html.fromHtml(
								"You can click on the download button the direct download.",
								null, null);
					}
					e.printStackTrace();
					LogCat("fromHtmlMethodError");
				}
				// text is assigned in both try and catch, so it is not definitely final; this
				// final copy lets the UI-thread runnable capture it.
				final CharSequence shown = text;
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						textView.setText(shown);
					}
				});
			}
		}).start();
		Button button = (Button) findViewById(getXML(this, "id",
				"myokbuttonindex"));
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// downtype 1 is sent from the confirm button, and 2 from the cancel button below;
				// finish closes the prompt in either case.
				Intent dataintent = new Intent(MYUpdataDialog.this,
						MYUpdata.class);
				dataintent.putExtra("downtype", 1);
				startService(dataintent);
				finish();
			}

		});
		Button button2 = (Button) findViewById(getXML(this, "id",
				"mycancelbuttonindex"));
		button2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent dataintent = new Intent(MYUpdataDialog.this,
						MYUpdata.class);
				dataintent.putExtra("downtype", 2);
				startService(dataintent);
				finish();
			}
		});
		if (sharePre.getString(MYData.SHARELANGUAGE, "zh_CN").equals("zh_CN"))
		{
			button.setText("立即更新");
			button2.setText("以后再说");
		} else if (sharePre.getString(MYData.SHARELANGUAGE, "zh_CN").equals(
				"en_US"))
		{
			button.setText("download");
			button2.setText("nexttime");
		} else
		{
			button.setText("download");
			button2.setText("nexttime");
		}
	}

	protected void LogCat(String logcat)
	{
		// Uses the simple class name as the tag: "class com.android.module.updata.MYUpdataDialog"
		// becomes "MYUpdataDialog".
		Log.e(getClass().toString().substring(
				getClass().toString().lastIndexOf(".") + 1,
				getClass().toString().length()), logcat);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
}
