/*
 * Runs a looping banner of a caller-supplied ad list, with one dot per ad. initSlideShowView
 * stores the list and starts the pager in the middle of Integer.MAX_VALUE pages. A single-thread
 * scheduled executor then fires every 5 s and increments currentItem under a lock on viewPager.
 * The actual page change is handed to a Handler on the view's creating thread. The executor is
 * shut down when the view leaves the window and restarted when it returns. The page listener syncs
 * the counter and dots and pauses play during drags, and a click passes the ad's list index to the
 * callback.
 */
package com.galmevik.pbank.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevik.pbank.R;
import com.galmevik.pbank.bean.AdInfo;
import com.galmevik.pbank.util.DeviceUtils;
import com.galmevik.pbank.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CycleViewPager_MyChanpin extends FrameLayout {
	
	/**
	 * Created by startPlay and replaced on each call; a non-null value also shows that play has
	 * been started, which onAttachedToWindow checks.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	ViewPager viewPager;

	List<View> dotViewsList;

	/**
	 * The executor thread increments this under the viewPager lock, and onPageSelected sets it on
	 * the UI thread.
	 */
	int currentItem  = 0; //当前页面
	
	CycleViewPager_MyChanpin.ClickCallBack clickCallBack; // 点击回调
	
	private LinearLayout dotLayout; // 点容器

	private MyPagerAdapter adapter;
	
	/**
	 * The list is kept by reference, and instantiateItem reads it for every new page.
	 */
	List<AdInfo> ads;
	
	/**设置自动轮播**/
	static boolean isAutoPlay = true;

	public CycleViewPager_MyChanpin(Context context) {
		this(context, null);
	}

	public CycleViewPager_MyChanpin(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CycleViewPager_MyChanpin(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void initUI(Context context){
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		dotLayout = (LinearLayout) findViewById(R.id.slideshowview_dotLayout);
		// 动态添加点
		for (int i = 0; i < ads.size(); i++) {
			// Dots are added in list order, so dot i pairs with ads.get(i).
			ImageView dotView = new ImageView(context);
			dotView.setBackgroundResource(R.drawable.point_normal);
			dotView.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtils.dip2px(context, 8.0F), DeviceUtils.dip2px(context, 8.0F));
			dotLayout.addView(dotView, params);
			dotViewsList.add(dotView);
		}

		viewPager = (ViewPager) findViewById(R.id.slideshowview_viewPager);
		viewPager.setFocusable(true);

		adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(new MyPageChangeListener());

		// This opens at the middle position computed in initSlideShowView.
		viewPager.setCurrentItem(currentItem);
	}

	public void initSlideShowView(List<AdInfo> ads) {
		// For null or empty input the method returns early, leaving adapter, viewPager and the
		// executor unset.
		if (ads==null || ads.size()==0)
			return;
		// Example: with 3 ads, 1073741823 % 3 is 0, so the pager opens at 1073741823, which maps
		// to ads.get(0).
		currentItem=Integer.MAX_VALUE/2-Integer.MAX_VALUE/2%ads.size();
		// Must be stored before initUI, since the dot loop and the adapter read ads.
		this.ads = ads;
		dotViewsList = new ArrayList<View>();
		initUI(getContext());

		if (isAutoPlay) {
			startPlay();
		}
	}
	
	public void notifyDataSetChanged(){
		// This needs initSlideShowView to have built the adapter. getItemPosition isn't
		// overridden, so PagerAdapter's default keeps the existing page views and only pages built
		// later show changes to ads.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置点击回调
	 * @param clickCallBack
	 */
	public void setOnBannerClickListener(CycleViewPager_MyChanpin.ClickCallBack clickCallBack) {
		this.clickCallBack = clickCallBack;
	}

	
	/**延迟切换时间 */
	private static final int TIME_INTERVAL = 5000;// 切换间隔时间
	
	private void startPlay() {
		// Each call replaces the executor, shutting down the one before. The first slide comes
		// after 5 s, then every 5 s.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), TIME_INTERVAL, TIME_INTERVAL, TimeUnit.MILLISECONDS);
	}
	
	public void stopPlay() {
		// This needs startPlay to have run first. shutdown stops the periodic task from running
		// again and lets its thread end.
		scheduledExecutorService.shutdown();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// back on screen after playing: play again
		if (scheduledExecutorService != null && scheduledExecutorService.isShutdown()) {
			startPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// off screen, as when its page closes: the executor's thread ends
		if (scheduledExecutorService != null) {
			stopPlay();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * The no-argument constructor binds the handler to the thread that constructs the view.
	 */
	Handler handler = new CycleViewPager_MyChanpin.PlayHandler();
	
	private class PlayHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The task has already incremented currentItem; while a drag pauses play the move is
			// skipped, and onPageSelected later resets the counter to the page shown.
			if (isAutoPlay)
				viewPager.setCurrentItem(currentItem);
		}
	}
	
	private class SlideShowTask implements Runnable {

		@Override
		public void run() {
			// This runs on the executor's thread and changes only the counter; the view change
			// goes through the handler, since views belong to the UI thread.
			synchronized (viewPager) {
				// A single ad never slides.
				if(ads==null || ads.size()>1){
					currentItem++;
					handler.obtainMessage().sendToTarget();	
				}
			}
		}
	}

	/**
	 * 轮播图片的监听器
	 */
	View.OnClickListener itemListener = new ItemClickListener();

	/**
	 * 图片轮播视图的监听器
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				// A drag pauses play for every instance through the static flag, and the settle
				// after release resumes it.
				isAutoPlay = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				isAutoPlay = true;
				break;
			case ViewPager.SCROLL_STATE_IDLE:
				// 当视图在第一个或最后一个页面时，切换到对应的最后一个或第一个页面
				if (viewPager.getCurrentItem() == viewPager.getAdapter()
						.getCount() - 1 && !isAutoPlay) {
					viewPager.setCurrentItem(0);
				} else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
				break;
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int pos) {
			currentItem = pos;
			for (int i = 0; i < dotViewsList.size(); i++) {
				// 选中的页面改变小圆点为选中状态，反之为未选中
				if (i == pos % dotViewsList.size()) {
					dotViewsList.get(i).setBackgroundResource(R.drawable.point_selected);
				} else {
					dotViewsList.get(i).setBackgroundResource(R.drawable.point_normal);
				}
			}
		}
	}

	/**
	 * 点击回调接口
	 */
	public interface ClickCallBack {
		public void onCallBack(int position);
	}

	/**
	 * 适配器：图片加载
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the view returned by instantiateItem, so it is removed directly.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// ads must not be empty; with 3 ads, position 1073741824 maps to ads.get(1).
			AdInfo info = ads.get(position % ads.size());
			// 图片轮播对象
			View view = LayoutInflater.from(getContext()).inflate(R.layout.view_cycleviewpager_item, null);
			ImageView image = (ImageView) view.findViewById(R.id.citem_img);

			TextView coins_txt = (TextView) view.findViewById(R.id.citem_award_coin);
			ImageView coins_icon = (ImageView) view.findViewById(R.id.citem_award_coin_icon);

			TextView exp_txt = (TextView) view.findViewById(R.id.citem_award_exp);
			ImageView exp_icon = (ImageView) view.findViewById(R.id.citem_award_exp_icon);

			View award_layout = view.findViewById(R.id.citem_award_layout);

			ImageLoader.getInstance().displayImage(image, R.drawable.default_banner_big, info.Scroll);
			// With the constant first, a null AdType simply hides the award row.
			if(AdInfo.AD_CPC.equals(info.AdType) && info.isShowAward()==1 && (info.ClickCoins!=0 || info.ClickExperience!=0)){
				award_layout.setVisibility(View.VISIBLE);
				if(info.ClickCoins!=0){
					coins_icon.setVisibility(View.VISIBLE);
					coins_txt.setText(info.ClickCoins+"");
				}else{
					coins_icon.setVisibility(View.GONE);
				}

				if(info.ClickExperience!=0){
					exp_icon.setVisibility(View.VISIBLE);
					exp_txt.setText(info.ClickExperience+"");
				}else{
					exp_icon.setVisibility(View.GONE);
				}
			}else
				award_layout.setVisibility(View.GONE);
			// The tag is the list index, not the pager position, so the click callback receives an
			// index into ads.
			view.setTag(position % ads.size());
			view.setOnClickListener(itemListener);
			container.addView(view);

			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	/**
	 * 广告点击事件
	 */
	private class ItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (clickCallBack != null && v.getTag() != null) {
				// The tag holds the list index, so the callback receives a position inside ads.
				clickCallBack.onCallBack((Integer)v.getTag());
			}
		}
	}
}
