/*
 * Exposes music playback to the web page as JavaScript-callable module methods, forwarding each
 * call to the playback service held by MyApplication. jsmethod_audioPlayer parses a JSON list of
 * Music, stores it with the start position and the calling context, then opens PlayerNOActivity
 * one second later through a Handler. The remaining calls drive the service and return its result
 * as a JSON object. Two background loops push updates every second: TimerStart reports progress to
 * the context saved by audioPlayer, and getBuffer reports the buffer value to its own context
 * until interrupted. audioPlayer must run before TimerStart or setErro, since both send through
 * moduleCon.
 */
package com.dorrobex.module;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorrobex.Application.MyApplication;
import com.dorrobex.bean.Music;
import com.dorrobex.player.PlayerNOActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioPlayer extends UZModule{
	
	/**
	 * Static reference, null until jsmethod_audioPlayer assigns this instance.
	 */
	public static AudioPlayer INSTANCE = null;
	
	MyApplication myApplication = MyApplication.getInstance();
	
	List<Music> music;
	
	int position;
	
	static final int PLAY = 10;
	
	UZModuleContext moduleCon;
	
	public AudioPlayer(UZWebView webView) {
		super(webView);
	}
	
	/**
	 * The no-arg Handler binds to the Looper of the thread creating the module. On delivery, PLAY
	 * reads music and position as they are then, so a second audioPlayer call within the delay
	 * replaces what the first would have opened.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PLAY:
				new PlayerNOActivity(getContext(),music,position);
				break;
			default:
				break;
			}
		}
	};
	
	
	@UzJavascriptMethod
	public void jsmethod_audioPlayer(UZModuleContext moduleContext){
		INSTANCE = this;
		Gson gson = new Gson();
		String list = moduleContext.optString("msg");
		position = moduleContext.optInt("position");
		music = gson.fromJson(list, new TypeToken<List<Music>>(){}.getType());
		// Because of the 1000 ms delay, PLAY is handled after moduleCon is assigned on the next
		// line.
		handler.sendEmptyMessageDelayed(PLAY, 1000);
		moduleCon = moduleContext;
	}
	
	@UzJavascriptMethod
	public void jsmethod_playOrPause(UZModuleContext moduleContext){
		myApplication.getService().pauseOrPlay();
	}
	
	@UzJavascriptMethod
	public void jsmethod_frontMusic(UZModuleContext moduleContext){
		JSONObject retad = new JSONObject();
		try {
			retad.put("front", myApplication.getService().frontMusicRet());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(retad, false);
	}
	
	@UzJavascriptMethod
	public void jsmethod_nextMusic(UZModuleContext moduleContext){
		JSONObject retad = new JSONObject();
		try {
			retad.put("next", myApplication.getService().nextMusicRet());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(retad, false);
	}
	
	@UzJavascriptMethod
	public void jsmethod_jumpMusicRet(UZModuleContext moduleContext){
		// The index is passed to the service unchanged, and its return value is sent back under
		// the same key.
		int p = moduleContext.optInt("positionJump");
		JSONObject retad = new JSONObject();
		try {
			retad.put("positionJump", myApplication.getService().jumpMusicRet(p));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(retad, false);
	}
	
	@UzJavascriptMethod
	public void jsmethod_getDuration(UZModuleContext moduleContext){
		JSONObject retad = new JSONObject();
		try {
			retad.put("duration", myApplication.getService().getDuration());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(retad, false);
	}
	
	
	/**
	 * Each call starts another loop, so two calls send two progress reports every second.
	 */
	public  void TimerStart() {
		new MyTimerThread().start();
	}
	
	
	// Reports playback progress to JS once a second while the service is playing
	private class MyTimerThread extends Thread {

		@Override
		public void run() {
			// A single JSONObject is reused for every report. The posted Runnable fills it on the
			// handler's thread while this thread writes "buffer", so both sides lock on it.
			JSONObject timer = new JSONObject();
			while(true){
				handler.post(new Runnable() {

					@Override
					public void run() {
						synchronized (timer) {
							try {
								timer.put("currentTime",myApplication.getService().getCurrent() );
								timer.put("duration", myApplication.getService().getDuration());
								timer.put("index",myApplication.getService().currentListItme);
								timer.put("isPlay",myApplication.getService().isPlay());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							moduleCon.success(timer, false);
						}
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Log.e("error", e.getLocalizedMessage());
				}
				synchronized (timer) {
					try {
						// "buffer" is added after the sleep, so it first appears in the second
						// report and always lags by one tick.
						timer.put("buffer", getBuffer());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Checked only after each sleep, so at least one report goes out even when nothing
				// is playing. Once playback pauses the loop ends, and TimerStart must be called
				// again.
				boolean bPlay = myApplication.getService().isPlay();
				if(!bPlay){
					break;
				}
			}
		}
	}
	
	
	@UzJavascriptMethod
	public void jsmethod_movePlay(UZModuleContext moduleContext){
		int process = moduleContext.optInt("pro");
		myApplication.getService().movePlay(process);
	}

	UZModuleContext bufferContext;
	
	Thread bufferThread;
	
	@UzJavascriptMethod
	public void jsmethod_getBuffer(final UZModuleContext moduleContext){
		// bufferHandler reads this field when a message is delivered, so messages the old thread
		// already queued are reported to the new context.
		bufferContext = moduleContext;
		// one reporting thread: a new call replaces the one before
		if (bufferThread != null)
			bufferThread.interrupt();
		bufferThread = new Thread(new MyThread());
		bufferThread.start();
	}
	
	int buffer;
	
	String erro;
	
	public int getBuffer() {
		return buffer;
	}

	public void setBuffer(int buffer) {
		this.buffer = buffer;
	}

	public class MyThread implements Runnable {
		@Override
		public void run() {
			// Posts a buffer report every second until the thread is interrupted, by the next
			// getBuffer call or when the window closes.
			while (true) {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					// bufferHandler ignores what, so every message triggers a report.
					msg.what = 1; 
					bufferHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	Handler bufferHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			JSONObject tt = new JSONObject();
			try {
				// Sent as a string here, while the progress report puts the raw int.
				tt.put("buffer", String.valueOf(getBuffer()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			bufferContext.success(tt, false);
			super.handleMessage(msg);
		};
	};

	/**
	 * Besides storing the text, pushes {"erro": text} to the context saved by audioPlayer, so it
	 * needs that call to have happened first.
	 */
	public void setErro(String erro) {
		this.erro = erro;
		JSONObject errors = new JSONObject();
		try {
			errors.put("erro", erro);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.v("buffer", erro);
		moduleCon.success(errors, false);
	}
	
	static final int ACTIVITY_REQUEST_CODE_A = 100;

	/**
	 * Only the buffer thread is stopped here. The progress loop ends on its own when the service
	 * stops playing.
	 */
	@Override
	protected void onClean() {
		if (bufferThread != null)
			bufferThread.interrupt();
	}
	
}
