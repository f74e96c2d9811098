package com.go.valdatix.news.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to another place by their right end (the grabber): the
 * DropListener is told the row's old and new position when it is let go.
 */
public class TouchInterceptor extends ListView {

	private DropListener mDropListener;
	private int mDragPos = INVALID_POSITION;

	public TouchInterceptor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mDropListener != null && ev.getAction() == MotionEvent.ACTION_DOWN
				&& ev.getX() > getWidth() * 4 / 5) {
			mDragPos = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (mDragPos != INVALID_POSITION) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPos == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (to == INVALID_POSITION) {
				to = ev.getY() < 0 ? 0 : getCount() - 1;
			}
			if (action == MotionEvent.ACTION_UP && to != mDragPos) {
				mDropListener.drop(mDragPos, to);
			}
			mDragPos = INVALID_POSITION;
		}
		return true;
	}

	public interface DropListener {
		void drop(int from, int to);
	}
}
