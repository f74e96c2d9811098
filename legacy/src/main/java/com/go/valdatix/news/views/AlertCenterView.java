/*
 * Builds and runs the breaking-news dropdown. initBreakingNewsFrame inflates a frame into the
 * activity and fills a ViewPager from PersistentService items through BreakingNewsAdapter. When
 * there are at least two items, it also prepares a Handler-driven runner that advances one page
 * every five seconds. Each BreakingNewsFragment draws one item with its optional video, full-story
 * and share buttons. Tapping its message or expander calls back through the static instance into
 * toggleBreakingNewsHeight, which slides the container down or up and pauses or resumes
 * auto-scroll. Static fields carry the shared state between the static fragment class and the
 * current view: the instance, the activity, the expanded flag and the list of expander buttons.
 */
package com.go.valdatix.news.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go.valdatix.analytics.TrackingManager;
import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.news.ModalWebViewActivity;
import com.go.valdatix.news.R;
import com.go.valdatix.news.StorySingleTemplateActivity;
import com.go.valdatix.news.helper.FixedSpeedScroller;
import com.go.valdatix.news.model.BreakingNews;
import com.go.valdatix.news.service.PersistentService;
import com.go.valdatix.news.util.AppUtility;
import com.go.valdatix.util.Log;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.viewpagerindicator.LinePageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Common class to manage the Alert Center Dropdown.
 * 
 */
public class AlertCenterView {

	private static final String TAG = "AlertCenterView";

	/**
	 * Pause before each automatic page advance. The same delay is used before auto-scroll resumes
	 * after a touch release or a collapse.
	 */
	private static final long BREAKING_NEWS_ANIM_DELAY = 5000; // Delay in
																// ms

	private Runnable mBreakingNewsAnimRunner;
	/**
	 * Activity-level container that receives the inflated breaking-news frame.
	 */
	private LinearLayout mBreakingNewsHolder;
	/**
	 * Static so the static BreakingNewsFragment can reach toggleBreakingNewsHeight. Each
	 * constructor call replaces it with the newest view, and destroyView leaves it set.
	 */
	private static AlertCenterView instance;
	/**
	 * Static so fragment share handlers can reach it for tracking. It is nulled by destroyView,
	 * after which tracking, initialisation and the collapse/expand animation are all skipped.
	 */
	private static Activity mContext;
	private View mContainer;
	/**
	 * Shared expanded state. The runner and the touch listener read it to hold off auto-scroll,
	 * and fragments read it to pick the expander rotation. initBreakingNewsFrame resets it to
	 * false.
	 */
	private static boolean isBreakingNewsFrameExpanded = false;
	/**
	 * False while a finger is down on the pager or the frame is expanded. While it is false, the
	 * runner neither advances nor reschedules itself.
	 */
	private boolean shouldBreakingNewsAutoScroll = true;
	/**
	 * Expander buttons from every fragment view created so far, so one toggle rotates all the
	 * arrows together. initBreakingNewsFrame replaces it with a new empty list.
	 */
	private static ArrayList<TextView> mBreakingNewsExpandedViewList;
	/**
	 * Created along with this object, so it posts to the looper of the thread that constructs the
	 * view. The runner's page changes run there.
	 */
	private Handler mBreakingNewsAnimHandler = new Handler();
	private FragmentManager mFragmentManager;

	private LayoutInflater mInflater;

	/**
	 * Stores the dependencies and registers this object as the static instance. No views are built
	 * until initBreakingNewsFrame is called.
	 */
	public AlertCenterView(Activity context, View container, FragmentManager fm) {
		mContext = context;
		mContainer = container;
		mFragmentManager = fm;
        instance = this;
	}

