/*
 * Runs a looping banner of the ads in UserManager's awardAdList, with one indicator dot per ad.
 * initSlideShowView records the ad count and starts currentItem in the middle of an adapter of
 * Integer.MAX_VALUE pages, at a multiple of the count. It then builds the layout, dots and
 * adapter, and starts a Handler loop that advances currentItem every 3 s. The page listener keeps
 * currentItem and the marked dot in step with what is shown, and pauses play through the static
 * isAutoPlay flag while the user drags. refresh either rebinds the pages or rebuilds everything. A
 * click passes the page's pager position to the callback.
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
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.bean.AdInfo;
import com.galmevik.pbank.util.DeviceUtils;
import com.galmevik.pbank.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 可循环播放的多个图片轮播控件
 */
public class CycleViewPager extends FrameLayout {

	 ViewPager viewPager;

	 List<View> dotViewsList;

	 /**
	  * This is a pager position, not a list index: the handler adds one to it and onPageSelected
	  * overwrites it, so it runs far past the ad count.
	  */
	 int currentItem  = 0; //当前页面
	
	 CycleViewPager.ClickCallBack clickCallBack; // 点击回调
	
	private LinearLayout dotLayout; // 点容器
	
	/**
	 * The ad count at the last build; refresh compares it with the list to choose between
	 * rebinding and rebuilding.
	 */
	private int mSize;

	public CycleViewPager(Context context) {
		this(context, null);
	}

