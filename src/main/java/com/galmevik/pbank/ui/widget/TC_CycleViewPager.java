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

import com.galmevik.pbank.R;
import com.galmevik.pbank.ui.userUI.BannerItem;
import com.galmevik.pbank.util.DeviceUtils;
import com.galmevik.pbank.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易中心的循环轮播图（BannerItem.scroll为图片地址）
 */
public class TC_CycleViewPager extends FrameLayout {

	ViewPager viewPager;

	List<View> dotViewsList = new ArrayList<View>();

	int currentItem = 0; //当前页面

	TC_CycleViewPager.ClickCallBack clickCallBack; // 点击回调

	private LinearLayout dotLayout; // 点容器

	List<BannerItem> banners;

	MyPagerAdapter adapter;

	/**设置自动轮播**/
	boolean isAutoPlay = true;

	/** 每隔固定时间切换广告栏图片 */
	static final int Play_code = 100;

	/**延迟切换时间 */
	private static final int TIME_Delayed = 3000;

	Handler handler = new AutoPlayHandler();

	/**
	 * 轮播图片的监听器
	 */
	View.OnClickListener itemListener = new ItemClickListener();

	public TC_CycleViewPager(Context context) {
		this(context, null);
	}

	public TC_CycleViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TC_CycleViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shows these banners (call again with a new list to replace them) and starts the 3 s auto-play; an empty or null list is ignored.
	 */
	public void initSlideShowView(List<BannerItem> banners) {
		if (banners == null || banners.size() == 0)
			return;
		this.banners = banners;
		// Starts near the middle of the page range, on a multiple of the list size, so item 0
		// shows first and the user can swipe both ways.
		currentItem = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % banners.size();
		if (viewPager == null) {
			LayoutInflater.from(getContext()).inflate(R.layout.layout_slideshow, this, true);
			dotLayout = (LinearLayout) findViewById(R.id.slideshowview_dotLayout);
			viewPager = (ViewPager) findViewById(R.id.slideshowview_viewPager);
			viewPager.setFocusable(true);
			adapter = new MyPagerAdapter();
			viewPager.setAdapter(adapter);
			viewPager.addOnPageChangeListener(new MyPageChangeListener());
		} else {
			adapter.notifyDataSetChanged();
		}

		// 动态添加点
		dotLayout.removeAllViews();
		dotViewsList.clear();
		for (int i = 0; i < banners.size(); i++) {
			ImageView dotView = new ImageView(getContext());
			dotView.setBackgroundResource(R.drawable.point_normal);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtils.dip2px(getContext(), 8.0F), DeviceUtils.dip2px(getContext(), 8.0F));
			dotLayout.addView(dotView, params);
			dotViewsList.add(dotView);
		}
		viewPager.setCurrentItem(currentItem, false);
		selectDot(currentItem);

		startPlay();
	}

	/**
	 * Redraws the pages after the items of the list given to initSlideShowView have changed.
	 */
	public void notifyDataSetChanged() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * 设置点击回调: the callback gets the index of the tapped banner in the list.
	 */
	public void setOnBannerClickListener(TC_CycleViewPager.ClickCallBack clickCallBack) {
		this.clickCallBack = clickCallBack;
	}

	/**
	 * Starts the auto-play (initSlideShowView already does); a second call does not start a second loop.
	 */
	public void startPlay() {
		if (!handler.hasMessages(Play_code))
			handler.sendEmptyMessageDelayed(Play_code, TIME_Delayed);
	}

	/**
	 * Stops the auto-play, e.g. when the page is closed.
	 */
	public void stopPlay() {
		handler.removeMessages(Play_code);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (adapter != null)
			startPlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopPlay();
		super.onDetachedFromWindow();
	}

	void selectDot(int pos) {
		for (int i = 0; i < dotViewsList.size(); i++) {
			// 选中的页面改变小圆点为选中状态，反之为未选中
			if (i == pos % dotViewsList.size()) {
				dotViewsList.get(i).setBackgroundResource(R.drawable.point_selected);
			} else {
				dotViewsList.get(i).setBackgroundResource(R.drawable.point_normal);
			}
		}
	}

	/**
	 * 图片轮播视图的监听器
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				// A drag pauses the auto-play until the page settles.
				isAutoPlay = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
			case ViewPager.SCROLL_STATE_IDLE:
				isAutoPlay = true;
				break;
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int pos) {
			currentItem = pos;
			selectDot(pos);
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
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page is rebuilt after notifyDataSetChanged, so new banners show at once.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			BannerItem item = banners.get(position % banners.size());
			// 图片轮播对象
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(image, R.drawable.default_banner_big, item.scroll);
			// The tag is the list index, which the click callback receives.
			image.setTag(position % banners.size());
			image.setOnClickListener(itemListener);
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return image;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * 图片轮播任务
	 */
	private class AutoPlayHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handler.sendEmptyMessageDelayed(Play_code, TIME_Delayed);
			if (isAutoPlay && banners != null && banners.size() > 1) {
				currentItem++;
				viewPager.setCurrentItem(currentItem);
			}
		}
	}

	/**
	 * 广告点击事件
	 */
	private class ItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (clickCallBack != null && v.getTag() != null) {
				clickCallBack.onCallBack((Integer) v.getTag());
			}
		}
	}
}
