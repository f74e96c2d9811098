/*
 * Turns a ViewAnimator into a swipe and D-pad driven flipper that shows one child at a time.
 * Touches reach onTouch through onInterceptTouchEvent. It records the X position on DOWN and, on
 * UP, calls showPrevious or showNext with slide animations once the drag covers motionDistance
 * pixels. D-pad keys and the onTouch2 gesture check go through moveLeft, moveRight, moveUp and
 * moveDown, which step the displayed index by one and can wrap around. onMeasure sizes the view to
 * the current child only.
 */
package com.go.valdatix.test;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ViewAnimator;

import com.go.valdatix.app.R;
import com.go.valdatix.util.AnimationHelper;

public class HandyFlipper extends ViewAnimator {

	/**
	 * Direction switches read by onKeyDown and onTouch2. When circle is true, stepping past either
	 * end wraps to the other end instead of failing.
	 */
	public boolean flipHorizontal = true;
	public boolean flipVertical = false;
	public boolean circle = true;
	/**
	 * onTouch2 uses all three thresholds to decide that a gesture is a fling; onTouch uses only
	 * motionDistance.
	 */
	public int motionSpeed = 60; // pixel/s
	public int motionInterval = 500; // ms
	public int motionDistance = 60; // pixel

	/**
	 * Gesture state for onTouch2. It is set on DOWN, and once a flip fires motionCanceled stays
	 * true until the next DOWN.
	 */
	boolean motionCanceled;
	MotionEvent motionDown;
	MotionEvent motionPrev;

	/**
	 * X coordinate of the last DOWN, relative to this view, compared with the UP position in
	 * onTouch.
	 */
	private float oldTouchValue;
	private Context mContext;

	protected Animation rightInAnim, rightOutAnim, leftInAnim, leftOutAnim, upInAnim, upOutAnim, downInAnim, downOutAnim;

