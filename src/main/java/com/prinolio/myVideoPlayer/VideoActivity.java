/*
 * Runs a full-screen video player screen driven by a module call context, which supplies the media
 * path, cover image, colors, sizes and options such as autoPlay, seekTo and autorotation. onCreate
 * builds the header, footer, settings panel and gesture overlays, then sets up the VideoView
 * listeners, and each prepare starts a 250 ms timer. Each tick posts message 1 to a main-thread
 * handler, which refreshes the elapsed time and the seek bar. Swipes on the video seek, or change
 * brightness or volume, and the result is applied on finger up. Every user action and time update
 * is reported back through the module context as a JSON event.
 */
package com.prinolio.myVideoPlayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the player UI and also serves as the progress listener for its own custom
 * seek bars. Some view fields are static so that the static resetPath can switch media in a live
 * instance.
 */
@SuppressLint("HandlerLeak")
public class VideoActivity extends Activity implements ProcessChangedListener {
	
	/**
	 * Static so that resetPath can reach it from outside. onDestroy nulls it, and resetPath checks
	 * for null, so a call after the screen closes does nothing.
	 */
	public static VideoView mVideoView;
	private static ImageView mCoverImageView;
	private static TextView mTitleText;
	
	private ProgressBar mProgressBar;
	/**
	 * Static because resetPath must disable touch on it while a new source prepares.
	 */
	private static CustomSeekBar mSeekBar;
	private TextView mCurrentTimeText;
	
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Set when playback reaches its end and cleared again by the timer once the video plays. A
	 * later prepare then stays paused instead of seeking back.
	 */
	private boolean mIsComplete = false;
	private boolean mIsTimerRunning = false;
	/**
	 * Set by the error listener. The timer tick then retries by seeking to the seek bar's position
	 * and restarting.
	 */
	private boolean mIsError;
	/**
	 * Set while the timer is recovering from an error, so that another error in that window does
	 * not send a second "failed" event.
	 */
	private boolean mIsErrorStart;
	/**
	 * True only until the first prepare. Together with mIsResetPath, it decides whether the
	 * autoPlay and seekTo options are applied.
	 */
	private boolean mIsOpen = true;
	private static boolean mIsResetPath = false;
	/**
	 * Tracks what the play/pause button toggles to. True means playing, so the next click pauses.
	 */
	private boolean mIsPlayFlag = false;
	
	/**
	 * Saved by onPause: whether to resume in onResume, and the position in ms that a later
	 * non-initial prepare seeks back to.
	 */
	private boolean mWasRunning = false;
	private int mCurrent;
	private Bitmap mPlayImg;
	private Bitmap mPauseImg;
	/**
	 * Drawable ids used when the module supplies no custom play or pause bitmap.
	 */
	private int mPlayImgId, mPauseImgId;
	
	private RelativeLayout mHeadLayout;
	private RelativeLayout mFootLayout;
	
	private OrientationEventListener mOrientationListener;
	
	// 滑动手势事件：不处理，左侧上下滑（亮度），右侧上下滑（音量），左右滑（进度）
	public static final int NO_EVENT = 0, LEFT_UP = 1, LEFT_DOWN = 2, RIGHT_UP = 3, RIGHT_DOWN = 4, LEFT = 5, RIGHT = 6;
	/**
	 * Locks a gesture to one kind (seek, brightness or volume) from its first qualifying scroll
	 * step until finger up resets it to NO_EVENT.
	 */
	private int mCurrentEvent = NO_EVENT;
	/**
	 * Seek target in ms that a horizontal swipe builds up. It moves 2000 ms per step and is
	 * applied by seekTo on ACTION_UP.
	 */
	private int mCurrentTime;
	
	private boolean mIsMove;
	private LinearLayout mTouchProcessLayout;
	
	private LinearLayout mTouchLightLayout;
	private CustomSeekBar mTouchLightSeekBar;
	/**
	 * Brightness on a 0 to 100 scale. -1 means not read yet; setBrightness fills it in lazily from
	 * the system value on first use.
	 */
	private int mBrightness = -1;
	
	private LinearLayout mTouchVolumnLayout;
	private CustomSeekBar mTouchVolumnSeekBar;
	
	private TextView mTouchCurrentTimeText;
	private TextView mTouchDuration;
	private ImageView mForwardOrBackwardImg;
	
	private RelativeLayout mMoreLayout;
	private CustomSeekBar mVolumnSeekBar;
	private CustomSeekBar mLightSeekBar;
	/**
	 * Pixel width of the settings panel. It is also the distance of its slide-in and slide-out
	 * animations.
	 */
	private int mMoreWidth;
	
	private TextView mDuration;
	private static UZModuleContext mModuleContext;
	
	private ImageView mPlayOrPauseBtn;
	
	/**
	 * One JSON object shared by every callBack method, so keys accumulate. An event sent after
	 * time updates also carries the last currenttime and durationtime values.
	 */
	JSONObject ret = new JSONObject();

	/**
	 * Header height in pixels, recorded during header setup and later used as the top margin of
	 * the seek overlay.
	 */
	private int mHeadHeight;
	
	private ImageView mFullScreenImg;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Must run before setContentView, because window features cannot be requested once content
    	// has been set.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The screen starts in sensor landscape. The orientation listener and the full-screen
        // button later switch it between this and sensor portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // Captured from a static field of the module class. The module must set it before
        // launching this activity, since every later option read goes through it.
        mModuleContext = myVideoPlayer.mVideoActModuleContext;
        
        // Order matters here. Header setup records mHeadHeight for the touch overlay, and footer
        // setup creates the seek bar and time views that the player listeners use. The timer task
        // must exist before a prepare can schedule it.
        initHeadLayoutParams(mModuleContext);
        initFootLayoutParams(mModuleContext);
        initMoreLayout();
        
