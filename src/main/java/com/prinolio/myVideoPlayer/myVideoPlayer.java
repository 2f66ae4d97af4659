/*
 * Lets a web page play video natively, either full-window by starting VideoActivity or embedded by
 * inserting a VideoView, with a cover image over it, into the current window. Calls other than
 * open, close, setPath and the brightness and volume methods do nothing until open has built
 * mVideoview. Attaching the view sets its source; the prepared event then hides the cover, reports
 * show or resetPath and starts a 250 ms timer that reports the position. Callback contexts are
 * stored per event name and filled by VideoView listeners and a gesture detector. close or onClean
 * pauses, detaches the view and cancels the timer.
 */
package com.prinolio.myVideoPlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class myVideoPlayer extends UZModule {

    public myVideoPlayer(UZWebView webView) {
        super(webView);
    }

    /**
     * Set only by jsmethod_play, together with mVideoActModuleContext, just before VideoActivity
     * is started; static, so other classes can read both without holding a reference.
     */
    public static myVideoPlayer mMyVideoPlayer;

    public static UZModuleContext mVideoActModuleContext;

    private RelativeLayout mLayout;
    private VideoView mVideoview;
    private ImageView mCoverImageView;

    /**
     * Context of the last open call: it receives show and failed, supplies autoPlay, and its path
     * is applied on every attach.
     */
    private UZModuleContext mModuleContext;
    /**
     * These event contexts are filled by addEventListener and cleared by removeEventListener;
     * while one is null its event is not sent, as the callback helpers check for null.
     */
    private UZModuleContext mClickModuleContext;
    private UZModuleContext mPlayModuleContext;
    private UZModuleContext mDoubleClickModuleContext;
    private UZModuleContext mRightModuleContext;
    private UZModuleContext mLeftModuleContext;
    private UZModuleContext mResetPathModuleContext;
    private UZModuleContext mLeftUpModuleContext;
    private UZModuleContext mLeftDownModuleContext;
    private UZModuleContext mRightUpModuleContext;
    private UZModuleContext mRightDownModuleContext;

    /**
     * A new Timer and task are built on each fresh open; cancleTimer discards both.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Set on completion and cleared by start, setPath and each playing tick. While set,
     * openCallBack pauses the video and a repeated prepare stays paused instead of seeking.
     */
    private boolean mIsComplete = false;
    private boolean mIsTimerRunning = false;

    /**
     * Cleared on each touch down and set by the first eventCallBack of a gesture, so only that
     * first report carries start=true.
     */
    private boolean mIsMove = false;

    private int mX;
    private int mY;
    private int mW;
    private int mH;
    /**
     * Chosen in insertView from fixed and fixedOn; 0, 1 and 2 select the FrameLayout,
     * RelativeLayout or AbsoluteLayout params that jsmethod_cancelFullScreen rebuilds.
     */
    private int mCacelLayout;

    /**
     * -1 means no level is known yet; getBrightness then reads the system value once.
     */
    private int mBrightness = -1;

    /**
     * Values stored in mCurrentEvent by onScroll, so the touch-up handler knows which context gets
     * the end callback.
     */
    public static final int LEFT_UP = 1;
    public static final int LEFT_DOWN = 2;
    public static final int RIGHT_UP = 3;
    public static final int RIGHT_DOWN = 4;
    public static final int LEFT = 5;
    public static final int RIGHT = 6;
    private int mCurrentEvent;
    /**
     * Mark the next prepared event as the first after open or setPath, so it reports show or
     * resetPath; onPrepared clears them.
     */
    private boolean mIsOpen = false;
    private boolean mIsResetPath = false;
    /**
     * Last reported position in ms, capped at the duration; a later non-initial prepare seeks back
     * to it.
     */
    private int mCurrent;


    /**
     * Both statics are written before startActivity, so they already hold this call's values when
     * the activity starts.
     */
    public void jsmethod_play(UZModuleContext moduleContext) {
        mMyVideoPlayer = this;
        mVideoActModuleContext = moduleContext;
        Intent intent = new Intent(mContext,VideoActivity.class);
        mContext.startActivity(intent);
    }


    // 插入视图到当前Window中，也就是屏幕
    public void jsmethod_open(UZModuleContext moduleContext) {
        // The new context replaces the old one even when the view already exists, so later show
        // and failed callbacks go to the newest caller.
        mModuleContext = moduleContext;

        if ( mVideoview != null ) {
            mLayout.setVisibility(View.VISIBLE);
        } else {
            // Listeners are set before insertView because attaching the view fires the attach
            // listener, which is what sets the video path.
            mIsOpen = true;
            mVideoview = new VideoView(mContext);
            mCoverImageView = new ImageView(mContext);
            mCoverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            initTimer();
            setListener();
            insertView();
        }
    }

    /**
     * The activity's view takes priority; if neither player exists the call does nothing and sends
     * no callback.
     */
    public void jsmethod_setPath(UZModuleContext moduleContext) {
        if ( VideoActivity.mVideoView != null ) {
            videoActResetPath(moduleContext);
        } else if ( mVideoview != null ) {
            initCoverImg(moduleContext);
            // Remembered so the next prepare reports resetPath to this caller instead of show to
            // the open context.
            mResetPathModuleContext = moduleContext;
            mIsResetPath = true;
            mIsComplete = false;
            setRes(moduleContext);
        }
    }

    public void jsmethod_start(UZModuleContext moduleContext) {
        if ( mVideoview != null ) {
            // start is reported only on a change from not playing, while start() and the timer
            // check run on every call.
            if ( !mVideoview.isPlaying() ) {
                mIsComplete = false;
                openCallBack(mPlayModuleContext, "start");
            }
            mVideoview.start();
            if ( !mIsTimerRunning ) {
                startTimer();
            }
        }
    }

    public void jsmethod_pause(UZModuleContext moduleContext) {
        if ( mVideoview != null ) {
            // Reported even if playback is already paused.
            openCallBack(mPlayModuleContext, "pause");
            mVideoview.pause();
        }
    }

    public void jsmethod_stop(UZModuleContext moduleContext) {
        if ( mVideoview != null ) {
            // Pausing and seeking to 0 is the whole stop; no separate stopped state is kept, so
            // start resumes from the beginning.
            mVideoview.pause();
            mVideoview.seekTo(0);
            openCallBack(mPlayModuleContext, "stop");
        }
    }

    public void jsmethod_close(UZModuleContext moduleContext) {
        clean();
    }

    public void jsmethod_show(UZModuleContext moduleContext) {
        if ( mVideoview != null ) {
            mLayout.setVisibility(View.VISIBLE);
        }
    }

    public void jsmethod_hide(UZModuleContext moduleContext) {
        if ( mVideoview != null ) {
            mLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only keys that are present replace the stored dp values, so e.g. passing just w=200 keeps
     * the old x, y and h.
     */
    @SuppressWarnings("deprecation")
    public void jsmethod_setRect(UZModuleContext moduleContext) {
        if ( mVideoview != null ) {
            JsParamsUtil jpu = JsParamsUtil.getInstance();
            if (!jpu.isRectParamNull(moduleContext, "x")) {
                mX = jpu.x(moduleContext);
            }
            if (!jpu.isRectParamNull(moduleContext, "y")) {
                mY = jpu.y(moduleContext);
            }
            if (!jpu.isRectParamNull(moduleContext, "w")) {
                mW = jpu.w(moduleContext, mContext);
            }
            if (!jpu.isRectParamNull(moduleContext, "h")) {
                mH = jpu.h(moduleContext, mContext);
            }
            // New params are built to match the parent's params type, since a parent rejects
            // foreign LayoutParams, and placed at x and y as cancelFullScreen places them.
            if (mLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        UZUtility.dipToPix(mW), UZUtility.dipToPix(mH));
                lp.setMargins(UZUtility.dipToPix(mX), UZUtility.dipToPix(mY), 0, 0);
                mLayout.setLayoutParams(lp);
            } else if (mLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        UZUtility.dipToPix(mW), UZUtility.dipToPix(mH));
                lp.setMargins(UZUtility.dipToPix(mX), UZUtility.dipToPix(mY), 0, 0);
                mLayout.setLayoutParams(lp);
            } else {
                // The current params also get the new size before being replaced by absolute
                // params positioned at x and y.
                AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(UZUtility.dipToPix(mW), UZUtility.dipToPix(mH),
                        UZUtility.dipToPix(mX), UZUtility.dipToPix(mY));
                mLayout.getLayoutParams().width = UZUtility.dipToPix(mW);
                mLayout.getLayoutParams().height = UZUtility.dipToPix(mH);
                mLayout.setLayoutParams(lp);
            }

            // The flag changes only the window's fullscreen flag, not the size just set.
            boolean fullScreenFlag = moduleContext.optBoolean("fullscreen", false);
            if (fullScreenFlag) {
                fullScreen();
            } else {
                cancelFullScreen();
            }
        }
    }

    public void jsmethod_fullScreen(UZModuleContext moduleContext) {
        if ( mVideoview != null ) {
            final WindowManager wm = mContext.getWindowManager();
            // w is the short side and h the long one, as orientation is forced to landscape
            // below; e.g. 1080x1920, in either orientation, gives a 1920x1080 layout.
            int w = Math.min(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
            int h = Math.max(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
            // The same three params branches as setRect, but filling the display from the top left
            // corner.
            if (mLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(h, w);
                lp.setMargins(0, 0, 0, 0);
                mLayout.setLayoutParams(lp);
            } else if (mLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(h, w);
                lp.setMargins(0, 0, 0, 0);
                mLayout.setLayoutParams(lp);
            } else {
                AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(h, w, 0, 0);
                mLayout.getLayoutParams().width = h;
                mLayout.getLayoutParams().height = w;
                mLayout.setLayoutParams(lp);
            }
            // Orientation is requested before the flag is set; the layout above already uses
            // landscape sizes.
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            fullScreen();
        }
    }

    public void jsmethod_cancelFullScreen(UZModuleContext moduleContext) {
        if ( mVideoview != null ) {
            // Picks the params type recorded at open rather than the current one; e.g. a view
            // opened with fixed=false uses case 2 and goes back to AbsoluteLayout params at x,y.
            switch ( mCacelLayout ) {
                case 0:
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            UZUtility.dipToPix(mW), UZUtility.dipToPix(mH));
                    lp.setMargins(UZUtility.dipToPix(mX), UZUtility.dipToPix(mY), 0, 0);
                    mLayout.setLayoutParams(lp);
                    break;
                case 1:
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            UZUtility.dipToPix(mW), UZUtility.dipToPix(mH));
                    layoutParams.setMargins(UZUtility.dipToPix(mX), UZUtility.dipToPix(mY), 0, 0);
                    mLayout.setLayoutParams(layoutParams);
                    break;
                case 2:
                    AbsoluteLayout.LayoutParams lp1 = new AbsoluteLayout.LayoutParams(
                            UZUtility.dipToPix(mW), UZUtility.dipToPix(mH),
                            UZUtility.dipToPix(mX), UZUtility.dipToPix(mY));
                    mLayout.getLayoutParams().width = UZUtility.dipToPix(mW);
                    mLayout.getLayoutParams().height = UZUtility.dipToPix(mH);
                    mLayout.setLayoutParams(lp1);
                    break;
            }
            // Restores portrait unconditionally, whatever the orientation was before full screen.
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            cancelFullScreen();
        }
    }

    public void jsmethod_forward(UZModuleContext moduleContext) {
        if ( mVideoview != null ) {
            int seconds = moduleContext.optInt("seconds");
            // Relative seek in ms; e.g. at 10000 ms with seconds=5 it seeks to 15000.
            mVideoview.seekTo(mVideoview.getCurrentPosition()+seconds*1000);
        }
    }

    public void jsmethod_rewind(UZModuleContext moduleContext) {
        if ( mVideoview != null ) {
            int seconds = moduleContext.optInt("seconds");
            // Same as forward but subtracting; e.g. 10000 ms with seconds=3 seeks to 7000.
            mVideoview.seekTo(mVideoview.getCurrentPosition()-seconds*1000);
        }
    }

    public void jsmethod_seekTo(UZModuleContext moduleContext) {
        if ( mVideoview != null ) {
            int seconds = moduleContext.optInt("seconds");
            // Absolute seek; seconds=90 seeks to 90000 ms.
            mVideoview.seekTo(seconds*1000);
        }
    }

    public void jsmethod_setBrightness(UZModuleContext moduleContext) {
        setBrightness(moduleContext);
    }

    public void jsmethod_getBrightness(UZModuleContext moduleContext) {
        getBrightness(moduleContext);
    }

    public void jsmethod_setVolume(UZModuleContext moduleContext) {
        // Volume is a fraction of the music stream maximum, truncated; e.g. 0.5 with a maximum of
        // 15 sets index 7.
        float volume = (float) moduleContext.optDouble("volume");
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Flags 0 change the level without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(maxVolume*volume), 0);
    }

    public void jsmethod_getVolume(UZModuleContext moduleContext) {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The raw stream index is turned into a fraction by getVolumnCallBack.
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        getVolumnCallBack(moduleContext, volume);
    }

    public void jsmethod_addEventListener(UZModuleContext moduleContext) {
        // Each call installs a fresh gesture detector on the video view, so open must have run; a
        // second registration under one name replaces the earlier context, and an unknown name
        // still installs the listener.
        addListeners();
        String event = moduleContext.optString("name");
        if ( !event.isEmpty() ) {
            if ( event.equals("leftUp") ) {
                mLeftUpModuleContext = moduleContext;
            } else if ( event.equals("leftDown") ) {
                mLeftDownModuleContext = moduleContext;
            } else if ( event.equals("rightUp") ) {
                mRightUpModuleContext = moduleContext;
            } else if ( event.equals("rightDown") ) {
                mRightDownModuleContext = moduleContext;
            } else if ( event.equals("swipeLeft") ) {
                mLeftModuleContext = moduleContext;
            } else if ( event.equals("swipeRight") ) {
                mRightModuleContext = moduleContext;
            } else if ( event.equals("click") ) {
                mClickModuleContext = moduleContext;
            } else if ( event.equals("play") ) {
                mPlayModuleContext = moduleContext;
            } else if ( event.equals("doubleClick") ) {
                mDoubleClickModuleContext = moduleContext;
            }
        }
    }

    public void jsmethod_removeEventListener(UZModuleContext moduleContext) {
        // Only the stored context is cleared; the touch listener stays in place and simply finds
        // null.
        String event = moduleContext.optString("name");
        if ( !event.isEmpty() ) {
            if ( event.equals("leftUp") ) {
                mLeftUpModuleContext = null;
            } else if ( event.equals("leftDown") ) {
                mLeftDownModuleContext = null;
            } else if ( event.equals("rightUp") ) {
                mRightUpModuleContext = null;
            } else if ( event.equals("rightDown") ) {
                mRightDownModuleContext = null;
            } else if ( event.equals("swipeLeft") ) {
                mLeftModuleContext = null;
            } else if ( event.equals("swipeRight") ) {
                mRightModuleContext = null;
            } else if ( event.equals("click") ) {
                mClickModuleContext = null;
            } else if ( event.equals("play") ) {
                mPlayModuleContext = null;
            } else if ( event.equals("doubleClick") ) {
                mDoubleClickModuleContext = null;
            }
        }
    }

    /**
     * 这里使用sdk提供的MediaPlayer的监听方法
     */
    // 视频exce监听
    private void onErrorListener() {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        mVideoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playFailCallBack(mModuleContext);
                return true;
            }
        });
    }

    // 视频播放结束监听
    private void onCompletionListener() {
        mVideoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                // Set before the callback so openCallBack sees it and pauses the video.
                mIsComplete = true;
                openCallBack(mPlayModuleContext, "complete");
            }
        });
    }

    // 和当前window绑定时
    @SuppressLint("NewApi")
    private void onAttachListener() {
        // The path is applied on every attach, not only the first, and the detach event is
        // ignored.
        mVideoview.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewDetachedFromWindow(View v) { }

            @Override
            public void onViewAttachedToWindow(View v) {
                setRes(mModuleContext);
            }
        });
    }

    // 准备就绪
    private void onPreparedListener() {
        // A prepare right after open or setPath does the initial reporting; any other prepare,
        // such as after a reattach re-sets the path, resumes at mCurrent or stays paused if
        // playback had finished.
        mVideoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if ( mIsOpen || mIsResetPath ) {
                    mCoverImageView.setVisibility(View.GONE);
                    if ( mIsOpen ) {
                        openCallBack(mModuleContext, "show");
                    } else {
                        openCallBack(mResetPathModuleContext, "resetPath");
                    }
                    // autoPlay defaults to true and is always read from the open context, even
                    // after setPath.
                    if ( !isAutoPlay() ) {
                        mVideoview.pause();
                    } else {
                        openCallBack(mPlayModuleContext, "start");
                        mVideoview.start();
                    }
                    if ( mIsOpen ) {
                        mIsOpen = false;
                    }
                    if ( mIsResetPath ) {
                        mIsResetPath = false;
                    }
                } else {
                    if ( mIsComplete ) {
                        mVideoview.pause();
                    } else {
                        mVideoview.seekTo(mCurrent);
                    }
                }
                // Reached on every prepare; startTimer's flag keeps the task from being scheduled
                // twice.
                startTimer();
            }
        });
    }

    private void setListener() {
        onErrorListener();
        onCompletionListener();
        onAttachListener();
        onPreparedListener();
    }

    private boolean isAutoPlay() {
        // Missing key means true.
        return mModuleContext.optBoolean("autoPlay", true);
    }

    // 设置视频地址
    private void setRes(UZModuleContext moduleContext) {
        // Anything starting with http, which includes https, is used as given; other paths go
        // through makeRealPath and must exist on disk.
        String videoPath = moduleContext.optString("path");
        if ( !videoPath.startsWith("http") ) {
            videoPath = makeRealPath(videoPath);
            if ( !fileIsExists(videoPath) ) {
                // A missing local file sends status false to this context and leaves the current
                // source unchanged.
                failCallBack(moduleContext);
                return;
            }
            mVideoview.setVideoPath(videoPath);
        }

        mVideoview.setVideoPath(videoPath);
    }

    /**
     * Any exception thrown while building or checking the File yields false.
     */
    public boolean fileIsExists(String filePath){
        boolean isExists = false;
        try{
            File f=new File(filePath);
            isExists = f.exists();
        } catch (Exception e) {
            return isExists;
        }
        return isExists;
    }

    // 设置视频cover
    private void initCoverImg(UZModuleContext moduleContext) {
        // The cover is shown over the video until the next prepare hides it; a path whose bitmap
        // cannot be loaded hides it at once.
        String imgPath = moduleContext.optString("coverImg");
        if ( imgPath != null ) {
            JsParamsUtil util = JsParamsUtil.getInstance();
            Bitmap img = util.getBitmap(makeRealPath(imgPath));
            if (img != null) {
                mCoverImageView.setImageBitmap(img);
                mCoverImageView.setVisibility(View.VISIBLE);
            } else {
                mCoverImageView.setVisibility(View.GONE);
            }
        } else {
            mCoverImageView.setVisibility(View.GONE);
        }
    }

    // 插入视图到当前窗口
    private void insertView() {
        // The rectangle is read again here from the open context, which fills mX to mH for later
        // reuse by setRect and cancelFullScreen.
        JsParamsUtil jpu = JsParamsUtil.getInstance();
        mX = jpu.x(mModuleContext);
        mY = jpu.y(mModuleContext);
        mW = jpu.w(mModuleContext, mContext);
        mH = jpu.h(mModuleContext, mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mW, mH);
        lp.setMargins(mX, mY, 0, 0);

        String fixedOn = mModuleContext.optString("fixedOn");
        boolean fixed = mModuleContext.optBoolean("fixed", false);
        // Without fixedOn, fixed gives 1; with fixedOn, fixed gives 0; without fixed both give 2.
        if ( fixedOn.isEmpty() ) {
            if ( fixed ) {
                mCacelLayout = 1;
            } else {
                mCacelLayout = 2;
            }
        } else {
            if ( fixed ) {
                mCacelLayout = 0;
            } else {
                mCacelLayout = 2;
            }
        }

        mLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The cover is added after the video, so it is drawn on top; both fill the layout and are
        // centered.
        mLayout.addView(mVideoview, lp1);
        mLayout.addView(mCoverImageView, lp1);
        initCoverImg(mModuleContext);

        // The black background shows wherever the video does not fill the layout.
        mLayout.setBackgroundColor(Color.BLACK);

        // Attaching here triggers the attach listener, which calls setRes with the open context.
        insertViewToCurWindow(mLayout, lp, fixedOn, fixed, true);
    }

    private void initTimer() {
        mTimer = new Timer();
        // A TimerTask can be scheduled only once, which is why startTimer guards it with
        // mIsTimerRunning.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // clean() may null the field while this runs on the Timer thread
                VideoView video = mVideoview;
                if ( video != null && video.isPlaying() ) {
                    // Each tick while playing clears the complete flag and sends playing with the
                    // current position, running on the Timer thread.
                    mIsComplete = false;
                    openCallBack(mPlayModuleContext, "playing");
                }
            }
        };
    }

    private void startTimer() {
        if (!mIsTimerRunning) {
            try {
                // No delay and a 250 ms period give about four playing reports per second;
                // scheduling on a cancelled or discarded timer throws, which is printed and leaves
                // the flag false.
                mTimer.schedule(mTimerTask, 0, 250);
                mIsTimerRunning = true;
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    /**
     * Returns true only when an end report is sent. Within one gesture the first report carries
     * start=true, middle ones carry both false, and the touch-up end carries end=true without
     * touching mIsMove.
     */
    private boolean eventCallBack(UZModuleContext moduleContext, boolean isSwipeEnd ) {
        JSONObject ret = new JSONObject();
        try {
            if (!mIsMove) {
                ret.put("start", true);
                ret.put("end", false);
            } else if (mIsMove) {
                if (isSwipeEnd) {
                    ret.put("start", false);
                    ret.put("end", true);
                    if (moduleContext!=null) {
                        moduleContext.success(ret, false);
                    }
                    return true;
                } else {
                    ret.put("start", false);
                    ret.put("end", false);
                }
            }
            // Set after the first report so that later reports in the same gesture send
            // start=false.
            mIsMove = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (moduleContext != null) {
            moduleContext.success(ret, false);
        }
        return false;
    }

    private void openCallBack(UZModuleContext moduleContext, String eventType) {
        JSONObject ret = new JSONObject();
        try {
            // show and resetPath report the duration in seconds; e.g. 125000 ms gives 125.0.
            if ( eventType.equals("show") || eventType.equals("resetPath") ) {
                ret.put("status", true);
                ret.put("duration", mVideoview.getDuration()*1.0/1000.0);
            } else {
                ret.put("eventType", eventType);
                int current = mVideoview.getCurrentPosition();
                int duration = mVideoview.getDuration();
                // The position can exceed the duration near the end, so it is capped; e.g. 60040
                // ms with a 60000 ms duration reports 60.0.
                if ( current > duration ) {
                    current = duration;
                }
                // Recorded even when the context is null, so the resume position stays current.
                mCurrent = current;
                // Only playing events carry current; start, pause, stop and complete send just
                // their eventType.
                if ( eventType.equals("playing") ) {
                    ret.put("current", current*1.0/1000.0);
                }
                if ( mIsComplete ) {
                    mVideoview.pause();
                }
            }
            if (moduleContext != null) {
                moduleContext.success(ret, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void failCallBack(UZModuleContext moduleContext) {
        JSONObject ret = new JSONObject();
        try {
            // Sent through success with status false rather than through an error callback.
            ret.put("status", false);
            if (moduleContext!=null) {
                moduleContext.success(ret, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void playFailCallBack(UZModuleContext moduleContext) {
        JSONObject ret = new JSONObject();
        try {
            // Playback errors go to the open context as an eventType, unlike failCallBack's status
            // flag.
            ret.put("eventType", "failed");
            if (moduleContext!=null) {
                moduleContext.success(ret, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getVolumnCallBack(UZModuleContext moduleContext, int volume) {
        JSONObject ret = new JSONObject();
        try {
            // One decimal place, e.g. 0.4666 becomes "0.5".
            DecimalFormat decimalFormat = new DecimalFormat("#0.0");
            // A fraction of the stream's maximum, as setVolume scales it; e.g. 7 of 15 gives "0.5".
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            String volumeStr = decimalFormat.format(volume*1.0/audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            ret.put("volume", volumeStr);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resetting the flag lets a later open build a new timer and schedule it.
     */
    private void cancleTimer() {
        if ( mTimer != null ) {
            mTimer.cancel();
            mTimerTask.cancel();
            mTimer = null;
            mTimerTask = null;
            mIsTimerRunning = false;
        }
    }

    /**
     * Framework hook of UZModule; it releases the embedded player the same way as close.
     */
    @Override
    protected void onClean() {
        clean();
    }

    /**
     * Nulling mVideoview marks the player as closed: later calls do nothing and the next open
     * builds a new view and layout.
     */
    private void clean() {
        if (mVideoview != null) {
            mVideoview.pause();
            removeViewFromCurWindow(mLayout);
            mVideoview = null;
        }
        cancleTimer();
    }

    private void setBrightness(UZModuleContext moduleContext) {
        // Percent 0 to 100 with a default of 80; e.g. 150 is stored as 100 and -5 as 0.
        int brightness = moduleContext.optInt("brightness", 80);
        if (brightness > 100) {
            brightness = 100;
        }
        if ( brightness < 0 ) {
            brightness = 0;
        }
        mBrightness = brightness;
        // Stored first so getBrightness returns the value set here without reading the system.
        BrightnessUtil.setBrightness(mContext, mBrightness);
    }

    private void getBrightness(UZModuleContext moduleContext) {
        JSONObject ret = new JSONObject();
        try {
            if ( mBrightness == -1 ) {
                // Scales the system's 0 to 255 range to percent; e.g. 128 gives 50.
                mBrightness = (int) (BrightnessUtil.getScreenBrightness(mContext) / 255.0f * 100.0f);
            }
            ret.put("brightness", mBrightness);
            moduleContext.success(ret, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fullScreen() {
        // The state is also saved under fullScreen in the default preferences; commit writes it
        // synchronously.
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        WindowManager.LayoutParams attrs = mContext.getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mContext.getWindow().setAttributes(attrs);
        mPreferences.edit().putBoolean("fullScreen", true).commit();
    }

    private void cancelFullScreen() {
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        WindowManager.LayoutParams attrs = mContext.getWindow().getAttributes();
        // Clears only the fullscreen bit and keeps the other window flags.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext.getWindow().setAttributes(attrs);
        mPreferences.edit().putBoolean("fullScreen", false).commit();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addListeners() {
        final GestureDetector gestureDetector = new GestureDetector(mContext, new VideoGestureListener());
        // GestureDetector has no callback for the end of a scroll, so the touch listener catches
        // ACTION_UP itself and sends end to the context of the last direction recorded.
        mVideoview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ( event.getAction() == MotionEvent.ACTION_UP && mIsMove ) {
                    switch (mCurrentEvent) {
                        case LEFT_UP:
                            eventCallBack(mLeftUpModuleContext, true);
                            break;
                        case LEFT_DOWN:
                            eventCallBack(mLeftDownModuleContext, true);
                            break;
                        case RIGHT_UP:
                            eventCallBack(mRightUpModuleContext, true);
                            break;
                        case RIGHT_DOWN:
                            eventCallBack(mRightDownModuleContext, true);
                            break;
                        case LEFT:
                            eventCallBack(mLeftModuleContext, true);
                            break;
                        case RIGHT:
                            eventCallBack(mRightModuleContext, true);
                            break;
                    }
                }
                // The detector's result is returned, so consuming onDown lets the view receive the
                // rest of the gesture.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    private void videoActResetPath(UZModuleContext moduleContext) {
        // Same path rules as setRes, but the path and title go to VideoActivity.resetPath instead
        // of the embedded view.
        String videoPath = moduleContext.optString("path");
        String title = moduleContext.optString("title");
        if ( videoPath.startsWith("http") ) {
            VideoActivity.resetPath(videoPath, title);
        } else {
            videoPath = makeRealPath(videoPath);
            if ( !fileIsExists(videoPath) ) {
                failCallBack(moduleContext);
            } else {
                VideoActivity.resetPath(videoPath, title);
            }
        }
    }

    /**
     * Keeps the touch-down x and the x and y of the last report, so a swipe is reported only in
     * steps of a twentieth of the view.
     */
    class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
        private float mCurrentDownX;
        private float mCallBackX;
        private float mCallBackY;

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            eventCallBack(mClickModuleContext, true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The axis is the larger delta of this scroll step, while the direction compares the
            // gesture's start e1 with the current point e2.
            if ( Math.abs(distanceX) > Math.abs(distanceY) ) {
                if ( e1.getX() > e2.getX() ) {
                    // A report needs at least a twentieth of the view width since the last one;
                    // e.g. 1080 px wide means more than 54 px.
                    if ( Math.abs(e2.getX()-mCallBackX) > mVideoview.getWidth()/20 ) {
                        eventCallBack(mLeftModuleContext, false);
                        mCallBackX = e2.getX();
                        mCurrentEvent = LEFT;
                    }
                } else {
                    if ( Math.abs(e2.getX()-mCallBackX) > mVideoview.getWidth()/20 ) {
                        eventCallBack(mRightModuleContext, false);
                        mCallBackX = e2.getX();
                        mCurrentEvent = RIGHT;
                    }
                }
            } else {
                // The side is chosen by where the finger went down; e.g. at x=300 on a 1080 px
                // view a vertical swipe counts as left.
                if ( mCurrentDownX < mVideoview.getWidth()/2 ) {
                    if ( e1.getY() > e2.getY() ) {
                        if (Math.abs(e2.getY()-mCallBackY) > mVideoview.getHeight()/20) {
                            eventCallBack(mLeftUpModuleContext, false);
                            mCallBackY = e2.getY();
                            mCurrentEvent = LEFT_UP;
                        }
                    } else {
                        if (Math.abs(e2.getY()-mCallBackY) > mVideoview.getHeight()/20) {
                            eventCallBack(mLeftDownModuleContext, false);
                            mCallBackY = e2.getY();
                            mCurrentEvent = LEFT_DOWN;
                        }
                    }
                } else {
                    if ( e1.getY() > e2.getY() ) {
                        if (Math.abs(e2.getY()-mCallBackY) > mVideoview.getHeight()/20) {
                            eventCallBack(mRightUpModuleContext, false);
                            mCallBackY = e2.getY();
                            mCurrentEvent = RIGHT_UP;
                        }
                    } else {
                        if (Math.abs(e2.getY()-mCallBackY) > mVideoview.getHeight()/20) {
                            eventCallBack(mRightDownModuleContext, false);
                            mCallBackY = e2.getY();
                            mCurrentEvent = RIGHT_DOWN;
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Each new touch starts a new gesture: the start flag is reset and both report anchors
            // move to the down point.
            mIsMove = false;
            mCurrentDownX = e.getX();
            mCallBackX = mCurrentDownX;
            mCallBackY = e.getY();
            // Returning true here is what keeps the detector receiving the scroll and tap events
            // that follow.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Sent as a single report with start=true, since onDown has just cleared mIsMove.
            eventCallBack(mDoubleClickModuleContext, true);
            return true;
        }
    }
}
