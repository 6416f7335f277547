/*
 * Runs the help pages and the first-launch introduction. A ViewFlipper shows three help images
 * plus an inflated final page, horizontal flings move between them, and an indicator row
 * highlights the current page. Started with TYPE set to TYPE_HELP, it always shows the pages. Any
 * other launch is a first-launch check: the pages appear once, recorded in the FIRSTUSE
 * preferences, and later launches go straight through finishOnboarding to MainActivity.
 * currentPage must stay in step with the flipper, since both the fling bounds and the indicator
 * depend on it.
 */
package com.midenia.milktea_android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.umeng.analytics.MobclickAgent;

public class HelpActivity extends Activity implements GestureDetector.OnGestureListener {
	private ViewFlipper flipper;
	private ViewGroup indicator;
	private Button nextButton;
	private String launchType;
	/**
	 * Index of the shown flipper child, changed only by onFling; it ranges from 0 to the child
	 * count minus one.
	 */
	private int currentPage = 0;
	private int[] pageImages = {
		R.drawable.help_image_01, 
		R.drawable.help_image_02, 
		R.drawable.help_image_03
	};
	private GestureDetectorCompat gestureDetector;

	/**
	 * Each image page is a plain ImageView holding the decoded drawable resource.
	 */
	private View createPageView(int imageId) {

		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), imageId));
		return imageView;
	}

	/**
	 * On a first launch MainActivity is started before finishing; from help the activity only
	 * finishes. Both paths set RESULT_OK for any caller waiting on a result.
	 */
	final void finishOnboarding(){
		if("TYPE_FIRST".equals(launchType)) {
			Intent myIntent = new Intent();
			myIntent.setClass(this, MainActivity.class);
			startActivity(myIntent);
			setResult(Activity.RESULT_OK);
			this.finish();
		} else {
			setResult(Activity.RESULT_OK);
			this.finish();
		}
	}

	/**
	 * Assumes the indicator has an ImageView child for every page index reached, including the
	 * final inflated page.
	 */
	private void updateIndicator(int oldIndex, int newIndex){
		ImageView oldIcon = (ImageView)indicator.getChildAt(oldIndex);
		oldIcon.setImageResource(R.drawable.help_indicator);

		ImageView newIcon = (ImageView)indicator.getChildAt(newIndex);
		newIcon.setImageResource(R.drawable.help_indicator_focus);

	}

	private void setupViews() {
		flipper = (ViewFlipper)findViewById(R.id.flipper);
		gestureDetector = new GestureDetectorCompat(this, this);
		int count = pageImages.length;

		for(int i = 0; i < count; ++i){
			View pageView = createPageView(pageImages[i]);
			flipper.addView(pageView);
		}

		LayoutInflater inflater = getLayoutInflater();
		// The final page is added after the image pages, so the flipper holds pageImages.length +
		// 1 children, four here.
		View lastPage = inflater.inflate(R.layout.viewflipper_page, null);
		flipper.addView(lastPage);

		indicator =  (ViewGroup)findViewById(R.id.indicator);
		nextButton = (Button)findViewById(R.id.next_button);
		nextButton.setOnClickListener(new HelpClickListener(this));
	}

	/**
	 * FirstUse defaults to true, so the pages show on the very first launch; the flag is committed
	 * as false before the views are built, so every later launch goes to finishOnboarding.
	 */
	private void checkFirstUse() {
		SharedPreferences sp = getSharedPreferences("FIRSTUSE", Context.MODE_PRIVATE);

		if(sp.getBoolean("FirstUse",true)) {

			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("FirstUse", false);
			editor.commit();
			setupViews();

		}else{
			finishOnboarding();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_help);

		// A missing extra gives null and is treated as a first launch; this local shadows the
		// field, which is set explicitly below.
		String launchType = getIntent().getStringExtra("TYPE");

		if("TYPE_HELP".equals(launchType)){
			this.launchType = "TYPE_HELP";
            setupViews();

		} else {
			this.launchType = "TYPE_FIRST";
			checkFirstUse();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A leftward drag of more than 20 pixels with any horizontal velocity advances unless on
		// the last child, and a rightward one goes back unless on page 0; dragging from x=300 to
		// x=100 on page 1 shows page 2.
		if((e1.getX() - e2.getX()) > 20 && Math.abs(velocityX) > 0) {

			int childCount = flipper.getChildCount();
			if(currentPage != childCount-1) {

				flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
				flipper.showNext();
				int oldPage = currentPage;
				currentPage++;
				updateIndicator(oldPage, currentPage);

			}

		} else if ((e2.getX() - e1.getX()) > 20 && Math.abs(velocityX) > 0) {

			if(currentPage != 0){
				int oldPage = currentPage;
				currentPage--;
				updateIndicator(oldPage, currentPage);

				flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
				flipper.showPrevious();

			}

		}
		// Returns false even when a page turned.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent event){
		// Every touch goes to the gesture detector first so flings reach onFling, and the default
		// handling still runs afterwards.
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
