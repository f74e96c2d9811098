/*
 * A ViewFlipper whose pages change with horizontal swipes. Every touch event goes first to a
 * GestureDetector, whose fling handler moves one page forward or back through setCurrentScreen. A
 * second path in onTouch tracks drag state and velocity to tell a tap from a swipe, and it logs
 * the direction. Pages are added with addPage, which notifies the registered
 * OnScreenSwitchListener that the page count changed.
 */
package com.go.valdatix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.go.valdatix.views.listener.OnScreenSwitchListener;

public class CustomViewFlipper extends ViewFlipper {
	
	/**
	 * The x of the last accepted move. It stays at the down point until the slop is crossed, then
	 * follows the finger while scrolling.
	 */
	private float mLastMotionX;
	/**
	 * The x at ACTION_DOWN, used on ACTION_UP to measure the whole swipe distance.
	 */
	private float mStartFlingX;
	/**
	 * Becomes SCROLLING once a move passes the touch slop, and goes back to REST only on ACTION_UP
	 * or ACTION_CANCEL.
	 */
	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop;
	private int mMaximumVelocity;
	private int mNextScreen = INVALID_SCREEN;
	private boolean mFirstLayout = true;
	/**
	 * Obtained on the first event in onTouch and recycled only at the end of a scrolling gesture.
	 */
	private VelocityTracker mVelocityTracker;
	
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private static final int INVALID_SCREEN = -1;
	/**
	 * Pixels per second, because onTouch computes velocity over 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 1000;
	
	/**
	 * Always kept within 0..childCount-1 by setCurrentScreen, and changed only through it.
	 */
	private int mCurrentScreen;
	
	private OnScreenSwitchListener mOnScreenSwitchListener;
	
	private GestureDetector mGestureDetector;
	
