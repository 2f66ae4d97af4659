/*
 * Shows one page of a book and drives reading aloud, with all page state held by the
 * BookPageFactory that getInstance returns and the read and load positions in GlobalVariable. The
 * first non-zero size creates a full-view bitmap, which the factory draws into through
 * mCurPageCanvas and onDraw copies to screen. A tap released on the left or right half first
 * reports the turn to the reader's Handler, then moves the factory or asks the listener for a
 * chapter at either end. mySpeak hands the factory's next units to tts. setToReader and
 * setPageWidgetListener must be called before the first tap, since onTouchEvent uses both
 * directly.
 */
package com.dorrobex.bookReader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.module.EBookReaderActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 电子书的页面：显示 BookPageFactory 画好的当前页，点左半边翻到上一页，点右半边翻到下一页，
 * 并用 tts 从朗读位置读出当前页。
 */
public class PageWidget extends View {

	public interface PageWidgetListener {
		void layoutComplete();

		void loadPrevChapter();

		void loadNextChapter();

		void destroy();
	}

	/**
	 * When null, mySpeak returns at once and nothing is spoken.
	 */
	public TextToSpeech tts;
	public boolean has_choose;
	public boolean stop_by_user;
	/**
	 * Cleared by reDrawAndSpeak and set by doNextPage when the chapter's last page is reached.
	 */
	public boolean stop_sign;
	public Canvas mCurPageCanvas;
	private Bitmap mCurPageBitmap;
	private PageWidgetListener listener;
	private Handler toReader;
	/**
	 * Passed to nextUnits by reDrawAndSpeak; the factory tests show mode 2 yields one sentence, 0
	 * the rest of the page and 3 one character.
	 */
	private int read_mode = 0;

	public PageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageWidgetListener(PageWidgetListener listener) {
		this.listener = listener;
	}

	public void setToReader(Handler handler) {
		this.toReader = handler;
	}

	public void setBookName(String bookName) {
		setContentDescription(bookName);
	}

	public void set_read_mode(int mode) {
		read_mode = mode;
	}

	public int get_read_mode() {
		return read_mode;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero width or height can't back a Bitmap, so the view stays blank until a real size
		// arrives.
		if (w == 0 || h == 0) {
			return;
		}
		mCurPageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCurPageCanvas = new Canvas(mCurPageBitmap);
		factory().setSize(w, h);
		// oldw is 0 on the first real size, and again after the view returns from zero width, so
		// layoutComplete can fire more than once.
		if (oldw == 0 && listener != null) {
			listener.layoutComplete();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCurPageBitmap != null) {
			canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Integer half of the width: on a 600-pixel view, x below 300 turns back.
			if (event.getX() < getWidth() / 2) {
				// 先让阅读器按翻页前的位置播报，再翻页
				toReader.dispatchMessage(toReader.obtainMessage(EBookReaderActivity.PRE_PAGE));
				// On the chapter's first page the factory is left as is and the listener loads the
				// previous chapter.
				if (factory().isfirstPage()) {
					listener.loadPrevChapter();
				} else {
					factory().prePage();
					reDrawAndNotSpeak();
				}
			} else {
				// dispatchMessage handles the message on this thread at once, so the reader sees
				// the position before nextPage moves it.
				toReader.dispatchMessage(toReader.obtainMessage(EBookReaderActivity.NEXT_PAGE));
				if (factory().islastPage()) {
					listener.loadNextChapter();
				} else {
					factory().nextPage();
					reDrawAndNotSpeak();
				}
			}
		}
		// Every event is consumed, since a view that declines ACTION_DOWN never receives the
		// ACTION_UP acted on above.
		return true;
	}

	/** 从已读到的位置起重新朗读当前页。 */
	public void reDrawAndSpeak() {
		stop_sign = false;
		// Must come before mySpeak: nextUnits starts at the load position, which moves ahead as
		// units are handed out.
		GlobalVariable.set_load_pos_by_read();
		reDrawAndNotSpeak();
		mySpeak(read_mode);
	}

	public void reDrawAndNotSpeak() {
		factory().myDraw(mCurPageCanvas);
		// postInvalidate lets this run off the UI thread; onDraw then copies the freshly drawn
		// bitmap.
		postInvalidate();
	}

	/** 全文朗读读完一页后翻到下一页，本章读完时载入下一章。 */
	public void doNextPage() {
		if (factory().islastPage()) {
			GlobalVariable.setCan_continue(false);
			stop_sign = true;
			listener.loadNextChapter();
		} else {
			// Only moves the factory; the caller must redraw.
			factory().nextPage();
		}
	}

	/**
	 * 从 load 位置起按模式送去朗读；每段的 utteranceId 为其字节长度 × Utils.OFFSET + 1，
	 * 读完时阅读器据此前移朗读位置并重画。第一段替换尚未读的内容。
	 */
	public void mySpeak(int mode) {
		if (tts == null) {
			return;
		}
		// Also moves the load position past the returned units.
		List<String> units = factory().nextUnits(mode);
		for (int i = 0; i < units.size(); i++) {
			String unit = units.get(i);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
					String.valueOf(factory().byteLength(unit) * Utils.OFFSET + 1));
			// QUEUE_FLUSH on the first unit cuts off any speech still playing, and later units
			// queue behind it; an empty list leaves earlier speech running.
			tts.speak(unit, i == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, params);
		}
	}

	public void recycleBitmap() {
		if (mCurPageBitmap != null) {
			mCurPageBitmap.recycle();
			// Nulling makes onDraw skip drawing until onSizeChanged builds a new bitmap.
			mCurPageBitmap = null;
		}
	}

	private BookPageFactory factory() {
		return BookPageFactory.getInstance(getContext());
	}
}