        initTouchProcessLayout();
        initTimer();
        initVideoView();
        // Reports "show" only after all views and listeners are wired.
        callBack("show");
        startOrientaionListener();
    }
    
    private void startOrientaionListener() {
		// Rotation following is enabled unless the module passes autorotation as false.
		boolean autorotation = mModuleContext.optBoolean("autorotation", true);
		if (autorotation) {
			startOrientationChangeListener();
		}
		
	}

	/**
	 * Finds the video and cover views and installs the error, prepare, completion and touch
	 * handlers. setRes then starts loading, so setRes must come after the listeners.
	 */
	private void initVideoView() {
    	mVideoView = (VideoView) findViewById(getVideoViewId());
    	mCoverImageView = (ImageView) findViewById(getCoverViewId());
    	onErrorListener();
    	onPreparedListener();
    	onCompletionListener();
    	addTouchListener();
    	setRes(mModuleContext);
    	initCoverImg(mModuleContext);
    	mProgressBar = (ProgressBar) findViewById(getProgressId());
	}
	
	/**
	 * Shows the configured cover image over the video until the first prepare hides it. If no path
	 * is given or the bitmap fails to load, the cover is hidden right away.
	 */
	private static void initCoverImg(UZModuleContext moduleContext) {
		String imgPath = moduleContext.optString("coverImg");
		if (imgPath != null) {
			JsParamsUtil jsParamsUtil = JsParamsUtil.getInstance();
			Bitmap img = jsParamsUtil.getBitmap(myVideoPlayer.mMyVideoPlayer.makeRealPath(imgPath));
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

	private void setRes(UZModuleContext moduleContext) {
    	String videoPath = moduleContext.optString("path");
    	if (!videoPath.startsWith("http://")) {
			videoPath = myVideoPlayer.mMyVideoPlayer.makeRealPath(videoPath);
			if (fileIsExists(videoPath)) {
				mVideoView.setVideoPath(videoPath);
			}
		}
    	mVideoView.setVideoPath(videoPath);
	}

	private void onErrorListener() {
    	// Returning true marks the error as handled by this listener. The timer loop then retries
    	// playback from the seek bar position.
    	mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mIsError = true;
				if (!mIsErrorStart) {
					playFailCallBack(mModuleContext);
				}
				return true;
			}
		});
	}
    
    /**
     * Builds a fresh JSON object holding only eventType "failed", unlike callBack, which reuses
     * the shared ret. No event is sent when the context is null.
     */
    private void playFailCallBack(UZModuleContext moduleContext) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("eventType", "failed");
			if (moduleContext != null) {
				moduleContext.success(ret, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void onPreparedListener() {
    	// Called each time a source finishes preparing: at startup, after resetPath, and on any
    	// later prepare. It hides the cover and spinner, enables seek-bar touch and publishes the
    	// duration.
    	mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mCoverImageView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				mSeekBar.setTouchEnable(true);
				setDuration();
				// Only the first open or a resetPath applies the autoPlay option. With autoPlay
				// false the video stays paused at the start and shows the play icon. With autoPlay
				// true it starts, reports "play", and seeks to the module's seekTo value in ms.
				if (mIsOpen || mIsResetPath) {
					boolean isAutoPlay = isAutoPlay();
					if (!isAutoPlay) {
						mVideoView.pause();
						changePlayOrPauseImg(true);
						mIsPlayFlag = false;
					} else {
						mVideoView.start();
						callBack("play");
						changePlayOrPauseImg(false);
						mIsPlayFlag = true;
						// 跳到 seekTo 指定的位置开始播放
						int seekTo = seekTo();
						mVideoView.seekTo(seekTo);
					}
					if (mIsOpen) {
						mIsOpen = false;
					}
					if (mIsResetPath) {
						mIsResetPath = false;
					}
				} else {
					if (mIsComplete) { 
						mVideoView.pause();
						changePlayOrPauseImg(true);
						mIsPlayFlag = false;
					} else {
						mVideoView.seekTo(mCurrent);
					}
				}
				// Guarded inside startTimer, so repeated prepares schedule the task only once.
				startTimer();
			}
		});
	}
    
    private void onCompletionListener() {
    	// On a normal end, marks the video complete, shows the play icon and sets the elapsed time
    	// to the full duration. If the error flag is set, it pauses and shows the spinner instead,
    	// so the timer's retry can take over.
    	mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mIsError) {
					if (mProgressBar.getVisibility() == View.GONE) {
						mVideoView.pause();
						mProgressBar.setVisibility(View.VISIBLE);
						mIsError = true;
					}
				} else {
					mIsComplete = true;
					changePlayOrPauseImg(true);
					// Splits the displayed duration, for example " 02:05", to build a spoken
					// description such as " 02分05秒" for accessibility.
					String[] ptsStr = mDuration.getText().toString().split(":");
					if (ptsStr.length < 3) {
						mCurrentTimeText.setContentDescription(ptsStr[0] + "分" + ptsStr[1] + "秒");
					} else {
						mCurrentTimeText.setContentDescription(ptsStr[0] + "时" + ptsStr[1] + "分" + ptsStr[2] + "秒");
					}
					mCurrentTimeText.setText(mDuration.getText());
				}
			}
		});
	}


	@SuppressLint("ClickableViewAccessibility")
	private void addTouchListener() {
		final GestureDetector gestureDetector = new GestureDetector(this, new VideoGestureListener());
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 接收UP 事件
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Each overlay is hidden on every finger up, whether or not a swipe happened.
					mTouchProcessLayout.setVisibility(View.GONE);
					mTouchVolumnLayout.setVisibility(View.GONE);
					mTouchLightLayout.setVisibility(View.GONE);
					// A horizontal swipe is only applied once the finger lifts: the text, the seek
					// bar and the playback position all jump to mCurrentTime together.
					if (mIsMove) {
						switch (mCurrentEvent) {
						case LEFT:
						case RIGHT:
							// 设置滑动条，设置 mVideoView（调整进度、跳到某一点播放）、更新时间
							String[] ptsStr = time2Str(mCurrentTime / 1000).split(":");
							if (ptsStr.length < 3) {
								mCurrentTimeText.setContentDescription(ptsStr[0] + "分" + ptsStr[1] + "秒");
							} else {
								mCurrentTimeText.setContentDescription(ptsStr[0] + "时" + ptsStr[1] + "分" + ptsStr[2] + "秒");
							}
							mCurrentTimeText.setText(time2Str(mCurrentTime / 1000));
							// Places the slider at the same fraction of the track as the target
							// time. For example, 60000 ms of a 120000 ms video on a 600 px track
							// gives 300 px.
							mSeekBar.setCurrentW((float) (1.0 * mSeekBar.getW() * mCurrentTime / mVideoView.getDuration()));
							mSeekBar.invalidate();
							mVideoView.seekTo(mCurrentTime);
							break;
						default:
							break;
						}
						// Resets the gesture lock so that the next touch may choose any gesture
						// kind.
						mCurrentEvent = NO_EVENT;
					}
				}
				return gestureDetector.onTouchEvent(event);
			}});
		
	}
	
	private void initTimer() {
    	// A single Timer and TimerTask are built once. A TimerTask cannot be scheduled twice,
    	// which is why startTimer guards with mIsTimerRunning.
    	mTimer = new Timer();
    	mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Error retry: seeks to the time under the slider and restarts. mIsErrorStart is
				// set before the restart so that a new failure during it is not reported again.
				if (mVideoView != null && mIsError) { // 错误
					mIsErrorStart = true;
					mVideoView.seekTo(process2Time(mSeekBar));
					mVideoView.start();
					mIsError = false;
				} else if (mVideoView != null && mVideoView.isPlaying()) { // no error
					mIsErrorStart = false;
					mIsComplete = false;
					mIsError = false;
					mHandler.sendEmptyMessage(1);
				}
			}
		};
	}

	/**
	 * Skipped while the user drags the slider, so the timer does not fight the drag. For example,
	 * at 30000 ms of 120000 ms on a 600 px track, the slider goes to 150 px.
	 */
	private void setProcess() {
		if (!mSeekBar.getTouch()) {
			double pd = 1.0 * mVideoView.getCurrentPosition() / mVideoView.getDuration();
			mSeekBar.setCurrentW((float) (mSeekBar.getW() * pd));
			mSeekBar.invalidate();
		}
	}
	
	/**
	 * Updates the elapsed time label and its spoken description. It also sends the formatted time
	 * to the module as currenttime on each tick, unless the slider is being dragged.
	 */
	private void setCurrentTime() {
		if (!mSeekBar.getTouch()) {
			int currentTime = mVideoView.getCurrentPosition() / 1000;
			String timeStr = time2Str(currentTime);
			String[] ptsStr = timeStr.split(":");
			if (ptsStr.length < 3) {
				mCurrentTimeText.setContentDescription(ptsStr[0] + "分" + ptsStr[1] + "秒");
			} else {
				mCurrentTimeText.setContentDescription(ptsStr[0] + "时" + ptsStr[1] + "分" + ptsStr[2] + "秒");
			}
			mCurrentTimeText.setText(timeStr);
			callBackCurrent(timeStr);
		}
	}

	/**
	 * Formats whole seconds as minutes and seconds, for example 125 gives " 02:05" and 6025 gives
	 * " 100:25". The minutes part keeps a leading space. The split(":") callers therefore always
	 * get two parts, and their three-part branches are never reached.
	 */
	private String time2Str(int currentTime) {
		int m = currentTime / 60;
		int s = currentTime - m * 60;
		String mStr = "";
		if (m < 10) {
			mStr = " 0" + m;
		} else {
			mStr = " " + m;
		}
		
		String sStr = "";
		if (s < 10) {
			sStr = "0" + s;
		} else {
			sStr = "" + s;
		}
		return mStr + ":" + sStr;
	}

	/**
	 * Converts the duration from ms to whole seconds, for example 125400 ms to 125 s, formats it
	 * as " 02:05", and reports it as durationtime.
	 */
	private void setDuration() {
		int duration = mVideoView.getDuration() / 1000;
		String timeStr = time2Str(duration);
		mDuration.setText(timeStr);
		String[] strings = timeStr.split(":");
		if (strings.length < 3) {
			mDuration.setContentDescription(strings[0] + "分" + strings[1] + "秒");
		} else {
			mDuration.setContentDescription(strings[0] + "时" + strings[1] + "分" + strings[2] + "秒");
		}
		callBackDuration(timeStr);
	}

	/**
	 * Schedules the task with no delay and a 250 ms period. If scheduling throws, for example
	 * because the timer was cancelled, the exception is logged and the flag stays false.
	 */
	private void startTimer() {
		if (!mIsTimerRunning) {
			try {
				mTimer.schedule(mTimerTask, 0, 250);
				mIsTimerRunning = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns false when the path does not exist or when building the File throws, for example on
	 * a null path.
	 */
	public boolean fileIsExists(String path){
        try{
                File f=new File(path);
                if(!f.exists()){
                        return false;
                }
                
        }catch (Exception e) {
                return false;
        }
        return true;
}
	
	
	/**
	 * The autoPlay option; when absent it defaults to true.
	 */
	private boolean isAutoPlay() {
		return mModuleContext.optBoolean("autoPlay", true);
	}
	
	/**
	 * Start offset passed to VideoView.seekTo in ms; when absent it defaults to 0.
	 */
	private int seekTo() {
		return mModuleContext.optInt("seekTo", 0);
	}
	
	
	
	
	
	/**
	 * Header background: a configured bitmap if one is set and loads; a half-transparent grey if
	 * it fails to load; otherwise the configured color.
	 */
	private void initHeadLayout(JsParamsUtil jsParamsUtil, UZModuleContext moduleContext) {
		boolean isImg = jsParamsUtil.isHeadBgBitmap(moduleContext);
		mHeadLayout = (RelativeLayout) findViewById(getHeadLayoutId());
		if (isImg) {
			Bitmap bitmap = jsParamsUtil.headBgImg(moduleContext, myVideoPlayer.mMyVideoPlayer);
			if (bitmap != null) {
				mHeadLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
			} else {
				mHeadLayout.setBackgroundColor(UZUtility.parseCssColor("rgba(161,161,161,0.5)"));
			}
		} else {
			mHeadLayout.setBackgroundColor(jsParamsUtil.headBgColor(moduleContext));
		}
		initHeadLayoutSize(jsParamsUtil, moduleContext, mHeadLayout);
	}
	

	/**
	 * Also stores the header height in mHeadHeight, so this must run before initTouchProcessLayout
	 * reads it.
	 */
	private void initHeadLayoutSize(JsParamsUtil jsParamsUtil, UZModuleContext moduleContext, RelativeLayout headLayout) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headLayout.getLayoutParams();
		layoutParams.height = jsParamsUtil.headH(mModuleContext);
		mHeadHeight = layoutParams.height; // 设置触摸区域的边距
		headLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Uses the module's back image if it loads and falls back to the bundled back drawable.
	 */
	private void initBackBtn(JsParamsUtil jsParamsUtil, UZModuleContext moduleContext) {
		ImageView backBtn = (ImageView) findViewById(getBackBtnId());
		Bitmap backImg = jsParamsUtil.headBackImg(moduleContext, myVideoPlayer.mMyVideoPlayer);
		if (backImg != null) {
			backBtn.setImageBitmap(backImg);
		} else {
			int resDrawableID = UZResourcesIDFinder.getResDrawableID("mo_video_player_back");
			backBtn.setImageResource(resDrawableID);
		}
		initBackBtnSize(jsParamsUtil, moduleContext, backBtn);
	}

	private void initBackBtnSize(JsParamsUtil jsParamsUtil, UZModuleContext moduleContext, ImageView backBtn) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backBtn.getLayoutParams();
		int size = jsParamsUtil.headBackSize(mModuleContext);
		layoutParams.width = size;
		layoutParams.height = size;
		backBtn.setLayoutParams(layoutParams);
		// Back stops the timer and its task before reporting "back" and closing, so no tick runs
		// against the finishing screen.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTimer.cancel();
				mTimerTask.cancel();
				callBack("back");
				finish();
			}
		});
	}

	private void initTitle(JsParamsUtil jsParamsUtil, UZModuleContext moduleContext) {
		mTitleText = (TextView) findViewById(getTitleId());
		mTitleText.setText(jsParamsUtil.headTitle(moduleContext));
		mTitleText.setTextColor(jsParamsUtil.headTitleColor(moduleContext));
		mTitleText.setTextSize(jsParamsUtil.headTitleSize(moduleContext));
	}

	/**
	 * Clicking the settings button reloads both panel sliders from the current system volume and
	 * brightness. It then hides the header and footer and slides the panel in from its own width.
	 */
	private void initSetBtn(JsParamsUtil jsParamsUtil, UZModuleContext moduleContext) {
		ImageView setBtn = (ImageView) findViewById(getSetBtnId());
		Bitmap setImg = jsParamsUtil.setImg(moduleContext, myVideoPlayer.mMyVideoPlayer);
		if (setImg != null) {
			setBtn.setImageBitmap(setImg);
		} else {
			int resDrawableID = UZResourcesIDFinder.getResDrawableID("mo_video_player_set");
			setBtn.setImageResource(resDrawableID);
		}
		initSetBtnSize(jsParamsUtil, moduleContext, setBtn);
		setBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initLightSeekBarProcess();
				initVolumnSeekBarProcess();
				mMoreLayout.setVisibility(View.VISIBLE);
				mHeadLayout.setVisibility(View.GONE);
				mFootLayout.setVisibility(View.GONE);
				mMoreLayout.startAnimation(createShowAnim(mMoreWidth));
			}
		});
		
	}

	private void initSetBtnSize(JsParamsUtil jsParamsUtil, UZModuleContext moduleContext, ImageView setBtn) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) setBtn.getLayoutParams();
		int size = jsParamsUtil.headSetSize(mModuleContext);
		layoutParams.width = size;
		layoutParams.height = size;
		setBtn.setLayoutParams(layoutParams);
	}

	/**
	 * Fixed order: the background and layout come first, then the back button, title and settings
	 * button, all configured from one JsParamsUtil instance.
	 */
	private void initHeadLayoutParams(UZModuleContext moduleContext) {
		JsParamsUtil jsParamsUtil = JsParamsUtil.getInstance();
		initHeadLayout(jsParamsUtil, moduleContext);
		initBackBtn(jsParamsUtil, moduleContext);
		initTitle(jsParamsUtil, moduleContext);
		initSetBtn(jsParamsUtil, moduleContext);
	}
	
	/**
	 * Footer background follows the same rule as the header: image, then grey fallback, then
	 * configured color.
	 */
	private void initFootLayout(JsParamsUtil jsParamsUtil, UZModuleContext moduleContext) {
		boolean isImg = jsParamsUtil.isFootBgBitmap(moduleContext);
		mFootLayout = (RelativeLayout) findViewById(getFootLayoutId());
		if (isImg) {
			Bitmap bitmap = jsParamsUtil.footBgImg(moduleContext, myVideoPlayer.mMyVideoPlayer);
			if (bitmap != null) {
				mFootLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
			} else {
				mFootLayout.setBackgroundColor(UZUtility.parseCssColor("rgba(161,161,161,0.5)"));
			}
		} else {
			mFootLayout.setBackgroundColor(jsParamsUtil.footBgColor(moduleContext));
		}
		initFootLayoutSize(jsParamsUtil, moduleContext, mFootLayout);
	}
	

	private void initFootLayoutSize(JsParamsUtil jsParamsUtil, UZModuleContext moduleContext, RelativeLayout footLayout) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) footLayout.getLayoutParams();
		layoutParams.height = jsParamsUtil.footH(mModuleContext);
		footLayout.setLayoutParams(layoutParams);
	}
	
	
	/**
	 * Loads optional custom play and pause bitmaps and keeps the bundled drawable ids as
	 * fallbacks. The button starts by showing the play icon.
	 */
	private void initPlayOrPauseBtn(JsParamsUtil jsParamsUtil, UZModuleContext moduleContext) {
		mPlayOrPauseBtn = (ImageView) findViewById(getPlayOrPauseId());
		
		mPlayImg = jsParamsUtil.footPlayImg(moduleContext, myVideoPlayer.mMyVideoPlayer);
		mPauseImg = jsParamsUtil.footPauseImg(moduleContext, myVideoPlayer.mMyVideoPlayer);
		mPlayImgId = UZResourcesIDFinder.getResDrawableID("mo_video_player_play");
		mPauseImgId = UZResourcesIDFinder.getResDrawableID("mo_video_player_pause");
		
		if (mPlayImg != null) {
			mPlayOrPauseBtn.setImageBitmap(mPlayImg);
		} else {
			mPlayOrPauseBtn.setImageResource(mPlayImgId);
		}
		
		mPlayOrPauseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles on mIsPlayFlag instead of asking the player. Each branch sets the
				// accessibility label, reports the event and swaps the icon.
				if (mIsPlayFlag) {
					mVideoView.pause();
					mPlayOrPauseBtn.setContentDescription("播放");
					callBack("pause");
					changePlayOrPauseImg(true);
					mIsPlayFlag = false;
				} else {
					mVideoView.start();
					mPlayOrPauseBtn.setContentDescription("暂停");
					callBack("play");
					changePlayOrPauseImg(false);
					mIsPlayFlag = true;
				}
			}
		});
		
		initPlayOrPauseBtnSize(jsParamsUtil, moduleContext, mPlayOrPauseBtn);
	}

	/**
	 * true shows the play icon (the state while paused) and false shows the pause icon. A custom
	 * bitmap is preferred over the bundled drawable in both cases.
	 */
	private void changePlayOrPauseImg(boolean isChangeToPlay) {
		if (isChangeToPlay) {
			if (mPlayImg != null) {
				mPlayOrPauseBtn.setImageBitmap(mPlayImg);
			} else {
				mPlayOrPauseBtn.setImageResource(mPlayImgId);
			}
		} else {
			if (mPauseImg != null) {
				mPlayOrPauseBtn.setImageBitmap(mPauseImg);
			} else {
				mPlayOrPauseBtn.setImageResource(mPauseImgId);
			}
		}
		
	}

	private void initPlayOrPauseBtnSize(JsParamsUtil jsParamsUtil, UZModuleContext moduleContext, ImageView playOrPauseBtn) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playOrPauseBtn.getLayoutParams();
		int size = jsParamsUtil.footPlaySize(mModuleContext);
		layoutParams.width = size;
		layoutParams.height = size;
		playOrPauseBtn.setLayoutParams(layoutParams);
	}
	
	/**
	 * The next button only reports "next". Choosing and loading another source is left to the
	 * module, for example through resetPath.
	 */
	private void initNextBtn(JsParamsUtil jsParamsUtil, UZModuleContext moduleContext) {
		ImageView nextBtn = (ImageView) findViewById(getNextId());
		Bitmap nextBtnImg = jsParamsUtil.footNextImg(moduleContext, myVideoPlayer.mMyVideoPlayer);
		if (nextBtnImg != null) {
			nextBtn.setImageBitmap(nextBtnImg);
		} else {
			int resDrawableID = UZResourcesIDFinder.getResDrawableID("next");
			nextBtn.setImageResource(resDrawableID);
		}
		initNextBtnSize(jsParamsUtil, moduleContext, nextBtn);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack("next");				
			}
		});
	}

	

	private void initNextBtnSize(JsParamsUtil jsParamsUtil, UZModuleContext moduleContext, ImageView nextBtn) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nextBtn.getLayoutParams();
		int size = jsParamsUtil.footNextSize(mModuleContext);
		layoutParams.width = size;
		layoutParams.height = size;
		nextBtn.setLayoutParams(layoutParams);
	}
	
	/**
	 * The previous button only reports "pro" and does not change playback itself.
	 */
	private void initProBtn(JsParamsUtil jsParamsUtil, UZModuleContext moduleContext) {
		ImageView proBtn = (ImageView) findViewById(getProId());
		Bitmap proBtnImg = jsParamsUtil.footProImg(moduleContext, myVideoPlayer.mMyVideoPlayer);
		if (proBtnImg != null) {
			proBtn.setImageBitmap(proBtnImg);
		} else {
			int resDrawableID = UZResourcesIDFinder.getResDrawableID("previous");
			proBtn.setImageResource(resDrawableID);
		}
		initProBtnSize(jsParamsUtil, moduleContext, proBtn);
		proBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack("pro");				
			}
		});
	}

	

	private void initProBtnSize(JsParamsUtil jsParamsUtil, UZModuleContext moduleContext, ImageView proBtn) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) proBtn.getLayoutParams();
		int size = jsParamsUtil.footProSize(mModuleContext);
		layoutParams.width = size;
		layoutParams.height = size;
		proBtn.setLayoutParams(layoutParams);
	}
	
	private void initSpeedBtn(JsParamsUtil jsParamsUtil, UZModuleContext moduleContext) {
		ImageView speedBtn = (ImageView) findViewById(getSpeedId());
		Bitmap speedBtnImg = jsParamsUtil.footSpeedImg(moduleContext, myVideoPlayer.mMyVideoPlayer);
		if (speedBtnImg != null) {
			speedBtn.setImageBitmap(speedBtnImg);
		} else {
			int resDrawableID = UZResourcesIDFinder.getResDrawableID("speed");
			speedBtn.setImageResource(resDrawableID);
		}
		initSpeedBtnSize(jsParamsUtil, moduleContext, speedBtn);
		speedBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack("speed");
				// Jumps forward 5000 ms from the current position after reporting "speed".
				mVideoView.seekTo(mVideoView.getCurrentPosition() + 5000);
			}
		});
	}

	

	private void initSpeedBtnSize(JsParamsUtil jsParamsUtil, UZModuleContext moduleContext, ImageView speedBtn) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) speedBtn.getLayoutParams();
		int size = jsParamsUtil.footSpeedSize(mModuleContext);
		layoutParams.width = size;
		layoutParams.height = size;
		speedBtn.setLayoutParams(layoutParams);
	}
	
	private void initBackedBtn(JsParamsUtil jsParamsUtil, UZModuleContext moduleContext) {
		ImageView backedBtn = (ImageView) findViewById(getBackedId());
		Bitmap backedBtnImg = jsParamsUtil.footBackedImg(moduleContext, myVideoPlayer.mMyVideoPlayer);
		if (backedBtnImg != null) {
			backedBtn.setImageBitmap(backedBtnImg);
		} else {
			int resDrawableID = UZResourcesIDFinder.getResDrawableID("back");
			backedBtn.setImageResource(resDrawableID);
		}
		initBackedBtnSize(jsParamsUtil, moduleContext, backedBtn);
		backedBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack("backed");
				// Jumps back 10000 ms from the current position after reporting "backed".
				mVideoView.seekTo(mVideoView.getCurrentPosition() - 10000);
			}
		});
	}

	

	private void initBackedBtnSize(JsParamsUtil jsParamsUtil, UZModuleContext moduleContext, ImageView backedBtn) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backedBtn.getLayoutParams();
		int size = jsParamsUtil.footBackedSize(mModuleContext);
		layoutParams.width = size;
		layoutParams.height = size;
		backedBtn.setLayoutParams(layoutParams);
	}
	
	/**
	 * Starts at "00:00" and is later overwritten by the timer and by seeks. Its color and size
	 * come from the module's foot time settings.
	 */
	private void initCurrentTime(JsParamsUtil jsParamsUtil, UZModuleContext moduleContext) {
		mCurrentTimeText = (TextView) findViewById(getCurrentTimeId());
		mCurrentTimeText.setText("00:00");
		mCurrentTimeText.setContentDescription("0分0秒");
		mCurrentTimeText.setTextColor(jsParamsUtil.footTimeColor(moduleContext));
		mCurrentTimeText.setTextSize(jsParamsUtil.footTimeSize(moduleContext));
	}

	private void initFullscreenBtn() {
		// The button is hidden here. Its click handler still shares the 3 s mIsRotate lock with
		// the orientation listener.
		mFullScreenImg = (ImageView) findViewById(getFullscreenBtnId());
		mFullScreenImg.setVisibility(View.GONE);
		mFullScreenImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches to whichever orientation is not currently requested and resizes the
				// seek bar to match. It then blocks further rotations for 3 s until
				// mDelayedRunnable clears the lock.
				if (!mIsRotate) {
					mIsRotate = true;
					int orientation = getRequestedOrientation();
					if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
						changeToProtrait();
						resetSeekBarLayoutProtrait();
					} else {
						changeToLandscape();
						resetSeekBarLayoutLandscape();
					}
					mDelayedHandler.postDelayed(mDelayedRunnable, 3 * 1000);
				}
			}
		});
	}

	/**
	 * Portrait uses tighter footer margins (5 dp) and hides the settings button, presumably
	 * because the narrower footer has less room.
	 */
	private void changeToProtrait() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		resetFootLayout(5, 5, 5);
		resetSetBtnVisible(View.GONE);
		int resDrawableID = UZResourcesIDFinder.getResDrawableID("mo_videoplayer_fullscreen");
		mFullScreenImg.setImageResource(resDrawableID);
	}

	/**
	 * Landscape restores the wider footer margins (10, 20 and 20 dp) and shows the settings button
	 * again.
	 */
	private void changeToLandscape() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		resetFootLayout(10, 20, 20);
		resetSetBtnVisible(View.VISIBLE);
		int resDrawableID = UZResourcesIDFinder.getResDrawableID("mo_videoplayer_cancel_fullscreen");
		mFullScreenImg.setImageResource(resDrawableID);
	}
	
	private void resetSetBtnVisible(int visiblity) {
		ImageView setBtn = (ImageView) findViewById(getSetBtnId());
		setBtn.setVisibility(visiblity);
		
	}

	/**
	 * Margins are given in dp and converted with dipToPix. Only the left margin of the play
	 * button, the next button and the elapsed time label is set.
	 */
	private void resetFootLayout(int palyMargin, int nextMargin, int currentTimeMagin) {
		// 设置 play 的边距
		RelativeLayout.LayoutParams playLayoutParam = (RelativeLayout.LayoutParams) mPlayOrPauseBtn.getLayoutParams();
		playLayoutParam.setMargins(UZUtility.dipToPix(palyMargin), 0, 0, 0);
		mPlayOrPauseBtn.setLayoutParams(playLayoutParam);
		// 设置 next 的边距
		ImageView nextBtn = (ImageView) findViewById(getNextId());
		RelativeLayout.LayoutParams nextLayoutParam = (RelativeLayout.LayoutParams) nextBtn.getLayoutParams();
		nextLayoutParam.setMargins(UZUtility.dipToPix(nextMargin), 0, 0, 0);
		nextBtn.setLayoutParams(nextLayoutParam);
		// 设置 currentTimeText 的边距
		RelativeLayout.LayoutParams currentTimeLayoutParam = (RelativeLayout.LayoutParams) mCurrentTimeText.getLayoutParams();
		currentTimeLayoutParam.setMargins(UZUtility.dipToPix(currentTimeMagin), 0, 0, 0);
		mCurrentTimeText.setLayoutParams(currentTimeLayoutParam);
	}

	/**
	 * In portrait the seek bar takes 2/5 of the screen width, for example 432 px on a 1080 px
	 * screen. Its track length W is that width minus the slider bitmap's width, so the slider
	 * stays inside the bar.
	 */
	private void resetSeekBarLayoutProtrait() {
		JsParamsUtil jsParamsUtil = JsParamsUtil.getInstance();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSeekBar.getLayoutParams();
		layoutParams.width = jsParamsUtil.getScreenWidthPix(this) * 2 / 5;
		mSeekBar.setLayoutParams(layoutParams);
		mSeekBar.setW(layoutParams.width - mSeekBar.getSlider().getWidth());
	}

	/**
	 * In landscape the seek bar takes half the screen width. The track length is reduced by the
	 * slider width, as in portrait.
	 */
	private void resetSeekBarLayoutLandscape() {
		JsParamsUtil jsParamsUtil = JsParamsUtil.getInstance();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSeekBar.getLayoutParams();
		layoutParams.width = jsParamsUtil.getScreenWidthPix(this) / 2;
		mSeekBar.setLayoutParams(layoutParams);
		mSeekBar.setW(layoutParams.width - mSeekBar.getSlider().getWidth());
	}

	/**
	 * Touch stays disabled until a prepare enables it. Drags and swipe-seeks check this flag, so
	 * neither can seek before a duration is known.
	 */
	private void initSeekBar() {
		mSeekBar = (CustomSeekBar) findViewById(getSeekBarId());
		mSeekBar.setTouchEnable(false);
		JsParamsUtil jsParamsUtil = JsParamsUtil.getInstance();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSeekBar.getLayoutParams();
		layoutParams.width = jsParamsUtil.getScreenWidthPix(this) / 2;
		mSeekBar.setLayoutParams(layoutParams);
		mSeekBar.setCurrentW(0);
		mSeekBar.setProcessColor(jsParamsUtil.footProgressSelectedColor(mModuleContext));
		mSeekBar.setCustomBackgroundColor(jsParamsUtil.footProgressColorColor(mModuleContext));
		mSeekBar.setH(10);
		// A 10 px bar centered in the footer: the top offset is half the footer height minus half
		// the bar height.
		mSeekBar.setCustomY(jsParamsUtil.footH(mModuleContext) / 2 - 5);
		
		Bitmap sliderBitmap = jsParamsUtil.footSliderImg(mModuleContext, myVideoPlayer.mMyVideoPlayer);
		if (sliderBitmap != null) {
			mSeekBar.setSlider(sliderBitmap);
		} else {
			mSeekBar.setSlider(BitmapFactory.decodeResource(getResources(), UZResourcesIDFinder.getResDrawableID("mo_video_player_slider")));
		}
		// Track length in px that the slider can travel. Every position-to-time conversion divides
		// by this value.
		mSeekBar.setW(layoutParams.width - mSeekBar.getSlider().getWidth());
		mSeekBar.setProcessChangedListener(this);
	}
	
	private void initTime(JsParamsUtil jsParamsUtil, UZModuleContext moduleContext) {
		mDuration = (TextView) findViewById(getTimeId());
		mDuration.setText("00:00");
		mDuration.setContentDescription("0分0秒");
		mDuration.setTextColor(jsParamsUtil.footTimeColor(moduleContext));
		mDuration.setTextSize(jsParamsUtil.footTimeSize(moduleContext));
	}
	
	/**
	 * Fixed order: the play button is created before changePlayOrPauseImg can be used, and the
	 * seek bar before the listeners touch it.
	 */
	private void initFootLayoutParams(UZModuleContext moduleContext) {
		JsParamsUtil jsParamsUtil = JsParamsUtil.getInstance();
		initFootLayout(jsParamsUtil, moduleContext);
		initPlayOrPauseBtn(jsParamsUtil, moduleContext);
		initNextBtn(jsParamsUtil, moduleContext);
		initProBtn(jsParamsUtil, moduleContext);
		initSpeedBtn(jsParamsUtil, moduleContext);
		initBackedBtn(jsParamsUtil, moduleContext);
		initCurrentTime(jsParamsUtil, moduleContext);
		initSeekBar();
		initTime(jsParamsUtil, moduleContext);
		initFullscreenBtn();
	}
	
	private void initMoreLayout() {
		mMoreLayout = (RelativeLayout) findViewById(getMoreLayoutId());
		JsParamsUtil jsParamsUtil = JsParamsUtil.getInstance();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMoreLayout.getLayoutParams();
		// Half the screen width plus 50 dp. For example, 960 px plus 50 dp on a 1920 px wide
		// screen.
		mMoreWidth = jsParamsUtil.getScreenWidthPix(this) / 2 + UZUtility.dipToPix(50);
		layoutParams.width = mMoreWidth;
		mMoreLayout.setLayoutParams(layoutParams);
		
		initVolumnSeekBar();
		initLightSeekBar();
	}
	
	/**
	 * Slides in from fromXDelta pixels to the right to its laid-out position in 500 ms.
	 */
	private TranslateAnimation createShowAnim(int fromXDelta) {
		TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, 0, 0, 0);
		translateAnimation.setDuration(500);
		return translateAnimation;
	}
	
	/**
	 * Slides out to toXDelta pixels to the right in 500 ms. moreLayoutHide hides the view only
	 * when the animation ends.
	 */
	private TranslateAnimation createHideAnim(int toXDelta) {
		TranslateAnimation translateAnimation = new TranslateAnimation(0, toXDelta, 0, 0);
		translateAnimation.setDuration(500);
		return translateAnimation;
	}

	/**
	 * Panel volume slider, half the screen width minus 40 dp. It is filled from the system music
	 * volume right away.
	 */
	private void initVolumnSeekBar() {
		JsParamsUtil jsParamsUtil = JsParamsUtil.getInstance();
		mVolumnSeekBar = (CustomSeekBar) findViewById(getVolumnSeekBarId());
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVolumnSeekBar.getLayoutParams();
		layoutParams.width = jsParamsUtil.getScreenWidthPix(this) / 2 - UZUtility.dipToPix(40);
		mVolumnSeekBar.setLayoutParams(layoutParams);
		mVolumnSeekBar.setCurrentW(0);
		mVolumnSeekBar.setProcessColor(UZUtility.parseCssColor("#76EE00"));
		mVolumnSeekBar.setCustomBackgroundColor(UZUtility.parseCssColor("#696969"));
		mVolumnSeekBar.setH(8);
		// Centers the 8 px bar vertically within the slider's layout height.
		mVolumnSeekBar.setCustomY(layoutParams.height / 2 - 4);
		mVolumnSeekBar.setSlider(BitmapFactory.decodeResource(getResources(), UZResourcesIDFinder.getResDrawableID("mo_video_player_slider")));
		mVolumnSeekBar.setW(layoutParams.width - mVolumnSeekBar.getSlider().getWidth());
		mVolumnSeekBar.setProcessChangedListener(this);
		initVolumnSeekBarProcess();
	}
	
	/**
	 * Panel brightness slider, built like the volume slider. initMoreLayout runs initVolumnSeekBar
	 * before it.
	 */
	private void initLightSeekBar() {
		JsParamsUtil jsParamsUtil = JsParamsUtil.getInstance();
		mLightSeekBar = (CustomSeekBar) findViewById(getLightSeekBarId());
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLightSeekBar.getLayoutParams();
		layoutParams.width = jsParamsUtil.getScreenWidthPix(this) / 2 - UZUtility.dipToPix(40);
		mLightSeekBar.setLayoutParams(layoutParams);
		mLightSeekBar.setCurrentW(0);
		mLightSeekBar.setProcessColor(UZUtility.parseCssColor("#76EE00"));
		mLightSeekBar.setCustomBackgroundColor(UZUtility.parseCssColor("#696969"));
		mLightSeekBar.setH(8);
		mLightSeekBar.setCustomY(layoutParams.height / 2 - 4);
		mLightSeekBar.setSlider(BitmapFactory.decodeResource(getResources(), UZResourcesIDFinder.getResDrawableID("mo_video_player_slider")));
		mLightSeekBar.setW(layoutParams.width - mVolumnSeekBar.getSlider().getWidth());
		mLightSeekBar.setProcessChangedListener(this);
		initLightSeekBarProcess();
	}
	
	// 手指触摸滑动的时候
	private void initTouchProcessLayout() {
		// Gets the overlay shown during horizontal seek swipes and pushes it below the header by
		// mHeadHeight. The header must already be laid out from the module options.
		mTouchProcessLayout = (LinearLayout) findViewById(getTouchProcessLayoutId());
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTouchProcessLayout.getLayoutParams();
		layoutParams.setMargins(0, mHeadHeight, 0, 0); // 设置触摸区域的边距
		
		mTouchCurrentTimeText = (TextView) findViewById(getTouchLeftProcessId());
		JsParamsUtil jsParamsUtil = JsParamsUtil.getInstance();
		// The overlay's time label uses the footer's selected-progress color, so it matches the
		// seek bar.
		mTouchCurrentTimeText.setTextColor(jsParamsUtil.footProgressSelectedColor(mModuleContext));
		
		mTouchDuration = (TextView) findViewById(getTouchRightProcessId());
		mForwardOrBackwardImg = (ImageView) findViewById(getTouchProcessImgId());
		
		initTouchVolumnLayout();
		initTouchLightLayout();
		
	}
	
	// 滑动的时候的音量提示
	private void initTouchVolumnLayout() {
		// Volume indicator shown during right-half vertical swipes: a 100 dp bar in the footer
		// progress colors.
		JsParamsUtil jsParamsUtil = JsParamsUtil.getInstance();
		mTouchVolumnLayout = (LinearLayout) findViewById(getTouchVolumnLayoutId());
		mTouchVolumnSeekBar = (CustomSeekBar) findViewById(getTouchVolumnSeekBarId());
		mTouchVolumnSeekBar.setCurrentW(0);
		mTouchVolumnSeekBar.setProcessColor(jsParamsUtil.footProgressSelectedColor(mModuleContext));
		mTouchVolumnSeekBar.setCustomBackgroundColor(jsParamsUtil.footProgressColorColor(mModuleContext));
		mTouchVolumnSeekBar.setH(15);
		mTouchVolumnSeekBar.setW(UZUtility.dipToPix(100));
	}
	
	// 滑动的时候的亮度提示
	private void initTouchLightLayout() {
		// Brightness indicator shown during left-half vertical swipes, with the same size and
		// colors as the volume indicator.
		JsParamsUtil jsParamsUtil = JsParamsUtil.getInstance();
		mTouchLightLayout = (LinearLayout) findViewById(getTouchLightLayoutId());
		mTouchLightSeekBar = (CustomSeekBar) findViewById(getTouchLightSeekBarId());
		mTouchLightSeekBar.setCurrentW(0);
		mTouchLightSeekBar.setProcessColor(jsParamsUtil.footProgressSelectedColor(mModuleContext));
		mTouchLightSeekBar.setCustomBackgroundColor(jsParamsUtil.footProgressColorColor(mModuleContext));
		mTouchLightSeekBar.setH(15);
		mTouchLightSeekBar.setW(UZUtility.dipToPix(100));
	}
	
	
	
	/**
	 * Every id below is resolved by name through UZResourcesIDFinder, so the layout must use
	 * exactly these names.
	 */
	private int getLayoutId() {
		return UZResourcesIDFinder.getResLayoutID("mo_video_player_layout");
	}
	
	private int getVideoViewId() {
		return UZResourcesIDFinder.getResIdID("video_player_videoView");
	}
	
	private int getProgressId() {
		return UZResourcesIDFinder.getResIdID("video_player_progress");
	}
	
	private int getCoverViewId() {
		return UZResourcesIDFinder.getResIdID("video_player_img");
	}
	
	private int getHeadLayoutId() {
		return UZResourcesIDFinder.getResIdID("video_player_head");
	}
	
	private int getFootLayoutId() {
		return UZResourcesIDFinder.getResIdID("video_player_foot");
	}
	
	private int getMoreLayoutId() {
		return UZResourcesIDFinder.getResIdID("video_player_more");
	}
	
	private int getTouchProcessLayoutId() {
		return UZResourcesIDFinder.getResIdID("video_player_process_layout");
	}
	
	private int getTouchLeftProcessId() {
		return UZResourcesIDFinder.getResIdID("left_process");
	}
	
	private int getTouchRightProcessId() {
		return UZResourcesIDFinder.getResIdID("right_process");
	}
	
	private int getTouchProcessImgId() {
		return UZResourcesIDFinder.getResIdID("process_icon");
	}
	
	private int getTouchVolumnLayoutId() {
		return UZResourcesIDFinder.getResIdID("video_player_volumn_layout");
	}
	
	private int getTouchVolumnSeekBarId() {
		return UZResourcesIDFinder.getResIdID("touch_volumn_seekBar");
	}
	
	private int getTouchLightLayoutId() {
		return UZResourcesIDFinder.getResIdID("video_player_light_layout");
	}
	
	private int getTouchLightSeekBarId() {
		return UZResourcesIDFinder.getResIdID("touch_light_seekBar");
	}
	
	private int getBackBtnId() {
		return UZResourcesIDFinder.getResIdID("video_player_back");
	}
	
	private int getTitleId() {
		return UZResourcesIDFinder.getResIdID("video_player_title");
	}
	
	private int getSetBtnId() {
		return UZResourcesIDFinder.getResIdID("video_player_set");
	}
	
	private int getPlayOrPauseId() {
		return UZResourcesIDFinder.getResIdID("video_player_playOrPause");
	}
	
	private int getNextId() {
		return UZResourcesIDFinder.getResIdID("video_player_next");
	}
	
	private int getProId() {
		return UZResourcesIDFinder.getResIdID("video_player_pro");
	}
	
	private int getSpeedId() {
		return UZResourcesIDFinder.getResIdID("video_player_speed");
	}
	
	private int getBackedId() {
		return UZResourcesIDFinder.getResIdID("video_player_backed");
	}
	
	private int getCurrentTimeId() {
		return UZResourcesIDFinder.getResIdID("video_player_currentTime");
	}
	
	private int getSeekBarId() {
		return UZResourcesIDFinder.getResIdID("mo_video_player_seekBar");
	}
	
	private int getTimeId() {
		return UZResourcesIDFinder.getResIdID("video_player_time");
	}
	
	private int getVolumnSeekBarId() {
		return UZResourcesIDFinder.getResIdID("volume_seekBar");
	}
	
	private int getLightSeekBarId() {
		return UZResourcesIDFinder.getResIdID("light_seekBar");
	}
	
	private int getFullscreenBtnId() {
		return UZResourcesIDFinder.getResIdID("video_player_fullscreen");
	}
	
	
	
	
	/**
	 * Switches the running player to a new source without recreating the screen. It shows the
	 * cover again, optionally replaces the title, and disables seeking until the new prepare. The
	 * mIsResetPath flag makes that prepare apply autoPlay and seekTo again.
	 */
	public static void resetPath(String path, String title) {
		if (mVideoView != null) {
			initCoverImg(mModuleContext);
			if (title != null && title.length() > 0) {
				mTitleText.setText(title);
			}
			mIsResetPath = true;
			mSeekBar.setTouchEnable(false);
			mVideoView.setVideoPath(path);
		}
	}

	/**
	 * Called repeatedly during a drag. The main seek bar only previews the time, and the actual
	 * seek waits for onProcessChangeStop. The panel sliders apply volume or brightness
	 * immediately.
	 */
	@Override
	public void onProcessChanging(CustomSeekBar seekBar) {
		// 实时更新进度时间
		if (seekBar.equals(mSeekBar)) {
			String pts = process2TimeStr(seekBar);
			String[] ptsStr = pts.split(":");
			if (ptsStr.length < 3) {
				mCurrentTimeText.setContentDescription(ptsStr[0] + "分" + ptsStr[1] + "秒");
			} else {
				mCurrentTimeText.setContentDescription(ptsStr[0] + "时" + ptsStr[1] + "分" + ptsStr[2] + "秒");
			}
			mCurrentTimeText.setText(pts);
		} else if (seekBar.equals(mVolumnSeekBar)) {
			setVolumn();
		} else {
			setBrightNess();
		}
	}

	/**
	 * On release of the main seek bar, updates the time label and seeks to the matching position.
	 * Release of the panel sliders needs no action, because they applied their values while
	 * moving.
	 */
	@Override
	public void onProcessChangeStop(CustomSeekBar seekBar) {
		if (seekBar.equals(mSeekBar)) {
			String pts = process2TimeStr(seekBar);
			String[] ptsStr = pts.split(":");
			if (ptsStr.length < 3) {
				mCurrentTimeText.setContentDescription(ptsStr[0] + "分" + ptsStr[1] + "秒");
			} else {
				mCurrentTimeText.setContentDescription(ptsStr[0] + "时" + ptsStr[1] + "分" + ptsStr[2] + "秒");
			}
			mCurrentTimeText.setText(pts);
			mVideoView.seekTo(process2Time(seekBar));
		}
	}
	
	/**
	 * Maps the slider fraction to a 0 to 100 brightness, for example 300 px of a 600 px track
	 * gives 50.
	 */
	private void setBrightNess() {
		int brightness = (int) (100.0 * (mLightSeekBar.getCurrentW() / mLightSeekBar.getW()));
		BrightnessUtil.setBrightness(this, brightness);
	}
	
	/**
	 * Reads the system brightness on first use, then puts the slider at mBrightness percent of its
	 * track.
	 */
	private void initLightSeekBarProcess() {
		setBrightness(); // 初始化 mBrightness 变量的值
		mLightSeekBar.setCurrentW(1.0f * mLightSeekBar.getW() * mBrightness / 100);
		mLightSeekBar.invalidate();
	}

	/**
	 * Scales the slider fraction to the music stream range and truncates. For example, half the
	 * track with a maximum of 15 gives index 7. No flags are passed, so no system volume UI is
	 * shown.
	 */
	private void setVolumn() {
		// 调整音量
		float volume = mVolumnSeekBar.getCurrentW() / mVolumnSeekBar.getW();
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVolume * volume), 0);
	}
	
	/**
	 * Places the panel slider at the current music volume's share of its maximum, for example 5 of
	 * 15 fills one third of the track.
	 */
	private void initVolumnSeekBarProcess() {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mVolumnSeekBar.setCurrentW((float) (mVolumnSeekBar.getW() * (1.0 * currentVolume / maxVolume)));
		mVolumnSeekBar.invalidate();
	}

	/**
	 * Same fraction as process2Time, converted to whole seconds and formatted. For example, half
	 * of a 125000 ms video gives 62 s, " 01:02".
	 */
	private String process2TimeStr(CustomSeekBar seekBar) {
		double process = 1.0 * seekBar.getCurrentW() / seekBar.getW();
		int currentTime = (int) (mVideoView.getDuration() * process / 1000);
		return time2Str(currentTime);
	}
	
	/**
	 * Converts the slider's fraction of the track into a position in ms. For example, 150 px of
	 * 600 px on a 120000 ms video gives 30000 ms.
	 */
	private int process2Time(CustomSeekBar seekBar) {
		double process = 1.0 * seekBar.getCurrentW() / seekBar.getW();
		return (int) (mVideoView.getDuration() * process);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resumes only if the video was playing when the screen was paused. The position itself is
		// restored by the prepare listener.
		if (mVideoView != null && mWasRunning) {
			mVideoView.start();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Remembers whether playback was running and where, then pauses, so that onResume and a
		// later prepare can restore the same state.
		if (mVideoView.isPlaying()) {
			mWasRunning = true;
		} else {
			mWasRunning = false;
		}
		mCurrent = mVideoView.getCurrentPosition();
		mVideoView.pause();
	}

	/**
	 * Clears any running panel animation first, so a show animation still in progress cannot
	 * overlap this slide-out.
	 */
	private void moreLayoutHide() {
		// 执行动画
		mMoreLayout.clearAnimation();
		TranslateAnimation createHideAnim = createHideAnim(mMoreWidth);
		createHideAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				mMoreLayout.setVisibility(View.GONE);
				mHeadLayout.setVisibility(View.VISIBLE);
				mFootLayout.setVisibility(View.VISIBLE);
			}
		});
		mMoreLayout.startAnimation(createHideAnim);
	}
	
	/**
	 * Single taps toggle the header and footer together, using the header's visibility as the
	 * state.
	 */
	private void headFootShowOrHide() {
		if (mHeadLayout.getVisibility() == View.VISIBLE) {
			// hide
			mHeadLayout.setVisibility(View.GONE);
			mFootLayout.setVisibility(View.GONE);
		} else {
			// show
			mHeadLayout.setVisibility(View.VISIBLE);
			mFootLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Turns taps and scrolls on the video into UI toggles, seek steps, brightness steps and volume
	 * steps. The three fields anchor each gesture and are reset in onDown.
	 */
	class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * X of the touch-down point. It decides, for a whole vertical gesture, whether it acts on
		 * brightness (left half) or volume (right half).
		 */
		private float mCurrentDownX;
		/**
		 * X and Y where the last step fired. A new step fires only after the finger moves 1/20 of
		 * the view beyond this point.
		 */
		private float mCallBackX;
		private float mCallBackY;
		/**
		 * Closes the settings panel if it is open; otherwise toggles the header and footer.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// 判断，是否弹出了更多界面，如果弹出了更多界面，就先隐藏更多界面
			if (mMoreLayout.getVisibility() == View.VISIBLE) {
				moreLayoutHide();
			} else {
				headFootShowOrHide();
			}
			return true;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			mIsMove = true;
			// The dominant axis of each scroll event picks the gesture. A gesture already locked
			// to another kind through mCurrentEvent ignores it.
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				if (mCurrentEvent == LEFT || mCurrentEvent == RIGHT || mCurrentEvent == NO_EVENT) {
					mTouchLightLayout.setVisibility(View.GONE);
					mTouchVolumnLayout.setVisibility(View.GONE);
					if (distanceX > 0) { // 左滑，后退
						// Steps are spaced by 1/20 of the view width. On a 1920 px wide view each
						// 96 px of leftward travel takes 2 s off the target, so a 480 px drag
						// rewinds 10 s.
						if (Math.abs(e2.getX() - mCallBackX) > mVideoView.getWidth() / 20) {
							mCallBackX = e2.getX();
							mForwardOrBackwardImg.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_video_player_touch_backward"));
							if (mSeekBar.isTouchEnable()) {
								// the seek on UP is asked for only with its target set here
								mCurrentEvent = LEFT;
								// The first step of a swipe shows the overlay and starts the
								// target from the live playback position. Later steps keep
								// counting from mCurrentTime.
								if (mTouchProcessLayout.getVisibility() == View.GONE) {
									mTouchProcessLayout.setVisibility(View.VISIBLE);
									mCurrentTime = mVideoView.getCurrentPosition();
								}
								int duration = mVideoView.getDuration() / 1000;
								String timeStr = time2Str(duration);
								mTouchDuration.setText(timeStr);
								int currentTime = mCurrentTime / 1000;
								// The label shows the target after this step, with negative values
								// held at 0. mCurrentTime is then lowered by the same 2000 ms and
								// also held at 0.
								int nextTime = currentTime - 2;
								nextTime = (nextTime < 0) ? 0 : nextTime;
								timeStr = time2Str(nextTime);
								mTouchCurrentTimeText.setText(timeStr);
								mCurrentTime -= 2 * 1000;
								mCurrentTime = mCurrentTime < 0 ? 0 : mCurrentTime;
							}
						}
					} else { // 右滑，快进
						// Forward steps use the same 1/20 width spacing and add 2 s each. The seek
						// bar must accept touch, so no step counts before the video is prepared.
						if (Math.abs(e2.getX() - mCallBackX) > mVideoView.getWidth() / 20) {
							mCallBackX = e2.getX();
							mForwardOrBackwardImg.setImageResource(UZResourcesIDFinder.getResDrawableID("mo_video_player_touch_forward"));
							if (mSeekBar.isTouchEnable()) {
								mCurrentEvent = RIGHT;
								if (mTouchProcessLayout.getVisibility() == View.GONE) {
									mTouchProcessLayout.setVisibility(View.VISIBLE);
									mCurrentTime = mVideoView.getCurrentPosition();
								}
								int duration = mVideoView.getDuration() / 1000;
								String timeStr = time2Str(duration);
								mTouchDuration.setText(timeStr);
								int currentTime = mCurrentTime / 1000;
								int nextTime = currentTime + 2;
								nextTime = (nextTime < 0) ? 0 : nextTime;
								timeStr = time2Str(nextTime);
								mTouchCurrentTimeText.setText(timeStr);
								mCurrentTime += 2 * 1000;
								// Forward steps are capped at the video's duration, so a long drag
								// cannot target a position past the end.
								mCurrentTime = (mCurrentTime > mVideoView.getDuration()) ? mVideoView.getDuration() : mCurrentTime;
							}
						}
					}
				}
			} else {
				mTouchProcessLayout.setVisibility(View.GONE);
				// Vertical scrolls hide the seek overlay. The down point's half of the view
				// chooses brightness (left) or volume (right). The indicator appears only while
				// the settings panel is closed.
				if (mCurrentDownX < mVideoView.getWidth() / 2) { // 左半部分
					if (mCurrentEvent == LEFT_UP || mCurrentEvent == LEFT_DOWN || mCurrentEvent == NO_EVENT) {
						if (mMoreLayout.getVisibility() == View.GONE) {
							mTouchLightLayout.setVisibility(View.VISIBLE);
						}
						mTouchVolumnLayout.setVisibility(View.GONE);
						if (distanceY > 0) { // 上滑,调亮
							// Each 1/20 of the view height of vertical travel is one step of 5
							// brightness points. For example, 270 px on a 1080 px tall view raises
							// brightness by 25.
							if (Math.abs(e2.getY() - mCallBackY) > mVideoView.getHeight() / 20) {
								mCallBackY = e2.getY();
								mCurrentEvent = LEFT_UP;
								increaseLight();
							}
						} else { // 下滑，调暗
							if (Math.abs(e2.getY() - mCallBackY) > mVideoView.getHeight() / 20) {
								mCallBackY = e2.getY();
								mCurrentEvent = LEFT_DOWN;
								reduceLight();
							}
						}
						// Refreshed after every qualifying scroll event, even one below the step
						// distance, so the indicator always shows the stored brightness.
						changeTouchLightSeekbarProcess();
					}
				} else { // 右半部分
					if (mCurrentEvent == RIGHT_UP || mCurrentEvent == RIGHT_DOWN || mCurrentEvent == NO_EVENT) {
						if (mMoreLayout.getVisibility() == View.GONE) {
							mTouchVolumnLayout.setVisibility(View.VISIBLE);
						}
						mTouchLightLayout.setVisibility(View.GONE);
						if (distanceY > 0) { // 上滑，调高
							// Each step on the right half moves the music volume by one index,
							// with the same 1/20 height spacing.
							if (Math.abs(e2.getY() - mCallBackY) > mVideoView.getHeight() / 20) {
								mCallBackY = e2.getY();
								mCurrentEvent = RIGHT_UP;
								increaseVolumn();
							}
						} else { // 下滑，调低
							if (Math.abs(e2.getY() - mCallBackY) > mVideoView.getHeight() / 20) {
								mCallBackY = e2.getY();
								mCurrentEvent = RIGHT_DOWN;
								reduceVolumn();
							}
						}
						changeTouchVolumnSeekbarProcess();
					}
				}
			}
			return true;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			mIsMove = false;
			mCurrentDownX = e.getX();
			mCallBackX = mCurrentDownX;
			mCallBackY = e.getY();
			return true;
		}
	}
	
	/**
	 * Raises the music stream by one index, capped at its maximum. Flag 0 shows no system volume
	 * UI.
	 */
	private void increaseVolumn() {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 调高
		currentVolume = currentVolume + 1 > maxVolume ? maxVolume : currentVolume + 1;
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
	}

	/**
	 * Lowers the music stream by one index and stops at 0.
	 */
	private void reduceVolumn() {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// 调低
		currentVolume = currentVolume - 1 < 0 ? 0 : currentVolume - 1;
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
	}

	/**
	 * Mirrors the current system music volume on the swipe indicator. For example, 10 of 15 fills
	 * two thirds of the 100 dp bar.
	 */
	private void changeTouchVolumnSeekbarProcess() {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mTouchVolumnSeekBar.setCurrentW((float) (mTouchVolumnSeekBar.getW() * (1.0 * currentVolume / maxVolume)));
		mTouchVolumnSeekBar.invalidate();
	}

	/**
	 * Loads the cached brightness if needed, raises it by 5 with a cap of 100, and applies it
	 * through BrightnessUtil.
	 */
	private void increaseLight() {
		setBrightness();
		mBrightness = (mBrightness + 5) <= 100 ? (mBrightness + 5) : 100;
		BrightnessUtil.setBrightness(this, mBrightness);
	}

	/**
	 * Lowers the cached brightness by 5 with a floor of 0 and applies it.
	 */
	private void reduceLight() {
		setBrightness();
		mBrightness = (mBrightness - 5) < 0 ? 0 : (mBrightness - 5);
		BrightnessUtil.setBrightness(this, mBrightness);
	}

	/**
	 * Fills the indicator to mBrightness percent, for example 40 fills 40 dp of a 100 dp bar.
	 */
	private void changeTouchLightSeekbarProcess() {
		mTouchLightSeekBar.setCurrentW((float) (mTouchLightSeekBar.getW() * (1.0 * mBrightness / 100)));
		mTouchLightSeekBar.invalidate();
	}
	
	/**
	 * Reads the system value only while mBrightness is still -1. It scales 0 to 255 to 0 to 100,
	 * for example 128 gives 50. Later changes work from the cached value.
	 */
	private void setBrightness() {
		if (mBrightness == -1) {
			mBrightness = (int) (BrightnessUtil.getScreenBrightness(this) / 255f * 100);
		}
	}

	/**
	 * Created during activity construction on the main thread, so it handles the timer's messages
	 * there. Message 1 hides the buffering spinner once playback is running, then refreshes the
	 * time label and the seek bar.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (mProgressBar.getVisibility() == View.VISIBLE) {
					mProgressBar.setVisibility(View.GONE);
				}
				setCurrentTime();
				setProcess();
			}
		}
	};
	/**
	 * Lock shared by the full-screen button and the orientation listener. It is set on each switch
	 * and cleared 3 s later, which stops sensor jitter from flipping the screen repeatedly.
	 */
	private boolean mIsRotate;
	/**
	 * Posts the unlock runnable. onDestroy removes pending posts so it cannot run after the screen
	 * closes.
	 */
	private Handler mDelayedHandler = new Handler();
	private Runnable mDelayedRunnable = new Runnable() {
		@Override
		public void run() {
			mIsRotate = false;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// However the screen closes, its timer, rotation listener and pending callbacks stop.
		mTimer.cancel();
		if (mOrientationListener != null)
			mOrientationListener.disable();
		mHandler.removeCallbacksAndMessages(null);
		mDelayedHandler.removeCallbacksAndMessages(null);
		mVideoView = null;
	}
	
	/**
	 * Sets eventType on the shared ret and sends it without ending the callback (false), so the
	 * module keeps receiving later events.
	 */
	private void callBack(String eventType) {
		try {
			ret.put("eventType", eventType);
			mModuleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds or overwrites currenttime on the shared ret, so later event payloads also carry the
	 * last reported time.
	 */
	private void callBackCurrent(String currenttime) {
		try {
			ret.put("currenttime", currenttime);
			mModuleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds or overwrites durationtime on the shared ret, once per prepare.
	 */
	private void callBackDuration(String timeStr) {
		try {
			ret.put("durationtime", timeStr);
			mModuleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Follows physical rotation even though the requested orientation is fixed. Each switch
	 * resizes the footer and seek bar and holds the 3 s mIsRotate lock.
	 */
	private final void startOrientationChangeListener() {  
        mOrientationListener = new OrientationEventListener(this) {  
            @Override  
            public void onOrientationChanged(int rotation) {  
    			// a device lying flat reports ORIENTATION_UNKNOWN (-1), which turns nothing
    			if (!mIsRotate && rotation != ORIENTATION_UNKNOWN) {
    				int orientation = getRequestedOrientation();
    				// Rotation is given in degrees. From landscape it turns portrait when the
    				// device is near upright (above 325 or below 25) or near upside down (155 to
    				// 205). From portrait it turns landscape for 25 to 155 or 250 to 325. Angles
    				// in the gaps leave the orientation as it is.
    				if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE && (rotation > 325 || rotation < 25 || (rotation > 155 && rotation < 205))) {
    					mIsRotate = true;
    					changeToProtrait();
    					resetSeekBarLayoutProtrait();
    					mDelayedHandler.postDelayed(mDelayedRunnable, 3 * 1000);
    				} else if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT && (rotation < 325 && rotation > 250 || (rotation > 25 && rotation < 155))) {
    					mIsRotate = true;
    					changeToLandscape();
    					resetSeekBarLayoutLandscape();
    					mDelayedHandler.postDelayed(mDelayedRunnable, 3 * 1000);
    				}
    			}
            }
        };
        mOrientationListener.enable();  
    }
}
