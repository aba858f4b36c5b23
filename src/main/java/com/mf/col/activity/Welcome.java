/*
 * Runs a three-page introduction in a ViewPager. Each page is built from three string resources
 * and a background image. Tapping the third page or the login button records FIRSTLOGIN as false
 * in preferences. It then opens MainWebViewActivity with "firstTimeStartApp" set to true and
 * finishes this screen. initView must run before initData and initListener, because both use the
 * views it looks up.
 */
package com.mf.col.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mf.col.R;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.PreferenceUtils;

import java.util.ArrayList;

/** 欢迎界面 */
public class Welcome extends Activity {

	private ViewPager login_vp;
	/**
	 * Page views are created once in initData and reused by the adapter. The index in this list
	 * equals the pager position.
	 */
	private ArrayList<View> ivs;
	private Button main_login_btn;
	private ImageView mPage0;
	private ImageView mPage1;
	private ImageView mPage2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		initView();
		initData();
		initListener();
	}

	/**
	 * Marks the indicator for the selected page as current and the other two as not current. The
	 * login button becomes visible only on the last page (index 2), and the cases cover exactly
	 * positions 0 to 2 of the three pages.
	 */
	private void initListener() {
		login_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				switch (i) {
					case 0:
						mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page_nowx));
						mPage1.setImageDrawable(getResources().getDrawable(R.drawable.pagex));
						mPage2.setImageDrawable(getResources().getDrawable(R.drawable.pagex));
						main_login_btn.setVisibility(View.GONE);
						break;
					case 1:
						mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page_nowx));
						mPage0.setImageDrawable(getResources().getDrawable(R.drawable.pagex));
						mPage2.setImageDrawable(getResources().getDrawable(R.drawable.pagex));
						main_login_btn.setVisibility(View.GONE);
						break;
					case 2:
						mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page_nowx));
						mPage1.setImageDrawable(getResources().getDrawable(R.drawable.pagex));
						mPage0.setImageDrawable(getResources().getDrawable(R.drawable.pagex));
						main_login_btn.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Inflates with a null parent because the adapter attaches the view to the pager later, in
	 * instantiateItem.
	 */
	private View createItemView(int line1StringId, int line2StringId, int line3StringId, int imageResId) {
		View view = this.getLayoutInflater().inflate(R.layout.welcome_item_layout, null);
		TextView line1 = view.findViewById(R.id.line_1_text);
		line1.setText(line1StringId);
		TextView line2 = view.findViewById(R.id.line_2_text);
		line2.setText(line2StringId);
		TextView line3 = view.findViewById(R.id.line_3_text);
		line3.setText(line3StringId);
		ImageView back = view.findViewById(R.id.back_image);
		back.setImageResource(imageResId);
		return view;
	}

	private void initData() {
		// One handler is shared by the last page and the login button. finish() removes this
		// screen, so pressing back from the main activity does not return to the introduction.
		View.OnClickListener l = view -> {

			PreferenceUtils.setPrefBoolean(Welcome.this, ConfigUtil.FIRSTLOGIN, false);
			Intent intent = new Intent();
			intent.setClass(Welcome.this, MainWebViewActivity.class);
			intent.putExtra("firstTimeStartApp", true);
			Welcome.this.startActivity(intent);
			Welcome.this.finish();
		};

		ivs = new ArrayList<>();
		ivs.add(createItemView(R.string.welcome_page1_line1, R.string.welcome_page1_line2,
				R.string.welcome_page1_line3, R.mipmap.ydy1));
		ivs.add(createItemView(R.string.welcome_page2_line1, R.string.welcome_page2_line2,
				R.string.welcome_page2_line3, R.mipmap.ydy2));
		ivs.add(createItemView(R.string.welcome_page3_line1, R.string.welcome_page3_line2,
				R.string.welcome_page3_line3, R.mipmap.ydy3));
		// Only the third page is clickable, so a tap anywhere on it acts like the login button.
		ivs.get(2).setOnClickListener(l);

		main_login_btn.setOnClickListener(l);

		// Each page's key object is its own view. instantiateItem adds the prebuilt view and
		// returns it, and isViewFromObject just compares identity. destroyItem only detaches the
		// view, so the same instance is reattached when the page comes back.
		PagerAdapter pagerAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return ivs.size();
			}

			@Override
			public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
				((ViewPager) container).removeView(ivs.get(position));
			}

			@NonNull
			@Override
			public Object instantiateItem(@NonNull View container, int position) {
				((ViewPager) container).addView(ivs.get(position));
				return ivs.get(position);
			}

			@Override
			public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
				return arg0 == arg1;
			}
		};
		login_vp.setAdapter(pagerAdapter);
	}

	private void initView() {
		mPage0 = findViewById(R.id.page0);
		mPage1 = findViewById(R.id.page1);
		mPage2 = findViewById(R.id.page2);
		// All three indicator images start hidden.
		mPage0.setVisibility(View.GONE);
		mPage1.setVisibility(View.GONE);
		mPage2.setVisibility(View.GONE);
		login_vp = findViewById(R.id.login_vp);
		main_login_btn = findViewById(R.id.main_login_btn);
	}

	public void welcome_login(View view) {
	}
}