	/**
	 * Make the top 'Breaking News/Error' frame
	 */
	public void initBreakingNewsFrame() {

		// Returns without building anything if any dependency is missing, for example after
		// destroyView has nulled the context and container.
		if (mContext == null || mContainer == null
				|| mFragmentManager == null)
			return;

		mInflater = mContext.getLayoutInflater();
		mBreakingNewsExpandedViewList = new ArrayList<TextView>();
		isBreakingNewsFrameExpanded = false;
		// Inflated with a null parent, so the layout_ attributes on the XML root are not applied.
		// addView then gives the frame the holder's default layout params.
		View breakingNewsFrame = mInflater.inflate(
				R.layout.breaking_news_main_frame, null);

		mBreakingNewsHolder = (LinearLayout) mContext
				.findViewById(R.id.breaking_news_fragments);
		mBreakingNewsHolder.addView(breakingNewsFrame);

		ViewPager mBreakingNewsPager = (ViewPager) breakingNewsFrame
				.findViewById(R.id.breaking_news_viewpager);
		// The indicator is looked up under mContainer, while the holder above comes from the
		// activity: two different view roots.
		LinePageIndicator mBreakingIndicator = (LinePageIndicator) mContainer
				.findViewById(R.id.breaking_news_indicator);

		// A null result skips the whole pager setup, including the touch listener, and leaves the
		// runner null.
		ArrayList<BreakingNews> breakingNewsItems = PersistentService
				.getInstance(mContext.getApplication()).parseBreakingNews(null);

		BreakingNewsAdapter adapter = new BreakingNewsAdapter(mFragmentManager,
				breakingNewsItems);

		if (breakingNewsItems != null) {

			int numBreakingNewsItem = breakingNewsItems.size();
			mBreakingNewsPager.setAdapter(adapter);
			// The page limit equals the item count, so every page stays attached as a child. This
			// lets the runner's getChildCount check stand in for the number of items.
			mBreakingNewsPager.setOffscreenPageLimit(numBreakingNewsItem);
			mBreakingIndicator.setViewPager(mBreakingNewsPager);
			mBreakingIndicator.setCurrentItem(0);

			// Auto-scroll is prepared only for two or more items. With zero or one item the runner
			// stays null, and autoStartScrolling and autoStopScrolling do nothing.
			if (numBreakingNewsItem > 1) {
				try {
					Field mScroller;

					// Swaps the pager's private mScroller field, through reflection, for a
					// FixedSpeedScroller built with a decelerate interpolator and 600. If any
					// reflective step throws, the pager keeps its own scroller.
					mScroller = ViewPager.class.getDeclaredField("mScroller");
					mScroller.setAccessible(true);

					Interpolator sInterpolator = new DecelerateInterpolator();
					FixedSpeedScroller scroller = new FixedSpeedScroller(
							mBreakingNewsPager.getContext(), sInterpolator, 600);
					mScroller.set(mBreakingNewsPager, scroller);
				} catch (NoSuchFieldException e) {
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
				}
				// Each run advances one page and posts itself again, so one post starts a chain
				// that repeats every five seconds. The chain is started by autoStartScrolling, a
				// touch release, or a collapse. It stops when a flag blocks it or its callbacks
				// are removed.
				mBreakingNewsAnimRunner = new Runnable() {

					@Override
					public void run() {
						if (shouldBreakingNewsAutoScroll
								&& !isBreakingNewsFrameExpanded) {
							int index = mBreakingNewsPager.getCurrentItem()
									+ 1;
							// Wraps around after the last page. With 3 pages and the current item
							// at 2, index becomes 3, which is at least 3, so it goes back to 0.
							if (index >= mBreakingNewsPager.getChildCount()) {
								index = 0;
							}
							mBreakingNewsPager.setCurrentItem(index, true);
							mBreakingNewsAnimHandler.postDelayed(
									mBreakingNewsAnimRunner,
									BREAKING_NEWS_ANIM_DELAY);
						}
					}
				};
			}

			// Any non-UP action, such as a down or a move, stops the chain and clears the
			// auto-scroll flag. A release while collapsed restarts the chain with the full delay.
			// Pending posts are removed first so only one chain runs. Returning false lets the
			// pager still handle swipes.
			mBreakingNewsPager.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (!isBreakingNewsFrameExpanded) {
							shouldBreakingNewsAutoScroll = true;
							mBreakingNewsAnimHandler
									.removeCallbacks(mBreakingNewsAnimRunner);
							mBreakingNewsAnimHandler.postDelayed(
									mBreakingNewsAnimRunner,
									BREAKING_NEWS_ANIM_DELAY);
						}
					} else {
						shouldBreakingNewsAutoScroll = false;
						mBreakingNewsAnimHandler
								.removeCallbacks(mBreakingNewsAnimRunner);
					}
					return false;
				}
			});
		}
	}

	private void toggleBreakingNewsHeight(View activatedView,
			boolean forceCollapse) {
		// Takes the collapse branch when the frame is expanded or a collapse is forced; otherwise
		// it expands.
		if (forceCollapse || isBreakingNewsFrameExpanded) {
			if (mContainer != null) {
				// Collapse slides the container from translationY 70 back to 0 over 500 ms. The
				// listener callbacks do nothing.
				ObjectAnimator animator = ObjectAnimator.ofFloat(mContainer,
						"translationY", 70f, 0).setDuration(500);

				animator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

					}

					@Override
					public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

					}

					@Override
					public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {

					}

					@Override
					public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

					}
				});

				// Below SDK 11 the container is not animated; its top margin is set to 50 and the
				// layout is requested again instead.
				if (Build.VERSION.SDK_INT < 11) {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContainer
							.getLayoutParams();
					params.setMargins(0, 50, 0, 0);
					mContainer.requestLayout();
				} else {
					animator.start();
				}
			}

			// Collapsing re-enables auto-scroll and restarts the chain after the full delay.
			// Removing pending posts first keeps repeated collapses from stacking chains. The
			// flags change even when mContainer is null.
			shouldBreakingNewsAutoScroll = true;
			isBreakingNewsFrameExpanded = false;
            if (mContext != null) {
                TrackingManager.getInstance(mContext.getApplication()).trackEvent(mContext, "alertCenterCollapse");
            }
            mBreakingNewsAnimHandler.removeCallbacks(mBreakingNewsAnimRunner);
			mBreakingNewsAnimHandler.postDelayed(mBreakingNewsAnimRunner,
					BREAKING_NEWS_ANIM_DELAY);

		} else {

			if (mContainer != null) {
				// Expand mirrors the collapse, moving translationY from 0 to 70, or setting a top
				// margin of 120 below SDK 11.
				ObjectAnimator animator = ObjectAnimator.ofFloat(mContainer,
						"translationY", 0, 70f).setDuration(500);

				animator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

					}

					@Override
					public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

					}

					@Override
					public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {

					}

					@Override
					public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

					}
				});
				if (Build.VERSION.SDK_INT < 11) {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContainer
							.getLayoutParams();
					params.setMargins(0, 120, 0, 0);
					mContainer.requestLayout();
				} else {
					animator.start();
				}
			}

			// Expanding halts auto-scroll so the opened item stays in view. Because the flag is
			// now true, the runner and touch releases do not restart the chain until a collapse.
			shouldBreakingNewsAutoScroll = false;
			isBreakingNewsFrameExpanded = true;
            if (mContext != null) {
                TrackingManager.getInstance(mContext.getApplication()).trackEvent(mContext, "alertCenterExpand");
            }
			mBreakingNewsAnimHandler.removeCallbacks(mBreakingNewsAnimRunner);

		}
	}

	/**
	 * Cancels the pending advance. It does nothing before initialisation or when fewer than two
	 * items were loaded.
	 */
	public void autoStopScrolling() {
		if (mBreakingNewsAnimHandler != null && mBreakingNewsAnimRunner != null) {
			mBreakingNewsAnimHandler.removeCallbacks(mBreakingNewsAnimRunner);
		}
	}

	/**
	 * Schedules one advance after the full delay, and the runner keeps the chain going from there.
	 * Unlike the touch and collapse paths, it does not first remove a pending post.
	 */
	public void autoStartScrolling() {
		if (mBreakingNewsAnimHandler != null && mBreakingNewsAnimRunner != null) {
			mBreakingNewsAnimHandler.postDelayed(mBreakingNewsAnimRunner,
					BREAKING_NEWS_ANIM_DELAY);
		}
	}

	/**
	 * Nulls only the context and container. The static instance, the flags and any handler posts
	 * stay as they are.
	 */
	public void destroyView() {
        mContext = null;
        mContainer = null;
	}

	/**
	 * Fragment for Breaking News item(s).
	 * 
	 */
	public static class BreakingNewsFragment extends Fragment {
		/**
		 * Create a new instance of BreakingNewsFragment, providing "index" as
		 * an argument.
		 */
		public static Fragment newInstance(int index, BreakingNews breakingNews) {
			// Copies every BreakingNews field into the arguments Bundle. FragmentStatePagerAdapter
			// can then rebuild the fragment from its arguments alone.
			BreakingNewsFragment f = new BreakingNewsFragment();

			// Supply index input as an argument.
			Bundle args = new Bundle();
			args.putInt("index", index);
			args.putString("title", breakingNews.title);
			args.putString("message", breakingNews.message);
			args.putInt("typeId", breakingNews.typeId);
			args.putString("link", breakingNews.link);
			args.putString("datalink", breakingNews.datalink);
			args.putString("videolink", breakingNews.videoLink);
			args.putBoolean("isSharable", breakingNews.isSharable());
			args.putBoolean("isBlue", breakingNews.isBlue());
			args.putBoolean("isVideo", breakingNews.isVideo());
			args.putBoolean("isStory", breakingNews.isStory());
			args.putParcelable("feed", breakingNews.feed);
			f.setArguments(args);

			return f;
		}

        @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The "message" value serves as the web-view title and the share text, while the
			// "title" value becomes the label shown before the message.
			Bundle args = getArguments();

			int typeId = args.getInt("typeId");
			boolean isBlue = args.getBoolean("isBlue");
			final String titleStr = args.getString("message");
			final String datalink = args.getString("datalink");
			final String videolink = args.getString("videolink");
			final String link = args.getString("link");
			final String typeStr = args.getString("title");
			final IRssFeedItem feed = args.getParcelable("feed");

			View breakingNewsItem = inflater.inflate(
					R.layout.breaking_news_item, null);

			// Red is used whenever isBlue is false; the same flag picks the button backgrounds
			// below.
			if (isBlue) {
				breakingNewsItem.setBackgroundColor(getActivity()
						.getResources().getColor(R.color.breaking_news_blue));
			} else {
				breakingNewsItem.setBackgroundColor(getActivity()
						.getResources().getColor(R.color.breaking_news_red));
			}
            
            
            final LinearLayout expandedView = (LinearLayout) breakingNewsItem
                    .findViewById(R.id.breaking_news_extended_view);
            
			final TextView title = (TextView) breakingNewsItem
					.findViewById(R.id.breaking_news_item_title);
			final TextView message = (TextView) breakingNewsItem
					.findViewById(R.id.breaking_news_item_message);
			// A label such as "Weather" is shown as "Weather:". With a null or empty label, the
			// label view is hidden and the message gets 40 px of left padding instead.
			if (typeStr != null && typeStr.length() > 0) {
				title.setText(typeStr + ":");
			} else {
				title.setVisibility(View.GONE);
				message.setPadding(40, 0, 0, 0);
			}
			message.setText(args.getString("message"));

			Button videoBtn = (Button) breakingNewsItem
					.findViewById(R.id.breaking_news_video_btn);

			Button fullstoryBtn = (Button) breakingNewsItem
					.findViewById(R.id.breaking_news_fullstory_btn);

			Button sharableBtn = (Button) breakingNewsItem
					.findViewById(R.id.breaking_news_sharable_btn);

			boolean isSharable = args.getBoolean("isSharable");
			boolean isVideo = args.getBoolean("isVideo");
			boolean isStory = args.getBoolean("isStory");
			
			// An item with a link but no datalink opens in ModalWebViewActivity; otherwise the
			// full story opens in StorySingleTemplateActivity.
			boolean isWebView = (args.getString("datalink") == null && args
					.getString("link") != null);

			if (isBlue) {
				videoBtn.setBackgroundResource(R.drawable.btn_blue_alerts);
				fullstoryBtn.setBackgroundResource(R.drawable.btn_blue_alerts);
				sharableBtn.setBackgroundResource(R.drawable.btn_blue_alerts);
			} else {
				videoBtn.setBackgroundResource(R.drawable.btn_red_alerts);
				fullstoryBtn.setBackgroundResource(R.drawable.btn_red_alerts);
				sharableBtn.setBackgroundResource(R.drawable.btn_red_alerts);
			}

			if (!isVideo) {
				videoBtn.setVisibility(View.GONE);
			} else {
				videoBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        Bundle bundle = null;
                        // A feed whose type matches "Live", ignoring case, is played with an
                        // isLive flag. Any other type passes a null bundle to playVideo.
                        if (feed.getType() != null && feed.getType().equalsIgnoreCase("Live")) {
								bundle = new Bundle();
								bundle.putBoolean("isLive", true);
						}
                        Log.d(TAG, "Going to the alert's video.");
						AppUtility.playVideo(getActivity(), bundle, feed, false);
					}
				});
			}

			// The full-story button is shown only for items that are stories and not videos, for
			// example isStory true with isVideo false. Video stories use the video button.
			if (!isStory || (isStory && isVideo)) {
				fullstoryBtn.setVisibility(View.GONE);
			} else {
				if (isWebView) {
					fullstoryBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
                            Log.d(TAG, "Going to the alert's story in WEB view.");
							Bundle webBundle = new Bundle();
							Intent intent = new Intent();

							webBundle.putParcelable("uri",
									Uri.parse(link));
							webBundle.putString(
									"webviewTitle", titleStr);
							intent.setClass(getActivity(),
									ModalWebViewActivity.class);
							intent.putExtras(webBundle);
							startActivity(intent);
						}
					});
				} else {
					fullstoryBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
                            Log.d(TAG, "Going to the alert's story in App view.");
							Bundle bundle = new Bundle();
							Intent pushIntent = new Intent();
							bundle.putString("datalink", datalink);

							pushIntent.putExtras(bundle);
							pushIntent.setClass(getActivity(),
									StorySingleTemplateActivity.class);
							startActivity(pushIntent);
						}
					});

				}
			}
			if (!isSharable) {
				sharableBtn.setVisibility(View.GONE);
			} else {
				sharableBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        // Tracks through the outer static mContext, so the share event is not
                        // recorded once destroyView has run. The share text still goes out.
                        if (mContext != null) {
                            TrackingManager.getInstance(mContext.getApplication()).trackEvent(mContext, "shareAlert");
                        }
                        Log.d(TAG, "Sharing the alert.");
                        String desc = getActivity().getString(R.string.share_story_description) + titleStr;
						AppUtility.shareText(getActivity(), titleStr, link, desc, true);
					}
				});
			}

			// Covers fragments that build their view before initBreakingNewsFrame has created the
			// list.
			if (mBreakingNewsExpandedViewList == null) {
				mBreakingNewsExpandedViewList = new ArrayList<TextView>();
			}
			final TextView expanderBtn = (TextView) breakingNewsItem
					.findViewById(R.id.breaking_news_expander_btn);
			// Every created view adds its expander, so the list grows each time the pager builds a
			// page view.
			mBreakingNewsExpandedViewList.add(expanderBtn);
			
			
			// Toggles first, then reads the updated flag. After an expand the flag is true and
			// every expander rotates to 180; after a collapse it is false and they rotate back to
			// 0.
			final View.OnClickListener expandCollpaseListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    if (instance != null) {
                        instance.toggleBreakingNewsHeight(expandedView, false);
                    }
					if (mBreakingNewsExpandedViewList != null) {
						if (isBreakingNewsFrameExpanded) {
							for (final TextView btn : mBreakingNewsExpandedViewList) {
								ObjectAnimator.ofFloat(btn, "rotationX", 180)
										.setDuration(500).start();
							}
						} else {
							for (final TextView btn : mBreakingNewsExpandedViewList) {
								ObjectAnimator.ofFloat(btn, "rotationX", 0)
										.setDuration(500).start();
							}
						}
					}
				}
			};
			// Both the message text and the expander button open or close the frame.
			message.setOnClickListener(expandCollpaseListener);
			expanderBtn.setOnClickListener(expandCollpaseListener);
			
			return breakingNewsItem;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}
	}

	/**
	 * Fragment Adapter for Breaking News item(s).
	 * 
	 */
	private class BreakingNewsAdapter extends FragmentStatePagerAdapter {
		/**
		 * Holds the caller's list by reference; getCount and getItem read it directly.
		 */
		private ArrayList<BreakingNews> mBreakingNewsList;

		public BreakingNewsAdapter(FragmentManager fm,
				ArrayList<BreakingNews> breakingNewsItems) {
			super(fm);
			mBreakingNewsList = breakingNewsItems;
		}

		@Override
		public Fragment getItem(int index) {
			// Builds a new fragment on every call. The state adapter caches and restores fragments
			// itself.
			Fragment currentFragment = BreakingNewsFragment.newInstance(index,
					mBreakingNewsList.get(index));
			return currentFragment;
		}

		@Override
		public int getCount() {
			return mBreakingNewsList.size();
		}

	}
}
