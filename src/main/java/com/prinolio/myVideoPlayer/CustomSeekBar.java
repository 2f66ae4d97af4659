/*
 * Draws a horizontal progress track with an optional bitmap thumb and lets the user drag the
 * progress. Callers set pixel geometry and colors through the setters; onDraw paints the full
 * track, then the fill up to mCurrentW, then the thumb centered on the fill's end. Touch updates
 * mCurrentW and notifies the listener; the setters never call invalidate.
 */
package com.prinolio.myVideoPlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomSeekBar extends View {
	private Paint mPaint = new Paint();

	/**
	 * Fill length in pixels from the track's left edge; touch keeps it within 0..mW, but
	 * setCurrentW does not clamp.
	 */
	private float mCurrentW;
	private float mW;
	private float mH;
	/**
	 * Recomputed on every draw, so onTouchEvent uses the value from the latest onDraw.
	 */
	private float mX;
	private float mY;

	private int mBackgroundColor;
	private int mProcessColor;
	private Bitmap mSlider;

	private ProcessChangedListener mListener;
	private boolean mIsTouch = false;

	private boolean mTouchEnable = true;

	public CustomSeekBar(Context context) {
		super(context);
	}

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setColor(mBackgroundColor);
		// shift the bar right by half the slider so the slider fits at position 0
		mX = 0;
		if (mSlider != null)
			mX = mSlider.getWidth() / 2;
		canvas.drawRect(mX, mY, mX + mW, mY + mH, mPaint);
		mPaint.setColor(mProcessColor);
		canvas.drawRect(mX, mY, mX + mCurrentW, mY + mH, mPaint);
		if (mSlider != null) {
			// The thumb's center sits on the fill's end: with a 20 px thumb, mX is 10, so
			// mCurrentW 0 gives x 0. getWidth() / 2 is integer division, so a 21 px thumb also
			// gives 10.
			float x = mCurrentW - mSlider.getWidth() / 2 + mX;

			// Centers the thumb vertically on the track's middle line.
			canvas.drawBitmap(mSlider, x, mY + mH / 2 - mSlider.getHeight() / 2, null);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mTouchEnable) {
			mIsTouch = true;
			// The touch x is measured from the bar's left edge (mX) and clamped to 0..mW.
			float x = event.getX() - mX;

			if (x < 0)
				x = 0;
			if (x > mW)
				x = mW;

			// ACTION_DOWN only sets mIsTouch; progress moves on MOVE, UP and CANCEL.
			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					mCurrentW = x;
					if (mListener != null)
						mListener.onProcessChanging(this);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					mCurrentW = x;
					if (mListener != null)
						mListener.onProcessChangeStop(this);
					// getTouch() stays true from the first event until UP or CANCEL.
					mIsTouch = false;
					break;
			}
			invalidate();
		}
		// Returning true even while touch is disabled keeps consuming the gesture, so no touches
		// pass to views behind it.
		return true;
	}

	public void setCustomY(float y) {
		this.mY = y;
	}

	public float getW() {
		return mW;
	}

	public void setW(float w) {
		this.mW = w;
	}

	public float getCurrentW() {
		return mCurrentW;
	}

	public void setCurrentW(float currentW) {
		this.mCurrentW = currentW;
	}

	public float getH() {
		return mH;
	}

	public void setH(float h) {
		this.mH = h;
	}

	public void setCustomBackgroundColor(int backgroundColor) {
		this.mBackgroundColor = backgroundColor;
	}

	public void setProcessColor(int processColor) {
		this.mProcessColor = processColor;
	}

	public Bitmap getSlider() {
		return mSlider;
	}

	public void setSlider(Bitmap slider) {
		this.mSlider = slider;
	}

	public boolean getTouch() {
		return mIsTouch;
	}

	public void setProcessChangedListener(ProcessChangedListener listener) {
		this.mListener = listener;
	}

	public void setTouchEnable(boolean touchEnable) {
		this.mTouchEnable = touchEnable;
	}
	public boolean isTouchEnable() {
		return mTouchEnable;
	}
}
