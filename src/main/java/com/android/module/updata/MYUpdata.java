/*
 * Runs as an Android service that checks a remote endpoint for a newer build of the host app and,
 * when asked, downloads the APK and opens the system installer. onCreate resets shared key names
 * and state, removes APK files left by earlier runs, then starts a background check; checkUpdata
 * posts app details, and analysisJson fills the index fields that showUpdata, downLoad and the
 * notification read later. A later start with downtype 1 runs two threads at once: downLoad writes
 * the file and sets current, while run redraws the progress notification every second from it.
 * Either thread ends the service through stopSelf, and isRun tells the progress loop to quit
 * early.
 */
package com.android.module.updata;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.game.module.midlet.MY;
import com.game.module.midlet.MYData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MYUpdata extends Service implements Runnable
{

    /**
     * Opened in onCreate and reused by the check thread and analysisJson; it stays null when
     * external storage is not mounted, because onCreate then stops before assigning it.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Static, so the values parsed by analysisJson belong to the class rather than to one service
     * instance; both start as MYData.ERROR until a server reply replaces them.
     */
    public static String indexTitle;
    public static String indexMess;
    /**
     * Download address from the server reply; its last path segment becomes the local file name,
     * so a value without a usable segment blocks the download.
     */
    private String indexUrl;
    /**
     * Server version code; compared with the stored one to decide whether an update is shown again
     * inside the waiting period.
     */
    private int indexCode;
    /**
     * Server "open" flag; only 1 lets the time and version rules in checkUpdata show an update
     * without the checkswitch preference.
     */
    private int openUpdata;

    /**
     * Byte length reported by the connection, used as the divisor for the percentage.
     */
    private int totalDownload;
    /**
     * Percentage 0 to 100, written by the download thread and read by the progress thread, hence
     * volatile.
     */
    private volatile int current;
    private int currentdownload = 0;

    /**
     * Keeps the progress loop in run alive; any failed download path clears it so the loop stops
     * polling.
     */
    private volatile boolean isRun;

    private Notification notification;
    private NotificationManager notificationManager;

    /**
     * Receives messages on the thread that created the service, so the check thread can ask for UI
     * work; only what 0 is acted on.
     */
    class UIHandler extends Handler
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            case 0:
                MY.ShowImageToast(MYData.ERRORCHECK);
                break;
            default:
                break;
            }
        }

    }

    private UIHandler uiHandler = new UIHandler();

    /**
     * Uses the simple class name as the log tag: the text after the last dot of "class
     * com.android.module.updata.MYUpdata" is "MYUpdata".
     */
    protected void LogCat(String log)
    {
        Log.e(this.getClass().toString()
                .substring(this.getClass().toString().lastIndexOf(".") + 1, this.getClass().toString().length()), log);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The service works only with mounted external storage, since the APK is written there;
        // otherwise it stops at once and sets up nothing.
        String state = Environment.getExternalStorageState();
        if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
        {
            sharedPreferences = getSharedPreferences(MYData.SHARENAME, Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            // Must run before DeleteCache, which looks up MYData.SHAREINDEXAPKNAME and
            // SHAREPUSHAPKNAME, keys that checkLanguage assigns.
            checkLanguage();
            DeleteCache();
            // Defaults used until a server reply arrives: open flag 1, version 0 and MYData.ERROR
            // for the texts and URL.
            openUpdata = 1;
            indexCode = 0;
            isRun = false;
            notification = new Notification();
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            indexTitle = MYData.ERROR;
            indexMess = MYData.ERROR;
            indexUrl = MYData.ERROR;
            startThread();
        }
        else
        {
            stopSelf();
        }
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);
        // downtype 1 starts the download and its progress thread; 2 stops the service; any other
        // value, including a missing extra (0), leaves it running as it is.
        int downtype = intent.getIntExtra("downtype", 0);
        if (downtype == 1)
        {
            initNotification();
            isRun = true;
            // downLoad works on its own thread, so the progress thread below starts right away and
            // at first shows whatever current holds.
            downLoad(indexUrl);
            Thread thread = new Thread(this);
            thread.start();
        }
        else if (downtype == 2)
        {
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void run()
    {
        // Polls once per second; ends when the percentage reaches 100, when isRun is cleared, or
        // when updating the notification throws.
        while (isRun)
        {
            try
            {
                if (current != 100)
                {
                    updataNotification();
                    Thread.sleep(1000);
                }
                else
                {
                    notificationManager.cancel(MYData.INDEXNOTIID);
                    break;
                }
            }
            catch (Exception e)
            {
                notificationManager.cancel(MYData.INDEXNOTIID);
                e.printStackTrace();
                break;
            }
        }
        // a failed download ends the loop through isRun; its last progress goes too
        notificationManager.cancel(MYData.INDEXNOTIID);
    }

    /**
     * Deletes the APK files whose names were stored by earlier runs, so the storage folder does
     * not collect old packages; failures are only printed.
     */
    private void DeleteCache()
    {
        try
        {
            SharedPreferences sharedPreferences = getSharedPreferences(MYData.SHARENAME, Context.MODE_PRIVATE);
            // With no stored name the path ends in MYData.ERROR, which normally names no existing
            // file, so nothing is removed.
            File indexfile = new File(MYData.EXTERNALSTORAGE
                    + sharedPreferences.getString(MYData.SHAREINDEXAPKNAME, MYData.ERROR));
            if (indexfile.exists())
            {
                indexfile.delete();
            }
            File pushfile = new File(MYData.EXTERNALSTORAGE
                    + sharedPreferences.getString(MYData.SHAREPUSHAPKNAME, MYData.ERROR));
            if (pushfile.exists())
            {
                pushfile.delete();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets the shared preference key names and fixed numbers in MYData, then records the device
     * language. Only zh_CN is stored as itself; en_US and every other locale are stored as en_US.
     */
    private void checkLanguage()
    {
        MYData.ERROR = "unknown";
        MYData.SHAREINDEXOPEN = "indexopen";
        MYData.SHAREINDEXVERSIOIN = "indexversion";
        MYData.SHAREWIFI = "wifionly";
        MYData.SHARENAME = "my";
        MYData.SHARELANGUAGE = "language";
        MYData.SHAREINDEXAPKNAME = "indexapkname";
        MYData.SHAREPUSHAPKNAME = "pushapkname";
        MYData.CONNJSONKEY = "jsonmap";
        MYData.CONNJSONSKEY = "androidlistalldata";
        MYData.DOWNCONNTIME = 2000;
        MYData.INDEXNOTIID = 10001;
        Resources resources = this.getResources();
        Configuration configuration = resources.getConfiguration();
        String appLanguage = configuration.locale.toString();
        if (appLanguage.equalsIgnoreCase("zh_CN"))
        {
            editor.putString(MYData.SHARELANGUAGE, "zh_CN").commit();
        }
        else if (appLanguage.equalsIgnoreCase("en_US"))
        {
            editor.putString(MYData.SHARELANGUAGE, "en_US").commit();
        }
        else
        {
            editor.putString(MYData.SHARELANGUAGE, "en_US").commit();
        }
    }

    // Looks up a resource id in the app's R class by reflection; 0 when not found.
    public static int getXML(Context context, String subclassxml, String valuesxml)
    {
        int code = 0;
        Class clazz = null;
        try
        {
            // Resource ids live in nested classes of the app's generated R class, for example
            // "<package>.R$id".
            clazz = Class.forName(context.getPackageName() + ".R$" + subclassxml);
        }
        catch (ClassNotFoundException e1)
        {
            e1.printStackTrace();
            return code;
        }
        Field field = null;
        try
        {
            field = clazz.getField(valuesxml);
        }
        catch (SecurityException e1)
        {
            e1.printStackTrace();
            return code;
        }
        catch (NoSuchFieldException e1)
        {
            e1.printStackTrace();
            return code;
        }
        try
        {
            // The field is static, so the argument to get is ignored; the int value is turned into
            // text and parsed back.
            code = Integer.parseInt(field.get(field.getName()).toString());
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Called about once a second from run: writes "<title>  <percent>%" and moves the bar to
     * current out of 100, then reposts under the same notification id so the shown one is
     * replaced.
     */
    private void updataNotification()
    {
        notification.contentView.setTextViewText(getXML(MYUpdata.this, "id", "mayitextview"), indexTitle + "  "
                + current + "%");
        notification.contentView.setProgressBar(getXML(MYUpdata.this, "id", "mayiprogressbar"), 100, current, false);
        notificationManager.notify(MYData.INDEXNOTIID, notification);
    }

    private void initNotification()
    {
        // Builds the one notification object that updataNotification later changes; the view ids
        // are found by name through getXML.
        notification.icon = android.R.drawable.star_big_on;
        String title;
        SharedPreferences sharedPreferences = getSharedPreferences(MYData.SHARENAME, Context.MODE_PRIVATE);
        // A missing language preference counts as zh_CN here, unlike checkLanguage, which stores
        // en_US for unknown locales.
        String language = sharedPreferences.getString(MYData.SHARELANGUAGE, "zh_CN");
        if (language.equalsIgnoreCase("zh_CN"))
        {
            title = "软件有更新";
        }
        else
        {
            title = "soft have updata";
        }
        notification.tickerText = title;
        notification.contentView = new RemoteViews(getPackageName(), getXML(MYUpdata.this, "layout", "mynotification"));
        // The bar starts indeterminate; updataNotification switches it to a fixed scale of 100.
        notification.contentView.setProgressBar(getXML(MYUpdata.this, "id", "mayiprogressbar"), 100, 0, true);
        notification.contentView.setTextViewText(getXML(MYUpdata.this, "id", "mayitextview"), indexTitle + "  "
                + current + "%");
        Intent notificationIntent = new Intent();
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent has no target, so tapping the notification only lets FLAG_AUTO_CANCEL remove
        // it.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notification.contentIntent = contentIntent;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(MYData.INDEXNOTIID, notification);
    }

    /**
     * Runs checkUpdata off the main thread, because it does network I/O.
     */
    private void startThread()
    {
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if (checkUpdata())
                {
                    // The checkswitch preference is cleared after a found update too, so it
                    // applies to one check only.
                    editor.putBoolean("checkswitch", false).commit();
                    showUpdata();
                }
                else
                {
                    if (sharedPreferences.getBoolean("checkswitch", false))
                    {
                        editor.putBoolean("checkswitch", false).commit();
                        // With checkswitch set and no update, the handler shows
                        // MY.ShowImageToast(MYData.ERRORCHECK) on the service's thread; the
                        // handler reference is then dropped.
                        Message msg = new Message();
                        msg.what = 0;
                        uiHandler.sendMessage(msg);
                        uiHandler = null;
                        LogCat("startThread-checkSwitch");
                    }
                    // No update to offer, so the service ends after the check.
                    stopSelf();
                }
            }
        });
        thread.start();
    }

    private void downLoad(final String downpath)
    {
        Runnable runnable = new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    if (indexUrl.length() > 0)
                    {
                        // The file name is the text after the last "/"; a URL ending in "/" or in
                        // MYData.ERROR has no usable name, so the download is skipped and the
                        // service stops.
                        if (indexUrl.substring(indexUrl.lastIndexOf("/") + 1).equalsIgnoreCase(MYData.ERROR)
                                || indexUrl.substring(indexUrl.lastIndexOf("/") + 1).equalsIgnoreCase(""))
                        {
                            LogCat("indexUrlError");
                            isRun = false;
                            notificationManager.cancel(MYData.INDEXNOTIID);
                            stopSelf();
                        }
                        else
                        {
                            URL url = new URL(downpath);
                            URLConnection urlConnection = url.openConnection();
                            urlConnection.connect();
                            InputStream inputStream = urlConnection.getInputStream();
                            // getContentLength gives -1 when the server sends no length; without
                            // it no percentage can be worked out, so that case is treated as a
                            // connection error.
                            totalDownload = urlConnection.getContentLength();
                            if (inputStream == null || totalDownload == -1)
                            {
                                LogCat("ConnectError");
                                isRun = false;
                                if (inputStream != null)
                                {
                                    inputStream.close();
                                }
                                notificationManager.cancel(MYData.INDEXNOTIID);
                                stopSelf();
                            }
                            else
                            {
                                String state = Environment.getExternalStorageState();
                                if (state.equals(android.os.Environment.MEDIA_MOUNTED))
                                {
                                    File filedir = new File(MYData.EXTERNALSTORAGE);
                                    if (!filedir.exists())
                                    {
                                        filedir.mkdirs();
                                    }
                                    File file = new File(filedir, indexUrl.substring(indexUrl.lastIndexOf("/") + 1));
                                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                                    // Reads up to 10 KB per call; read returns -1 at end of
                                    // stream, which drives the else branch below.
                                    byte[] b = new byte[1024 * 10];
                                    int len = -1;
                                    while (true)
                                    {
                                        len = inputStream.read(b);
                                        currentdownload = currentdownload + len;
                                        // Integer percentage of bytes so far, with 100L making the
                                        // product long so large files do not overflow int.
                                        // Example: totalDownload 2000 and currentdownload 500 give
                                        // (50000 + 100) / 2000 = 25.
                                        current = (int) ((currentdownload * 100L + 100) / totalDownload);
                                        if (len > 0)
                                        {
                                            fileOutputStream.write(b, 0, len);
                                        }
                                        else
                                        {
                                            // End of stream: the notification is removed and the
                                            // service stops before the installer opens; the stream
                                            // handles are flushed and closed afterwards.
                                            LogCat("DownloadOver");
                                            notificationManager.cancel(MYData.INDEXNOTIID);
                                            stopSelf();
                                            install(MYUpdata.this, file);
                                            fileOutputStream.flush();
                                            if (fileOutputStream != null)
                                            {
                                                fileOutputStream.close();
                                            }
                                            if (inputStream != null)
                                            {
                                                inputStream.close();
                                            }
                                            break;
                                        }
                                    }
                                }
                                else
                                {
                                    // Storage was unmounted after onCreate checked it, so nothing
                                    // is written.
                                    LogCat("StorageStateError");
                                    isRun = false;
                                    inputStream.close();
                                    notificationManager.cancel(MYData.INDEXNOTIID);
                                    stopSelf();
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    LogCat("DownloadException");
                    isRun = false;
                    e.printStackTrace();
                    notificationManager.cancel(MYData.INDEXNOTIID);
                    stopSelf();
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Starts the update screen from a service, which requires FLAG_ACTIVITY_NEW_TASK because there
     * is no calling activity task.
     */
    private void showUpdata()
    {
        Intent intent = new Intent(MYUpdata.this, MYUpdataDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Opens the package installer on the file through ACTION_VIEW with the APK MIME type; the
     * new-task flag lets a service or other non-activity context start it.
     */
    public static void install(Context context, File file)
    {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Returns true only when the server sent a usable reply and a rule allows showing it. With the
     * wifi-only preference set, Wi-Fi is required; otherwise Wi-Fi or any available network will
     * do. Then checkswitch set means yes; otherwise open must be 1, and the update is shown when
     * more than MYData.UPDATATIME ms have passed since the stored check time (recording the new
     * time), or else when the server version differs from the stored one (recording it).
     */
    private boolean checkUpdata()
    {
        boolean status = false;
        try
        {
            String message = MYData.ERROR;
            String download = "";
            if (sharedPreferences.getBoolean(MYData.SHAREWIFI, false))
            {
                if (checkWifi())
                {
                    message = getMessage(MYUpdata.this);
                    download = postJson("http://updates.example/update/index/", message);
                    LogCat("download:" + download);
                    if (download.length() > 0)
                    {
                        status = analysisJson(download);
                        if (status)
                        {
                            if (sharedPreferences.getBoolean("checkswitch", false))
                            {
                                status = true;
                            }
                            else if (openUpdata == 1)
                            {
                                long currentTime = System.currentTimeMillis();
                                long checkTime = sharedPreferences.getLong(MYData.SHAREINDEXTIME, 0);
                                // A missing stored time reads as 0, so the first check on a device
                                // always passes this test.
                                if (currentTime - checkTime > MYData.UPDATATIME)
                                {
                                    status = true;
                                    editor.putLong(MYData.SHAREINDEXTIME, System.currentTimeMillis()).commit();
                                }
                                else
                                {
                                    int index = sharedPreferences.getInt(MYData.SHAREINDEXVERSIOIN, 0);
                                    if (index != indexCode)
                                    {
                                        status = true;
                                        editor.putInt(MYData.SHAREINDEXVERSIOIN, indexCode).commit();
                                    }
                                    else
                                    {
                                        status = false;
                                    }
                                }
                            }
                            else
                            {
                                status = false;
                            }
                        }
                    }
                }
            }
            else
            {
                // Same rules as the wifi-only branch above, with any available network accepted.
                if (checkWifi() || checkNet())
                {
                    message = getMessage(MYUpdata.this);
                    download = postJson("http://updates.example/update/index/", message);
                    LogCat("download:" + download);
                    if (download.length() > 0)
                    {
                        status = analysisJson(download);
                        if (status)
                        {
                            if (sharedPreferences.getBoolean("checkswitch", false))
                            {
                                status = true;
                            }
                            else if (openUpdata == 1)
                            {
                                long currentTime = System.currentTimeMillis();
                                long checkTime = sharedPreferences.getLong(MYData.SHAREINDEXTIME, 0);
                                if (currentTime - checkTime > MYData.UPDATATIME)
                                {
                                    status = true;
                                    editor.putLong(MYData.SHAREINDEXTIME, System.currentTimeMillis()).commit();
                                }
                                else
                                {
                                    int index = sharedPreferences.getInt(MYData.SHAREINDEXVERSIOIN, 0);
                                    if (index != indexCode)
                                    {
                                        status = true;
                                        editor.putInt(MYData.SHAREINDEXVERSIOIN, indexCode).commit();
                                    }
                                    else
                                    {
                                        status = false;
                                    }
                                }
                            }
                            else
                            {
                                status = false;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure leaves status false, so the check thread stops the service.
            e.printStackTrace();
        }
        return status;
    }

    /**
     * True when an active network exists and reports itself available.
     */
    private boolean checkNet()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
        if (networkinfo == null || !networkinfo.isAvailable())
        {
            return false;
        }
        return true;
    }

    /**
     * Wi-Fi counts only when the radio is on and the connection has a nonzero IPv4 address, so
     * enabled but unconnected Wi-Fi gives false.
     */
    private boolean checkWifi()
    {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAdd;
        if (wifiInfo == null)
        {
            ipAdd = 0;
        }
        else
        {
            ipAdd = wifiInfo.getIpAddress();
        }
        return wifiManager.isWifiEnabled() && ipAdd != 0;
    }

    /**
     * Builds the request body as {CONNJSONSKEY: {packagename, versioncode, channel, language}}. If
     * a step throws, the output holds only what was added before it, down to "{}".
     */
    public static String getMessage(Context context)
    {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        try
        {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            SharedPreferences sharedPreferences = context.getSharedPreferences(MYData.SHARENAME, Context.MODE_PRIVATE);
            jsonObject.put("packagename", packageName);
            jsonObject.put("versioncode", info.versionCode);
            jsonObject.put("channel", getChannel(context));
            jsonObject.put("language", sharedPreferences.getString(MYData.SHARELANGUAGE, "zh_CN"));
            jsonObject2.put(MYData.CONNJSONSKEY, jsonObject);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return jsonObject2.toString();
    }

    /**
     * Reads the "MAYICHANNEL" meta-data value from the manifest; when the app has no meta-data at
     * all the null access throws and MYData.ERROR is returned.
     */
    private static String getChannel(Context context)
    {
        String channel = MYData.ERROR;
        try
        {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("MAYICHANNEL");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            channel = MYData.ERROR;
        }
        return channel;
    }

    /**
     * Posts the message as one form field named MYData.CONNJSONKEY to the URL with that key
     * appended. Only a 200 reply returns its body; any other status, an error, or a URL equal to
     * MYData.ERROR gives "", which callers treat as no update.
     */
    public static String postJson(String url, String message)
    {
        String returnMessage = "";
        if (!url.equalsIgnoreCase(MYData.ERROR))
        {
            try
            {
                String path = url + MYData.CONNJSONKEY;
                HttpPost httpPost = new HttpPost(path);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair(MYData.CONNJSONKEY, message));
                HttpEntity requestHttpEntity = new UrlEncodedFormEntity(params, "ISO-8859-1");
                httpPost.setEntity(requestHttpEntity);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200)
                {
                    HttpEntity responseHttpEntity = httpResponse.getEntity();
                    returnMessage = EntityUtils.toString(responseHttpEntity);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return returnMessage;
    }

    /**
     * Needs all five keys; a missing one throws and returns false, but fields read before the
     * failing key keep their new values.
     */
    private boolean analysisJson(String json)
    {
        boolean status = false;
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            indexUrl = jsonObject.getString("url");
            indexTitle = jsonObject.getString("title");
            indexMess = jsonObject.getString("message");
            indexCode = jsonObject.getInt("versioncode");
            openUpdata = jsonObject.getInt("open");
            // Stores the APK file name so that DeleteCache in a later onCreate can remove the
            // downloaded file.
            editor.putString(MYData.SHAREINDEXAPKNAME, indexUrl.substring(indexUrl.lastIndexOf("/") + 1)).commit();
            status = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return status;
    }

}
