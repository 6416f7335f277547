/*
 * Hosts a single InformationFragment in a FrameLayout built in code. The fragment receives the
 * informationCode and TYPE_KEY extras from the launching intent as its arguments, and pause and
 * resume are reported to Umeng analytics to time the session.
 */
package com.midenia.milktea_android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import com.umeng.analytics.MobclickAgent;

public class InformationActivity extends FragmentActivity {
	
	/**
	 * Click handler named from the layout; it acts like the system back key.
	 */
	public void onClickBackBtn(View view){
		this.onBackPressed();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout fl = new FrameLayout(this);
        // The id lets the fragment transaction below place the fragment in this view.
        fl.setId(R.id.container);
        TableLayout.LayoutParams flp = new TableLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        fl.setLayoutParams(flp);
        this.setContentView(fl);
        
        //设置参数
        String informationCode = this.getIntent().getExtras().getString("informationCode");
        
		InformationFragment pf = new InformationFragment();
		// The arguments, TYPE_KEY included, are attached only when a code was passed.
		if (informationCode != null) {
			Bundle args = new Bundle();
			args.putString("informationCode", informationCode);
			args.putString("TYPE_KEY", this.getIntent().getStringExtra("TYPE_KEY"));
			pf.setArguments(args);
		}
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.container, pf);
		ft.commit();
    }
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);               //统计时长	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);                                //统计时长  
	}
}
