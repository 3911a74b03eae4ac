/*
 * Runs the game's single drawing surface: a background thread calls upData then repaint about
 * every 50 ms, and touch input is routed by the current screen index m_viewIndex. The screens are
 * the flash screen, loading, the main menu (with about, exit, settings and update overlays), the
 * scrolling about page, the level screen and the board screen. surfaceCreated or callResume start
 * the loop, and surfaceDestroyed stops it. The volume sliders and sound toggles are shared by
 * paint, onTouchEvent and setGameVolume, and levelX/levelmove drive the sliding level tab. Two
 * broadcast receivers set screenFlag and usbon, and callResume resets them.
 */
package com.weltarex.newrevengepigch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;

import java.util.Random;

/**
 * Acts as its own loop Runnable, surface lifecycle callback and gesture listener, so one object
 * owns the thread, the canvas and the input.
 */
public class MC extends SurfaceView implements Runnable,
        SurfaceHolder.Callback, GestureDetector.OnGestureListener {
    /**
     * Values for m_viewIndex. paint, upData and the touch handlers switch on them, and any other
     * value leaves only the black fill on screen.
     */
    public static final int ABOUTSCREEN = 13;

    public static final int FLASHSCREEN = 16;

    public static final int LOADINGSCREEN = 17;

    public static final int MAINMENU = 18;

    public static final int GAMELEVEL = 19;

    public static final int GAME_OPTION = 20;

    /**
     * Static, and set by casting the constructor's context, which throws ClassCastException unless
     * it is an MID. Analytics events, package lookups and toasts use it.
     */
    static MID mContext;

    public FlickerScreen m_fks;// 闪屏

    public Loading m_loadLoading;

    /**
     * This class never assigns m_gm, m_level, m_bg, m_fbl or m_ui. They must be set before
     * m_viewIndex reaches their screens, because paint and upData call them without null checks.
     */
    public GameMenu m_gm;// 主菜单

    public Level m_level;// 游戏闯关界面

    public BackGround m_bg;

    public FiveBallLink m_fbl;

    public FiveBallUI m_ui;

    /**
     * None of these bitmaps is loaded here. They have to be set before paint or GameIntroduce
     * draws the screen that uses them.
     */
    Bitmap runacrossbird;

    Bitmap boombird;

    Bitmap runacrossbird_back;

    Bitmap colorbird;

    Bitmap colorbird_back;

    Bitmap levelbitmap;

    Bitmap levelback;

    Bitmap[] levels;

    Bitmap sockerbitmap;

    Bitmap squarebutton;

    Bitmap ballbutton;

    Bitmap cancelSign;

    Bitmap aboutlong;

    Bitmap gamemenu;

    Bitmap setbitmap;

    Bitmap yesno;

    Bitmap yesnoback;

    /**
     * Created by initMusic. playbackMusic, setGameVolume, initGameVolume and the slider drags use
     * it without a null check, so initMusic must run before any of them.
     */
    MediaPlayer backgroundmusic;

    StoreSP store;

    boolean isread;

    /**
     * Field initializers run before the constructor body, so the holder is ready when the
     * constructor adds the callback.
     */
    SurfaceHolder mHolder = getHolder();

    private GestureDetector mGestureDetector;

    int m_viewIndex;

    /**
     * When cleared, the next loop pass calls MID.exitGame and ends the thread.
     */
    boolean ThreadIsRun = true;

    private static final String SCREENOFF = Intent.ACTION_SCREEN_OFF;

    private static final String SCREENON = Intent.ACTION_SCREEN_ON;

    Thread thread = null;

    protected Bitmap pauseBitmap;

    AudioManager audiomanager;

    Vibrator vibrator;

    long[] period;

    /**
     * pigrndnumber is redrawn from this generator as abs(nextInt() % 100), which keeps it in
     * 0..99, and flashtime counts board frames between redraws.
     */
    Random pigrnd;

    int pigrndnumber;

    int flashtime;

    /**
     * On/off toggles for music, click sounds and vibration. Taps in the settings overlay flip
     * them, and setGameVolume reads them.
     */
    boolean backboolean;

    boolean clickboolean;

    boolean vibratorboolean;

    /**
     * Slider knob x positions in pixels. backvolume is clamped to 80..230 and clickvolume to
     * 80..240, and the audio levels are derived from those offsets.
     */
    int backvolume;

    int clickvolume;

    /**
     * Main-menu overlay flags. While any of them or mid.isupdata is set, taps are not passed to
     * the menu itself.
     */
    boolean isset;

    boolean isexit;

    boolean isabout;

    /**
     * Loop-continue flag, together with the thread identity check in run.
     */
    boolean isGo;

    /**
     * 0 at start, 1 after a screen-off broadcast, and 2 once callResume runs after that.
     */
    private byte screenFlag;

    protected boolean isUnregister;

    protected boolean getmsg;

    private static final String USBON = "android.intent.action.ACTION_POWER_CONNECTED";

    /**
     * Set by USBReceiver when power is connected, and cleared by callResume.
     */
    private boolean usbon;

    ScreenReceiver screenReceiver;

    protected USBReceiver usbReceiver;

    float current = 0;

    /**
     * About-page scrollbar thumb y, kept between 25 and 420 while scrolling.
     */
    int tiaoY = 38;

    /**
     * Baseline of the first about-page line. Scrolling keeps it between -750 and 70, so 820 px of
     * text can be reached.
     */
    int wordageY = 70;

    int wordageX = 15;

    int wordspace = 25;

    /**
     * Start and end y of the last fling, and change counts pixels scrolled so far. upData stops
     * scrolling once change passes the fling distance.
     */
    float downY = 0;

    float flingY = 0;

    float x, y;

    float change = 0;

    boolean up = false;

    boolean down = false;

    /**
     * levelX slides between -55 (tucked away) and 0 (shown) in 5 px steps. levelmove is 0 when
     * idle, 1 when sliding in and 2 when sliding out, and ifpull triggers the automatic retraction
     * after showtime frames.
     */
    int levelX = -55;

    int levelY = 60;

    int levelmove = 0;

    boolean ifpull = false;

    int showtime = 0;

    Bitmap aboutbitmap,abouttiaobitmap,arrow;

    MID mid;

    boolean isflash;

    public MC(Context context, MID gamemidlet) {
        super(context);
        mContext = (MID) context;
        // Registering the callback is what makes surfaceCreated start the game loop.
        mHolder.addCallback(this);// 添加生命周期回调接口
        // 获取焦点
        this.setEnabled(true);
        setFocusable(true);
        // Gets this object as its listener, and onTouchEvent feeds every event to it, so flings
        // and long presses reach onFling and onLongPress.
        mGestureDetector = new GestureDetector(this);
        mid = gamemidlet;
        // The game starts on the flash screen, and that screen's upData moves m_viewIndex forward.
        m_viewIndex = FLASHSCREEN;
        store = new StoreSP(gamemidlet);
        isread = false;
        // 闪屏
        m_fks = new FlickerScreen();
        m_loadLoading = new Loading(context);

        GameSound.TouchPress.playSound();
        pauseBitmap = Tools.createBitmap(R.drawable.pause);
        audiomanager = (AudioManager) gamemidlet
                .getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) gamemidlet
                .getSystemService(Context.VIBRATOR_SERVICE);
        period = new long[] {
                350, 200, 150, 100
        };
        isflash = false;
        pigrnd = new Random();
        // nextInt() % 100 can be negative, so abs maps it into 0..99 before the under-40 test in
        // upData.
        pigrndnumber = Math.abs(pigrnd.nextInt() % 100);
        flashtime = 0;
        backboolean = true;
        clickboolean = true;
        vibratorboolean = true;
        // Both sliders start at 160, which gives music gain 8/15 and system stream index 4.
        backvolume = 160;
        clickvolume = 160;

        isset = false;
        isexit = false;
        isabout = false;
        isGo = false;

        // Both receivers are registered on the activity at construction, so screen and power
        // broadcasts are tracked from the first frame.
        registerScreenReceiver(gamemidlet);
        registerUSBReceiver(gamemidlet);
        screenFlag = 0;
        isUnregister = false;
        getmsg = false;
    }

    /** 画图 */
    public void paint(Canvas g) {
        // A fresh Paint each frame starts black and is used to clear a fixed 480x800 rectangle,
        // whatever the real surface size.
        Paint paint = new Paint();
        paint.setColor(0xff000000);
        try {
            g.drawRect(new Rect(0, 0, 480, 800), paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (m_viewIndex) {
        case FLASHSCREEN:
            m_fks.paint(g, paint, this);
            break;
        case LOADINGSCREEN:
            m_loadLoading.paint(g, paint, this);
            break;
        case ABOUTSCREEN:
            // The about page is drawn as background, scrollbar track, thumb at tiaoY, then back
            // arrow. The text from GameIntroduce clips itself to the area inside.
            g.drawBitmap(aboutbitmap, 0, 0, paint);
            g.drawBitmap(aboutlong, 301, 26, paint);
            g.drawBitmap(abouttiaobitmap, 302, tiaoY, paint);
            g.drawBitmap(arrow, 140, 485, paint);
            GameIntroduce(g, paint);
            break;
        // The overlays are drawn after the menu in the order about, exit, settings, update, so a
        // later one covers an earlier one if both are set.
        case MAINMENU:
            m_gm.paint(g, paint, this);
            if (isabout) {
                paint.setColor(0xff6E6969);
                g.drawBitmap(aboutbitmap, 0, 0, paint);
                g.drawBitmap(arrow, 140, 485, paint);

                paint.setTextSize(40);
                g.drawText("关于我们", 80, 90, paint);
                paint.setTextSize(20);
                g.drawText("星河游戏工作室", 70, 180, paint);
                g.drawText("网址:studio.example", 70, 220, paint);
                g.drawText("合作:contact@studio.example", 45, 260, paint);
            }
            if (isexit) {

                g.drawBitmap(yesnoback, 0, 0, paint);
                Tools.drawclipImage(yesno, g, paint, 130, 240, 0, 0, 55, 30);

            }
            if (isset) {
                g.drawBitmap(setbitmap, 0, 0, paint);

                if (backboolean) {
                    g.drawBitmap(ballbutton, 265 - ballbutton.getWidth() / 2, 170
                            - ballbutton.getHeight() / 2, paint);
                }

                if (clickboolean) {
                    g.drawBitmap(ballbutton, 265 - ballbutton.getWidth() / 2,
                            (225 + 13) - ballbutton.getHeight() / 2, paint);
                }
                if (vibratorboolean) {
                    g.drawBitmap(ballbutton, 265 - ballbutton.getWidth() / 2, (293 + 13)
                            - ballbutton.getHeight() / 2, paint);
                }

                // Each knob is centred on its slider value. For example, backvolume 160 draws the
                // knob's middle at x 160, y 170.
                g.drawBitmap(squarebutton, backvolume - squarebutton.getWidth() / 2, 170
                        - squarebutton.getHeight() / 2, paint);
                g.drawBitmap(squarebutton, clickvolume - squarebutton.getWidth() / 2, (225 + 15)
                        - squarebutton.getHeight() / 2, paint);
                // The cancel mark appears when the click slider sits below 90, where (v-80)/10 is
                // 0, or when click sound is off. The music mark follows the same rule.
                if ((clickvolume - 80) / 10 == 0 || clickboolean == false) {
                    g.drawBitmap(cancelSign, 48 + 15, 222 + 15, paint);
                }
                if ((backvolume - 80) / 10 == 0 || backboolean == false) {
                    g.drawBitmap(cancelSign, 48 + 15, 158 + 15, paint);
                }
                if (vibratorboolean == false) {
                    g.drawBitmap(cancelSign, 48 + 15, 295 + 15, paint);

                }
            }
            // 升级更新提示
            if (mid.isupdata) {
                g.drawBitmap(yesnoback, 0, 0, paint);
                Tools.drawclipImage(yesno, g, paint, 130, 240, 0, 30, 55, 30);
            }
            break;
        case GAMELEVEL:
            m_level.paint(g, paint, this);
            break;

        case GAME_OPTION:
            m_bg.paint(g, paint);
            g.drawBitmap(gamemenu, 250, 0, paint);
            // Only levels 1 to 4 show the pig, using the flash animation once isflash is set.
            // levels[Level.level - 1] needs Level.level to be at least 1 and within the array.
            if (Level.level < 5) {
                if (isflash) {
                    m_loadLoading.pigflash.render(g, paint);
                } else {
                    g.drawBitmap(m_loadLoading.pigbitmap[0], 0, 445, paint);
                }
            }
            g.drawBitmap(levelback, levelX, levelY, paint);
            g.drawBitmap(levels[Level.level - 1], levelX + 63, levelY + 15, paint);
            m_fbl.paint(g, paint, this);
            break;

        default:
            break;
        }
        paint.setColor(0xff000000);
    }

    /** 更新数据 */
    public void upData() {
        // Runs every frame, so a silent ringer keeps forcing the music stream to 0 even after the
        // player raises it.
        setSilence();
        switch (m_viewIndex) {
        case ABOUTSCREEN:
            // Each frame moves the text 12 px and the thumb 8 px until a bound or the fling
            // distance is reached. For example, a fling from y 400 to 300 has distance 100: after
            // 8 frames change is 96, and on frame 9 it is 108, so scrolling stops having moved 108
            // px.
            if (up == true) {
                change += 12;
                if (wordageY > -750) {
                    wordageY -= 12;
                    if (tiaoY + 8 < 420) {
                        tiaoY += 8;
                    } else {
                        tiaoY = 420;
                    }
                } else {
                    wordageY = -750;
                    flingY = 0;
                    downY = 0;
                    change = 0;
                    up = false;
                }
                if (change > Math.abs(flingY - downY)) {
                    flingY = 0;
                    downY = 0;
                    change = 0;
                    up = false;
                }
            }
            if (down == true) {
                change += 12;
                if (wordageY < 70) {
                    wordageY += 12;
                    if (tiaoY - 8 > 25) {
                        tiaoY -= 8;
                    } else {
                        tiaoY = 25;
                    }
                } else {
                    wordageY = 70;
                    flingY = 0;
                    downY = 0;
                    change = 0;
                    down = false;
                }
                if (change > Math.abs(flingY - downY)) {
                    flingY = 0;
                    downY = 0;
                    change = 0;
                    down = false;
                }
            }
            break;
        case FLASHSCREEN:
            m_fks.upData(this);
            break;
        case LOADINGSCREEN:
            m_loadLoading.upData(this);
            break;
        case GAMELEVEL:
            // Pauses the music on every level-screen frame and also sets isUnregister.
            stopbackMusic();
            m_level.upData(this);
            m_ui.upData(this);
            break;

        case GAME_OPTION:
            // Every 201 frames, about 10 s at the 50 ms pace, a new 0..99 roll is taken. A roll
            // under 40 turns on and advances the pig animation.
            if (Level.level < 5) {
                flashtime++;
                if (flashtime > 200) {
                    pigrndnumber = Math.abs(pigrnd.nextInt() % 100);
                    flashtime = 0;
                }
                if (pigrndnumber < 40) {
                    isflash = true;
                    m_loadLoading.pigflash.updata(this);
                }

            }

            // Once the tab is fully out and idle, 61 frames later (about 3 s) ifpull starts
            // retracting it. From 0 at 5 px per frame it reaches -55 in 11 frames.
            if (levelmove == 0 && levelX == 0 && ifpull == false) {
                showtime++;
                if (showtime > 60) {
                    ifpull = true;
                    showtime = 0;
                }
            }
            // levelX starts at -55 and moves only in 5 px steps, so it lands exactly on 0 or -55.
            // The tap test in onTouchEvent relies on that.
            if (levelmove == 1) {
                if (levelX < 0) {
                    levelX += 5;
                } else {
                    levelmove = 0;
                }
            } else if (levelmove == 2) {
                if (levelX > -55) {
                    levelX -= 5;
                } else {
                    levelmove = 0;
                }
            }
            if (ifpull) {
                if (levelX > -55) {
                    levelX -= 5;
                } else {
                    levelX = -55;
                    ifpull = false;
                }
            }
            m_fbl.upData(this);
            m_ui.upData(this);
            break;

        }
    }

    /** 重新绘制 */
    public void repaint() {
        // Locks the whole surface. The finally posts the canvas even if paint throws, so the
        // surface is never left locked.
        Canvas g = mHolder.lockCanvas(null);
        try {
            paint(g);
        } finally {
            mHolder.unlockCanvasAndPost(g);
        }
    }

    @Override
    public void run() {
        // A loop whose thread callResume or surfaceCreated has since replaced ends too, so only
        // one loop runs.
        while (isGo && thread == Thread.currentThread()) {
            long starttime = System.currentTimeMillis();
            if (ThreadIsRun) {
                try {
                    // Any exception in a frame is printed and the loop continues with the next
                    // frame.
                    upData();
                    repaint();
                    long lasttime = System.currentTimeMillis();

                    // Pads each frame to 50 ms. A 30 ms frame sleeps 20 ms, and a 60 ms frame does
                    // not sleep at all.
                    long remaining = 50 - (lasttime - starttime);
                    if (remaining > 0) {
                        Thread.sleep(remaining);// 设帧为20帧每s
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                MID.exitGame();// 结束Midlet应用程序
                break;
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch point is stored in fields, so every branch below and the handlers it calls see
        // the same x and y.
        x = event.getX();
        y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // 二级界面游戏声音设置
            if (m_viewIndex == GAME_OPTION && FiveBallLink.FiveBallLinkIndex == FiveBallLink.GameSet) {

                // A drag only moves a slider while the finger is within 15 px of its knob and
                // inside that slider's row. A fast move that jumps past the knob leaves it where
                // it was.
                if (x >= backvolume - 15 && x <= backvolume + 15 && y >= 150 && y <= 190) {
                    backvolume = (int) x;
                    if (backvolume < 80) {
                        backvolume = 80;
                    }
                    if (backvolume > 230) {
                        backvolume = 230;
                    }
                    // Integer division turns the 80..230 slider into a step 0..15, and the gain
                    // is that step over 15. For example, 160 gives (160-80)/10 = 8, gain 8/15,
                    // and anything under 90 gives 0. The settings overlay marks that zero case
                    // with the cancel sign.
                    backgroundmusic.setVolume((backvolume - 80) / 10 / 15f,
                            (backvolume - 80) / 10 / 15f);
                }
                if (x >= clickvolume - 15 && x <= clickvolume + 15 && y >= 220 && y <= 260) {
                    clickvolume = (int) x;
                    if (clickvolume < 80) {
                        clickvolume = 80;
                    }
                    if (clickvolume > 240) {
                        clickvolume = 240;
                    }
                    // The system stream index is (clickvolume-80)/20, so 80..240 gives 0..8. For
                    // example, 200 gives 6. The flag 0 shows no system volume UI.
                    audiomanager.setStreamVolume(AudioManager.STREAM_SYSTEM,
                            (clickvolume - 80) / 20, 0);
                }
            }

            // 主菜游戏声音设置
            if (m_viewIndex == MAINMENU && isset) {

                if (x >= backvolume - 15 && x <= backvolume + 15 && y >= 150 && y <= 190) {
                    backvolume = (int) x;
                    if (backvolume < 80) {
                        backvolume = 80;
                    }
                    if (backvolume > 230) {
                        backvolume = 230;
                    }
                    backgroundmusic.setVolume((backvolume - 80) / 10 / 15f,
                            (backvolume - 80) / 10 / 15f);
                }
                if (x >= clickvolume - 15 && x <= clickvolume + 15 && y >= 220 && y <= 260) {
                    clickvolume = (int) x;
                    if (clickvolume < 80) {
                        clickvolume = 80;
                    }
                    if (clickvolume > 240) {
                        clickvolume = 240;
                    }
                    audiomanager.setStreamVolume(AudioManager.STREAM_SYSTEM,
                            (clickvolume - 80) / 20, 0);
                }
            }
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (m_viewIndex) {
            case ABOUTSCREEN:
                if (x >= 135 && x <= 185 && y >= 475 && y <= 530) {
                    GameSound.TouchPress.playSound();
                    m_viewIndex = MAINMENU;
                }
                break;
            case MAINMENU:
                // Menu buttons and the about/exit openers react only when no overlay is showing.
                if (mid.isupdata == false && isset == false && isexit == false
                        && isabout == false) {
                    m_gm.onTouchPressed(event, this);

                    if (x >= 15 && x <= 65 && y >= 475 && y <= 530) {
                        GameSound.TouchPress.playSound();
                        isabout = true;

                    }
                    // Opening about or exit here cannot close it on the same tap, because the
                    // about close button (x 135..185) and the exit dialog buttons (y 345..390)
                    // don't overlap the opener areas.
                    if (x >= 265 && x <= 315 && y >= 475 && y <= 530) {
                        GameSound.TouchPress.playSound();
                        isexit = true;
                    }
                }
                // Both update-prompt buttons just dismiss the prompt. They differ only in the
                // analytics label sent.
                if (mid.isupdata == true) {
                    if (x >= 50 && x <= 140 && y >= 345 && y <= 390) {
                        MobclickAgent.onEvent(mContext, "Index", "Ok");
                        GameSound.TouchPress.playSound();
                        mid.isupdata = false;

                    }
                    if (x >= 175 && x <= 265 && y >= 345 && y <= 390) {
                        MobclickAgent.onEvent(mContext, "Index", "Cancle");
                        GameSound.TouchPress.playSound();
                        mid.isupdata = false;

                    }
                }
                if (isabout == true && x >= 135 && x <= 185 && y >= 475 && y <= 530) {
                    GameSound.TouchPress.playSound();
                    isabout = false;
                }
                if (isexit == true) {
                    if (x >= 50 && x <= 140 && y >= 345 && y <= 390) {
                        GameSound.TouchPress.playSound();
                        MID.exitGame();

                    }
                    if (x >= 175 && x <= 265 && y >= 345 && y <= 390) {
                        GameSound.TouchPress.playSound();
                        isexit = false;
                    }
                }
                if (isset == true) {
                    // Applies the current settings before this tap's toggle, so a flipped toggle
                    // reaches the audio on the next setGameVolume call or slider drag.
                    setGameVolume();
                    if (x >= 245 && x <= 285) {
                        if (y >= 155 && y <= 185) {
                            GameSound.TouchPress.playSound();
                            backboolean = !backboolean;
                        } else if (y >= 225 && y <= 255) {
                            GameSound.TouchPress.playSound();
                            clickboolean = !clickboolean;
                        } else if (y >= 295 && y <= 325) {
                            GameSound.TouchPress.playSound();
                            vibratorboolean = !vibratorboolean;
                        }
                    }
                    // A tap in the bottom band closes the settings overlay and stays on the main
                    // menu.
                    if (x >= 50 && x <= 270 && y >= 360 && y <= 400) {
                        GameSound.TouchPress.playSound();
                        m_viewIndex = MAINMENU;
                        isset = false;
                    }
                }
                break;
            case GAMELEVEL:
                m_level.onTouchPressed(event, this);
                break;
            case GAME_OPTION:
                m_fbl.onTouchPressed(event, this);
                m_ui.onTouchPressed(event);
                // Runs after the board and UI handlers, so a settings change they make on this tap
                // is applied right away while their settings page is open.
                setGameVolume();

                // A tap on the tab starts a slide only when it is idle and fully in or fully out.
                // A tap during a slide does nothing.
                if (x >= 0 && x <= 100 && y >= 60 && y <= 100 && levelmove == 0) {
                    if (levelX == -55) {
                        levelmove = 1;
                    } else if (levelX == 0) {
                        levelmove = 2;
                    }
                }
                break;

            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (m_viewIndex) {
            case MAINMENU:
                m_gm.onTouchReleased(event, this);
                break;
            case GAMELEVEL:
                m_level.onTouchReleased(event, this);
                break;
            case GAME_OPTION:
                m_fbl.onTouchReleased(event, this);
                m_ui.onTouchReleased(event);
                break;
            }
        }
        // onDown returns true, so the detector reports ACTION_DOWN as handled and this view keeps
        // getting the rest of the gesture.
        return mGestureDetector.onTouchEvent(event);
    }

    public void setSilence() {
        // Only the silent ringer mode is handled. Vibrate and normal modes leave the music stream
        // as it is.
        if (audiomanager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
    }

    public void initMusic(Context context) {
        backgroundmusic = MediaPlayer.create(context, R.drawable.backgroundmusic);
    }

    public void playbackMusic() {
        // When music is on, playback starts and loops. When it is off, a playing track is paused
        // but keeps its position.
        if (backboolean == true) {
            backgroundmusic.start();
            backgroundmusic.setLooping(true);
        } else if (backgroundmusic.isPlaying()) {
            backgroundmusic.pause();

        }

    }

    public void stopbackMusic() {
        // This is the only music method that checks for null, and it sets isUnregister even when
        // nothing was playing.
        if (backgroundmusic != null && backgroundmusic.isPlaying()) {
            backgroundmusic.pause();
        }
        isUnregister = true;
    }

    public void setGameVolume() {
        // This applies only on the in-game settings page (GameSet) or in the main
        // menu.
        if (FiveBallLink.FiveBallLinkIndex == FiveBallLink.GameSet || m_viewIndex == MAINMENU) {
            if (backboolean == true) {
                // The same 0..15 step over 15 as the slider drag. A disabled output is forced to
                // zero here, unlike in initGameVolume.
                backgroundmusic.setVolume((backvolume - 80) / 10 / 15f, (backvolume - 80) / 10 / 15f);
            }

            if (backboolean == false) {
                backgroundmusic.setVolume(0, 0);
            }
            if (clickboolean == true) {
                audiomanager.setStreamVolume(AudioManager.STREAM_SYSTEM, (clickvolume - 80) / 20, 0);
            }
            if (clickboolean == false) {
                audiomanager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
            }
        }
    }

    /**
     * Applies only the outputs that are switched on. A disabled output keeps whatever level it
     * last had.
     */
    public void initGameVolume() {
        if (backboolean == true) {
            backgroundmusic.setVolume((backvolume - 80) / 10 / 15f, (backvolume - 80) / 10 / 15f);
        }
        if (clickboolean == true) {
            audiomanager.setStreamVolume(AudioManager.STREAM_SYSTEM, (clickvolume - 80) / 20, 0);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (m_viewIndex == ABOUTSCREEN) {
            // e1 is the gesture's down event and e2 its up event. Equal y values set neither flag,
            // so nothing scrolls.
            if (e1.getAction() == MotionEvent.ACTION_DOWN) {
                downY = e1.getY();
            }
            if (e2.getAction() == MotionEvent.ACTION_UP) {
                flingY = e2.getY();

            }
            // A downward finger move scrolls the text down toward its top. An upward move scrolls
            // it up toward the end.
            if (flingY > downY) {
                down = true;
            }
            if (flingY < downY) {
                up = true;
            }

        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        switch (m_viewIndex) {
        case MAINMENU:
            // A long press on the about overlay shows the package version code, version name and a
            // channel string from the manifest metadata. A failed lookup shows nothing.
            if (isabout) {
                PackageManager pm = mContext.getPackageManager();
                try {
                    PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
                    ApplicationInfo appInfo = pm.getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
                    String channel = appInfo.metaData.getString("MAYICHANNEL");
                    showToast("channel:" + channel + "\nversionCode:" + pi.versionCode
                            + "\nversionName:" + pi.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                }

            }
            break;
        }

    }

    protected void showToast(String content) {
        // Uses the static context, so it works from gesture callbacks without a reference to the
        // activity.
        Toast toast = Toast.makeText(mContext, content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The loop runs while isGo is set and thread is its own. surfaceDestroyed clears isGo, so
        // the thread ends after its current frame.
        isGo = true;
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The thread finishes its current frame and then leaves the loop. Nothing here waits for
        // it.
        isGo = false;
    }

    protected void callResume(MID mid) {
        // A new thread replaces the old one, so any loop still running sees a different thread and
        // stops.
        thread = new Thread(this);
        isGo = true;
        thread.start();
        // screenFlag becomes 2 only if a screen-off broadcast came before this resume.
        if (screenFlag == 1)
            screenFlag = 2;

        if (mid.searchButton)
            mid.searchButton = false;

        if (usbon == true)
            usbon = false;
    }

    private void registerScreenReceiver(MID gamemidlet) {
        // One filter covers both screen actions. Screen broadcasts are only delivered to receivers
        // registered in code like this.
        IntentFilter filter = new IntentFilter(SCREENOFF);
        filter.addAction(SCREENON);

        screenReceiver = new ScreenReceiver();
        gamemidlet.registerReceiver(screenReceiver, filter);
    }

    private void registerUSBReceiver(MID gamemidlet) {
        IntentFilter filter = new IntentFilter(USBON);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        usbReceiver = new USBReceiver();
        gamemidlet.registerReceiver(usbReceiver, filter);
    }

    class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Runs on the main thread and writes screenFlag on the outer view, which callResume
            // later reads.
            if (action.equals(SCREENOFF)) {
                screenFlag = 1;
            }

            if (action.equals(SCREENON)) {

            }
        }

    }

    class USBReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // USBON is the power-connected action string, so any charger connection sets usbon.
            if (action.equals(USBON)) {
                usbon = true;
            }
        }
    }

    public void GameIntroduce(Canvas g, Paint paint) {
        paint.setColor(0xff6E6969);// 文本颜色
        int temp = 0;
        // save and restore keep the clip to this text block, so later drawing in the frame is not
        // cut off.
        g.save();
        // Text is visible only between y 30 and 465, so lines scrolled past either edge vanish
        // instead of overlapping the frame art.
        g.clipRect(0, 30, 320, 465);
        paint.setTextSize(25);
        g.drawText("缘起", 125, wordageY, paint);
        // temp is the running offset below wordageY. Headings leave two line spacings (50 px), and
        // each body line adds one (25 px).
        temp += wordspace * 2;
        paint.setTextSize(20);
        g.drawText("    小鸟们怀疑是绿皮猪偷了它", wordageX, wordageY + temp, paint);
        temp += wordspace;
        g.drawText("们的蛋，鸟儿向猪家族发动了一", wordageX, wordageY + temp, paint);
        temp += wordspace;
        g.drawText("轮又一轮攻击，猪与小鸟陷入无", wordageX, wordageY + temp, paint);
        temp += wordspace;
        g.drawText("休止纷争，猪家族终于忍无可忍", wordageX, wordageY + temp, paint);
        temp += wordspace;
        g.drawText("向小鸟发起了疯狂报复。小猪们", wordageX, wordageY + temp, paint);
        temp += wordspace;
        g.drawText("埋伏在小鸟们的栖身和聚集的地", wordageX, wordageY + temp, paint);
        temp += wordspace;
        g.drawText("方，随时向小鸟们发动突然袭击。", wordageX, wordageY + temp, paint);
        temp += wordspace * 2;

        paint.setTextSize(25);
        g.drawText("游戏规则", 105, wordageY + temp, paint);
        temp += wordspace * 2;
        paint.setTextSize(20);
        g.drawText("     你要扮演小猪角色，要将", wordageX, wordageY + temp, paint);
        temp += wordspace;
        g.drawText("同一类颜色的小鸟排成5个以上", wordageX, wordageY + temp, paint);
        temp += wordspace;
        g.drawText("一排或一列。小猪会立即奔跑出", wordageX, wordageY + temp, paint);
        temp += wordspace;
        g.drawText("来撞击小鸟队伍，小鸟们被消灭，", wordageX, wordageY + temp, paint);
        temp += wordspace;
        g.drawText("获得分值。每只小鸟100分，同", wordageX, wordageY + temp, paint);
        temp += wordspace;
        g.drawText("时消灭超过5个，会奖励额外分", wordageX, wordageY + temp, paint);
        temp += wordspace;
        g.drawText("值。游戏设8个场景，8个关卡，", wordageX, wordageY + temp, paint);
        temp += wordspace;
        g.drawText("即小鸟藏身的不同地方，每关", wordageX, wordageY + temp, paint);
        temp += wordspace;
        g.drawText("过关分值不同。达到规定过关", wordageX, wordageY + temp, paint);
        temp += wordspace;
        g.drawText("分值即可过关。", wordageX, wordageY + temp, paint);
        temp += wordspace;

        paint.setTextSize(25);
        // The heading sits 30 px below the previous line, while temp grows by 75, so the first
        // body line is 45 px under the heading.
        g.drawText("操作方式", 105, wordageY + temp + 30, paint);
        temp += wordspace * 3;
        paint.setTextSize(20);
        g.drawText("   点击小鸟，再点击其它空白处", wordageX, wordageY + temp, paint);
        temp += wordspace;
        g.drawText("小鸟即可移动至指定位置，小鸟", wordageX, wordageY + temp, paint);
        temp += wordspace;
        g.drawText("只能经过没有被阻断的路线", wordageX, wordageY + temp, paint);
        temp += wordspace;

        paint.setTextSize(25);
        g.drawText("道具", 125, wordageY + temp + 30, paint);
        temp += wordspace * 3;
        paint.setTextSize(20);
        g.drawText("     游戏里有三种道具，不同关", wordageX, wordageY + temp, paint);
        temp += wordspace;
        g.drawText("卡出现几率不一样。", wordageX, wordageY + temp, paint);
        temp += wordspace;

        // Each item icon is drawn 15 px above the current line, and its text starts two spacings
        // (50 px) lower.
        g.drawBitmap(boombird, 145, wordageY + temp - 15, paint);
        temp += wordspace * 2;
        g.drawText("炸弹猪：使用暴力将附近的小鸟", wordageX, wordageY + temp, paint);
        temp += wordspace;
        g.drawText("消灭与小鸟同归于尽，每消灭一", wordageX, wordageY + temp, paint);
        temp += wordspace;
        g.drawText("只鸟减去100分值。用于游戏有", wordageX, wordageY + temp, paint);
        temp += wordspace;
        g.drawText("难度时清理较复杂的布局。", wordageX, wordageY + temp, paint);
        temp += wordspace;

        g.drawBitmap(colorbird, 145, wordageY + temp - 15, paint);
        g.drawBitmap(colorbird_back, 144, wordageY + temp - 15, paint);
        temp += wordspace * 2;
        g.drawText("魔法鸟：移动后，将其所在位置", wordageX, wordageY + temp, paint);
        temp += wordspace;
        g.drawText("同行同列鸟儿变成同一种颜色。", wordageX, wordageY + temp, paint);
        temp += wordspace;

        g.drawBitmap(runacrossbird, 145, wordageY + temp - 15, paint);
        g.drawBitmap(runacrossbird_back, 144, wordageY + temp - 15, paint);
        temp += wordspace * 2;
        g.drawText("忍着鸟：穿越有阻碍的路线，可", wordageX, wordageY + temp, paint);
        temp += wordspace;
        g.drawText("以将小鸟移动到任何空白位置。", wordageX, wordageY + temp, paint);

        g.restore();
    }
}
