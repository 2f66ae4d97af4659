/*
 * Draws one line of text as a tappable label, centred when it fits the view width and otherwise
 * cut with a trailing ellipsis. A short press, down to up within 300 ms, sends the configured
 * msgType to the handler from setHandler. A hover entry sends the label text with READ_ME.
 * onMeasure sizes the view and also caches width and height for onDraw.
 */
package com.dorrobex.bookReader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.module.EBookReaderActivity;

public class MyView extends View {

	private int color;
	private int fontSize;
 	@Override
	protected void onDraw(Canvas canvas) {

		// textSize is the text's pixel width plus horizontal padding. Example: width 200 and text
		// measuring 150 with padding 10 and 10 give textSize 170, so the text is drawn at x = 15.
		// When the text is wider, breakText counts the characters that fit in the width left after
		// the ellipsis.
		float textSize =   mPaint.measureText(text)
			+ getPaddingLeft() + getPaddingRight();
		// width stays zero until onMeasure or setWidth runs, so the laid-out width is read
		// instead.
		if (width == 0) {
			width = getWidth();
		}
		Log.i("moonface","text=" + text + "  width=" + width + "  textSize="+textSize);
		if (width >= textSize)
		{
			// fontSize serves as the baseline y, placing the baseline one font size below the top.
			canvas.drawText(text, (width - textSize) / 2 ,fontSize, mPaint);
		}
		else
		{
			int nSize = mPaint.breakText(text, true, width - mPaint.measureText("..."), null);
			canvas.drawText(text.substring(0, nSize) + "...", 0, fontSize, mPaint);
		}
 	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		this.width = width;
		this.height = height;
		setMeasuredDimension(width, height);
	}

	/**
	 * EXACTLY takes the parent's size. Otherwise the width is the text width plus a 10-pixel
	 * margin and the padding, capped by the parent under AT_MOST.
	 */
	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		int result = 0;
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = (int) mPaint.measureText(text) + 10
					+ getPaddingLeft() + getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 0;
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// Falls back to the font size plus 5 pixels, matching the fontSize baseline used in
			// onDraw.
			result = fontSize + 5;
 			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}
	protected int width;
	protected int height;
	public MyView(Context context) {
		super(context);
		init();
		this.mContext = context;
	}
	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		this.mContext = context;
	}
	/**
	 * Sets colour, font size and hover state, then builds a new Paint from them; both constructors
	 * call it before storing the context.
	 */
	public void init() {
		color = Color.WHITE;
		fontSize = Utils.BOOKNAME_FONT_SIZE;
		in_view = false;
		mPaint = new Paint();
		mPaint.setColor(color);
		mPaint.setTextSize(fontSize);
	}
	private Context mContext;
	boolean in_view;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Taps are timed from ACTION_DOWN to ACTION_UP. Returning true for every event keeps the
		// rest of the gesture coming to this view.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			down_click_time = System.currentTimeMillis();
  			break;
		case MotionEvent.ACTION_UP:
			up_click_time = System.currentTimeMillis();
			if (up_click_time - down_click_time <= click_interval) {
				if(handler != null)
					handler.sendEmptyMessage(msgType);
			}
			break;
		}
		return true;
	}
	@Override
	public boolean onHoverEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_HOVER_ENTER:
			// in_view stops repeated hover-enter events from resending the text until a hover exit
			// clears it. setHandler must have been called before hover input arrives.
			if(!in_view) {
				Message msg = Message.obtain();
				// item tip notification
				msg.what = EBookReaderActivity.READ_ME;
				msg.obj = getText();
				handler.sendMessage(msg);
				in_view = true;
			}
			break;
		case MotionEvent.ACTION_HOVER_EXIT:
			in_view = false;
			break;
		}
		return true;
	}
	long down_click_time, up_click_time;
	final long click_interval = 300;
	protected Handler handler;
 	public String getTip() {
		return getText() + "已点击";
	}
 	protected String text = "";

	protected int msgType;
	protected Paint mPaint;

	public String getText() {
		return text;
	}
	/**
	 * invalidate schedules a redraw with the new text.
	 */
	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public int getFontSize() {
		return fontSize;
	}
	/**
	 * Updates the Paint too, because onDraw and measureWidth measure text through it.
	 */
	public void setFontSize(int fontSize) {
		mPaint.setTextSize(fontSize);
		this.fontSize = fontSize;
	}

	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		mPaint.setColor(color);
		this.color = color;
	}
	public Paint getmPaint() {
		return mPaint;
	}
	/**
	 * A replacement Paint drops the colour and size set through setColor and setFontSize unless it
	 * carries them itself.
	 */
	public void setmPaint(Paint mPaint) {
		this.mPaint = mPaint;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}



}