	public CycleViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CycleViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void initUI(Context context){
		// The layout is inflated straight into this frame, and the id lookups below depend on it.
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		dotLayout = (LinearLayout) findViewById(R.id.slideshowview_dotLayout);

		// 动态添加点
		for (int i = 0; i < mSize; i++) {
			// Dot i pairs with ad i only because initSlideShowView hands a fresh, empty
			// dotViewsList to each build.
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

		// This opens at the middle position, leaving about a billion pages to swipe in either
		// direction.
		viewPager.setCurrentItem(currentItem);
	}

	public void initSlideShowView() {
		// With no ads nothing is built, so adapter stays null and no play loop starts.
		if (UserManager.getInstance().awardAdList.size() == 0)
			return;
		mSize=UserManager.getInstance().awardAdList.size();
		// Example: with 4 ads, 1073741823 % 4 is 3, so currentItem becomes 1073741820, which maps
		// to ad 0.
		currentItem=Integer.MAX_VALUE/2-Integer.MAX_VALUE/2%mSize;
		dotViewsList = new ArrayList<View>();
		initUI(getContext());

		// isAutoPlay is static, so one drag pauses every CycleViewPager.
		if (isAutoPlay) {
			startPlay();
		}
	}
	
	public void refresh(){
		if (UserManager.getInstance().awardAdList.size() == 0)
			return;
		// Without an adapter the view was never built, so this does a full init, as it does when
		// the number of ads, and so of dots, has changed; otherwise only the pages are rebound.
		if(adapter!=null && mSize == UserManager.getInstance().awardAdList.size())
			adapter.notifyDataSetChanged();
		else {
			// This clears the old layout and dots so that initSlideShowView inflates afresh;
			// because of startPlay's hasMessages check, a tick that is still pending doesn't start
			// a second loop.
			removeAllViews();
			initSlideShowView();
		}
	}

	/**
	 * 设置点击回调
	 * @param clickCallBack
	 */
	public void setOnBannerClickListener(CycleViewPager.ClickCallBack clickCallBack) {
		this.clickCallBack = clickCallBack;
	}

	/** 每隔固定时间切换广告栏图片 */
	static int Play_code = 100;

	/**设置自动轮播**/
	static boolean isAutoPlay = true;
	
	/**延迟切换时间 */
	private static final int TIME_Delayed = 3000;

	CycleViewPager.MyPagerAdapter adapter;

	/**
	 * The no-argument constructor binds the handler to the thread that constructs the view.
	 */
	Handler handler = new CycleViewPager.AutoPlayHandler();

	/**
	 * 轮播图片的监听器
	 */
	View.OnClickListener itemListener = new CycleViewPager.ItemClickListener();

	/**
	 * 图片轮播视图的监听器
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * A drag pauses play and the settle after release resumes it, so the idle branch acts only
		 * when a drag ends with no settle.
		 */
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				isAutoPlay = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				isAutoPlay = true;
				break;
			case ViewPager.SCROLL_STATE_IDLE:
				// 当视图在第一个或最后一个页面时，切换到对应的最后一个或第一个页面
				if (viewPager.getCurrentItem() == viewPager.getAdapter()
						.getCount() - 1 && !isAutoPlay) {
					// Both ends lie about a billion pages from the start, so these jumps are
					// seldom reached.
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
			// Syncing the counter here means auto-play carries on from a page the user swiped to.
			currentItem = pos;
			for (int i = 0; i < dotViewsList.size(); i++) {
				// 选中的页面改变小圆点为选中状态，反之为未选中
				if (i == pos % dotViewsList.size()) {
					// Example: with 4 dots, page 1073741821 gives 1, so the second dot is marked.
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
			// The page is found by the Integer tag set in instantiateItem; tags are compared with
			// equals, so a boxed position matches.
			container.removeView(container.findViewWithTag(position));
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public int getItemPosition(Object object) {
			// rebound on notifyDataSetChanged, so that each page shows the ad now at its place
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The shared list is read live, so a rebind shows whichever ad now sits at that slot;
			// the list must not be empty.
			AdInfo info = UserManager.getInstance().awardAdList.get(position % UserManager.getInstance().awardAdList.size());
			// 图片轮播对象
			View view = LayoutInflater.from(getContext()).inflate(R.layout.view_cycleviewpager_item, null);
			ImageView image = (ImageView) view.findViewById(R.id.citem_img);

			TextView coins_txt = (TextView) view.findViewById(R.id.citem_award_coin);
			ImageView coins_icon = (ImageView) view.findViewById(R.id.citem_award_coin_icon);

			TextView exp_txt = (TextView) view.findViewById(R.id.citem_award_exp);
			ImageView exp_icon = (ImageView) view.findViewById(R.id.citem_award_exp_icon);

			View award_layout = view.findViewById(R.id.citem_award_layout);
			ImageLoader.getInstance().displayImage(image, R.drawable.default_banner_big, info.Scroll);
			// The award row shows only for CPC ads with isShowAward() equal to 1 and a nonzero
			// coin or experience amount; each icon hides when its own amount is zero.
			if(info.AdType.equals(AdInfo.AD_CPC) && info.isShowAward()==1 && (info.ClickCoins!=0 || info.ClickExperience!=0)){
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

			// The tag is the raw pager position, so the callback gets values such as 1073741821
			// rather than a list index.
			view.setTag(position);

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
	 * 图片轮播任务
	 */
	private class AutoPlayHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message is re-posted before anything else, so ticks continue every 3 s even
			// while a drag pauses play; only stopPlay's removeMessages ends the loop.
			handler.sendEmptyMessageDelayed(Play_code, TIME_Delayed);
			// getCount always returns Integer.MAX_VALUE, so once the adapter exists this test
			// reduces to isAutoPlay.
			if (isAutoPlay && (adapter == null || adapter.getCount() > 1)) {
				currentItem++;
				viewPager.setCurrentItem(currentItem);
			}
		}
	}
	
	public void startPlay() {
		// Keeping at most one pending tick means repeated calls, as from refresh, don't speed up
		// the slides.
		if (!handler.hasMessages(Play_code))
			handler.sendEmptyMessageDelayed(Play_code, TIME_Delayed);
	}

	public void stopPlay() {
		handler.removeMessages(CycleViewPager.Play_code);
	}
	
	/**
	 * 广告点击事件
	 */
	private class ItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (clickCallBack != null && v.getTag() != null) {
				clickCallBack.onCallBack((Integer)v.getTag());
			}
		}
	}
	
}