	public HandyFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returns true only for UP, so a child can take the DOWN while the UP is still claimed
		// here.
		return onTouch(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		// Always reporting the event as handled keeps the rest of the gesture coming to this view,
		// even when nothing consumed the DOWN.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs the same swipe logic when the event reaches this view's own handler instead of
		// being intercepted.
		onInterceptTouchEvent(event);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The parent class's handling wins, and the D-pad keys are checked only when it declines
		// the key.
		if (super.onKeyDown(keyCode, event)) {
			return true;
		}

		if (flipHorizontal) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				return moveLeft();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				return moveRight();
			}
		}
		if (flipVertical) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				return moveUp();
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				return moveDown();
			}
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// With no children, 10x10 plus padding is requested.
		int maxWidth = 10;
		int maxHeight = 10;
		if (getChildCount() > 0) {
			final View child = getCurrentView();
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			maxWidth = child.getMeasuredWidth();
			maxHeight = child.getMeasuredHeight();
		}
		final int mPaddingLeft = getPaddingLeft();
		final int mPaddingRight = getPaddingRight();
		final int mPaddingTop = getPaddingTop();
		final int mPaddingBottom = getPaddingBottom();
		maxWidth += mPaddingLeft + mPaddingRight;
		maxHeight += mPaddingTop + mPaddingBottom;
		// Example: a 200x100 child with 8 px padding on each side asks for 216x116, which
		// resolveSize then fits to the parent's specs.
		setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
				resolveSize(maxHeight, heightMeasureSpec));

	}

	public boolean onTouch2(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// find the down event
			motionDown = MotionEvent.obtain(event);
			motionPrev = motionDown;
			motionCanceled = false;
			return false;
		} else if (motionCanceled) {
			// move canceled, ignore event
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// find move event
			motionPrev = event;
			return false;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (motionDown == null || motionPrev == null) {
				return false;
			} else {
				// check time interval
				long time = event.getEventTime() - motionDown.getEventTime();
				if (time > this.motionInterval) {
					return false;
				} else {
					// check movement
					float moveX = event.getRawX() - motionDown.getRawX();
					float moveXAbs = Math.abs(moveX);
					float moveY = event.getRawY() - motionDown.getRawY();
					float moveYAbs = Math.abs(moveY);

					float moveXY = Math.max(moveXAbs, moveYAbs);

					if (moveXY < motionDistance) {
						return false;
					} else {
						// check speed
						float speed = 1000f
								* Math.abs((float) Math.abs(moveXY)) / time;
						// Example: 120 px in 200 ms gives 1000*120/200 = 600 px/s, which clears
						// motionSpeed 60, so the view flips.
						if (speed < motionSpeed) {
							// too slow, remember the current event
							motionPrev = event;
							return false;
						} else {
							// motion detected
							// no more check for this motion
							motionDown = null;
							motionPrev = null;
							motionCanceled = true;
							// A tie between the axes counts as horizontal. A finger moving left
							// (negative moveX) calls moveRight, and a finger moving up calls
							// moveDown.
							if (moveXY == moveXAbs) { // horizontal move
								if (!flipHorizontal) {
									return false;
								} else if (moveX < 0) {
									return moveRight();
								} else {
									return moveLeft();
								}
							} else { // vertical move
								if (!flipVertical) {
									return false;
								} else if (moveY < 0) {
									return moveDown();
								} else {
									return moveUp();
								}
							}
						}
					}
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// move canceled, no flipper
			motionDown = null;
			motionPrev = null;
			return false;
		} else {
			// no flipper
			return false;
		}
	}

	public boolean onTouch(MotionEvent touchevent) {
		switch (touchevent.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Uses getX, so the comparison is in this view's coordinates. MOVE events are ignored
			// and return false.
			oldTouchValue = touchevent.getX();
			break;
		}
		case MotionEvent.ACTION_UP: {
			float currentX = touchevent.getX();
			// An X difference of at least motionDistance between DOWN and UP flips; a smaller one
			// leaves the view unchanged. A left-to-right drag shows the previous child.
			if (currentX - oldTouchValue >= motionDistance) {
				setInAnimation(AnimationHelper.inFromLeftAnimation());
				setOutAnimation(AnimationHelper.outToRightAnimation());
				showPrevious();
				Log.d("HandyFlipper", "swiping right");
			}
			// Example: DOWN at 300 and UP at 200 gives 100 ≥ 60, so the next child slides in from
			// the right.
			if (oldTouchValue - currentX >= motionDistance) {
				setInAnimation(AnimationHelper.inFromRightAnimation());
				setOutAnimation(AnimationHelper.outToLeftAnimation());
				showNext();
				Log.d("HandyFlipper", "swiping left");
			}
			return true; // intercept the up event so the child doesn't click even if there is no flipping
		}
		}
		return false;
	}

	public boolean moveLeft() {
		int count = getChildCount();
		int index = getDisplayedChild();
		// The decrement runs whenever count is non-zero. With circle on, index -1 is passed on as
		// is, and ViewAnimator.setDisplayedChild wraps it to the last child; with 3 children shown
		// at 0, the result is 2.
		if (count == 0 || --index < 0 && !circle) {
			return false;
		}
		setInAnimation(mContext, R.anim.push_left_in);
		setOutAnimation(mContext, R.anim.push_left_out);
		setDisplayedChild(index);
		return true;
	}

	public boolean moveRight() {
		int count = getChildCount();
		int index = getDisplayedChild();
		// Mirrors moveLeft: an index equal to count wraps to 0 in setDisplayedChild when circle is
		// on.
		if (count == 0 || ++index >= count && !circle) {
			return false;
		}
		setInAnimation(mContext, R.anim.push_right_in);
		setOutAnimation(mContext, R.anim.push_right_out);
		setDisplayedChild(index);
		return true;
	}

	public boolean moveUp() {
		int count = getChildCount();
		int index = getDisplayedChild();
		if (count == 0 || --index < 0 && !circle) {
			return false;
		}
		// Uses the upInAnim/upOutAnim fields rather than animation resources, unlike the
		// horizontal moves.
		setInAnimation(upInAnim);
		setOutAnimation(upOutAnim);
		setDisplayedChild(index);
		return true;
	}

	public boolean moveDown() {
		int count = getChildCount();
		int index = getDisplayedChild();
		if (count == 0 || ++index >= count && !circle) {
			return false;
		}
		// Like moveUp, takes its animations from fields instead of resources, here
		// downInAnim/downOutAnim.
		setInAnimation(downInAnim);
		setOutAnimation(downOutAnim);
		setDisplayedChild(index);
		return true;
	}
}