	/**
	 * Turns a mostly horizontal fling into a move of one page. Right-to-left goes to the next
	 * screen and left-to-right to the previous one.
	 */
	public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener{

		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			System.out.println(" in onFling() :: ");
			
			// Drops flings that drift more than 250 px vertically, so vertical scrolling does not
			// change the page.
			if(Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH){
				return false;
			}
						
	        // Example: e1.x=400, e2.x=200 and velocityX=-800 give 200>120 and 800>200, so the next
	        // screen is requested. On the last page the clamp in setCurrentScreen keeps it in
	        // place.
	        if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
	        	CustomViewFlipper.this.setCurrentScreen(CustomViewFlipper.this.mCurrentScreen + 1);
	        }
	        else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
	        	CustomViewFlipper.this.setCurrentScreen(CustomViewFlipper.this.mCurrentScreen - 1);
	        }		
									
			return super.onFling(e1, e2, velocityX, velocityY);
		}		
	}

	public CustomViewFlipper(Context context) {
		super(context);
		init(context);
	}
	
	public CustomViewFlipper(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){

		// A detector attached to this view, so its fling callback can reach the enclosing flipper.
		mGestureDetector = new GestureDetector(context, new MyGestureDetector());
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		// Scaled to screen density, so the drag threshold in onTouch is the same physical distance
		// on every device.
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		// Uses the same state machine as onTouchEvent. It returns true only on a scrolling
		// ACTION_UP, which is when the swipe is taken from the child.
		int currentIndex = getCurrentScreen();
		View currentView = getChildAt(currentIndex);
		return onTouch(currentView, event);
		
	}
	

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector sees every event before normal dispatch. Returning true keeps the
		// whole gesture stream coming to this view even when no child handles it.
		mGestureDetector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		return true;
	}



	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Sends events that reach this view directly through the same tracking logic. It always
		// consumes them.
		onInterceptTouchEvent(event);
		return true;
	}

	/**
	 * A small state machine over one gesture. DOWN records the start, MOVE switches to scrolling
	 * past the slop, and UP either ends a swipe (returns true) or treats the gesture as a tap
	 * (returns false).
	 */
	public boolean onTouch(View view , MotionEvent event){
		
		if(mVelocityTracker == null){
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		
		final int action = event.getAction();
		final float x = event.getX();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mStartFlingX = x;
			break;
			
		case MotionEvent.ACTION_MOVE:
			// Before scrolling starts, this measures from the down point, since mLastMotionX is
			// only updated once scrolling.
			final int xDiff_Start = (int) Math.abs(x - mLastMotionX);
			if(xDiff_Start > mTouchSlop){
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			if(mTouchState == TOUCH_STATE_SCROLLING){
				mLastMotionX = x;
			}
			break;
			
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
			
		case MotionEvent.ACTION_UP:
			// if user touched the view and swiped then check for swipe direction
			if(mTouchState == TOUCH_STATE_SCROLLING){
				Log.d("ViewSwitcher", "user flinged on view");
				
				final VelocityTracker velocityTracker = mVelocityTracker;
				// Gives pixels per second, capped at the system's maximum fling velocity.
				velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				
				int velocityX = (int) velocityTracker.getXVelocity();
				int xDiff_Swipe = (int) Math.abs(x - mStartFlingX);
				
				if(xDiff_Swipe > mTouchSlop){ //check for swipe
					
				}
				
				// This branch and the next only log a direction. The actual page change comes from
				// MyGestureDetector.onFling.
				if(velocityX > SNAP_VELOCITY && mCurrentScreen > 0){
					//fling left
					Log.d("ViewSwicther", "swiping left");
				}
				else if(velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1){
				//fling right
					Log.d("ViewSwicther", "swiping right");
				}
				else{
					Log.d("ViewSwicther", "snapping to destination");
				}
				
				// Releases the tracker so the next gesture obtains a fresh one and old motion does
				// not skew its velocity.
				if(mVelocityTracker != null){
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				mTouchState = TOUCH_STATE_REST;
								
				return true;

			}
			else{
				Log.d("ViewSwitcher", "user clicked on view");
				//user must have been single tapping on the view
				mTouchState = TOUCH_STATE_REST;
				// Returning false lets the tap go on to the child view.
				return false;
			}
		}
		
		return false;
		
	}

	
	
	
	/**
	 * Adds a new page to the ViewFlipper.
	 * 
	 * @param child the page to add.
	 */
	public void addPage(View child) {

		final int childWidth = getWidth();
		final int childHeight = getHeight();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT,
				Gravity.CENTER);
		child.setLayoutParams(params);

		// addView needs a view that has no parent, so the child is first removed from any previous
		// parent.
		if (child.getParent() != null) {
			final ViewGroup parent = (ViewGroup) child.getParent();
			parent.removeView(child);
		}

		addView(child, params);
		requestLayout();
		// Fired after addView, so the listener sees the new child count.
		firePageCountChanged();

	}

	private void firePageCountChanged() {
		if (mOnScreenSwitchListener != null) {
			mOnScreenSwitchListener.onPageCountChange(this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (mFirstLayout) {
			mFirstLayout = false;
		}
	}

	public int getPageCount() {
		return getChildCount();
	}
	
	public int getCurrentScreen() {
		return mCurrentScreen;
	}
	
	/**
	 * Sets the current screen, clamped to the range of existing pages.
	 * 
	 * @param currentScreen
	 */
	public void setCurrentScreen(int currentScreen) {
		// Clamps the index. With 3 pages, 5 becomes min(5,2)=2 and -1 becomes max(0,-1)=0. With no
		// pages the result is 0.
		mCurrentScreen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
		setDisplayedChild(mCurrentScreen);
		invalidate();
	}


	/**
	 * Registers the specified listener on the ViewFlipper. Whenever a page
	 * is added, the specified listener will be notified.
	 * 
	 * @param onScreenSwitchListener
	 *            The listener used to be notified when the page count
	 *            changes.
	 */
	public void setOnScreenSwitchListener(
			OnScreenSwitchListener onScreenSwitchListener) {
		// Holds only one listener; a new call replaces the old one.
		mOnScreenSwitchListener = onScreenSwitchListener;
	}

}
