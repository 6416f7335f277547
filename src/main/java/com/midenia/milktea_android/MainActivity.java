/*
 * Start screen whose buttons open MainTabHost with a byte tabIndex, the help screen or the
 * quick-code dialog. After opening a tab or the dialog, the drawing board is cleared. Umeng error
 * reporting and an update check start in onCreate, and session time is reported on pause and
 * resume.
 */
package com.midenia.milktea_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // Kept for refreshDrawing, which checks it for null before clearing.
        drawingBoard = (DrawingBoard)findViewById(R.id.drawingBoard);

        MobclickAgent.onError(this);  
        UmengUpdateAgent.update(this);  
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu is empty.
        return true;
    }
    
    private void refreshDrawing() {
        if (drawingBoard != null) {
        	drawingBoard.clear();
		}
    }
    
    private DrawingBoard drawingBoard ;
    
    public void onClickMyCoursesBtn(View view){
        	Intent intent = new Intent();
            intent.setClass(this, MainTabHost.class);
            // The courses button sends tabIndex 1 as a byte, and the scan button sends 0.
            intent.putExtra("tabIndex", (byte) 1);
            this.startActivity(intent);
            this.refreshDrawing();    	
    }
    
    public void onClickHelpBtn(View view){
        	Intent intent = new Intent();
            intent.setClass(this, HelpActivity.class);
            // The TYPE extra tells HelpActivity which content to show.
            intent.putExtra("TYPE", "TYPE_HELP");
            this.startActivity(intent);
    }
    
    public void onClickScanBtn(View view){
        	// Without a camera the button does nothing.
        	if(MainApplication.getInstance().hasCamera()){
        		Intent intent = new Intent();
                intent.setClass(this, MainTabHost.class);
                intent.putExtra("tabIndex", (byte) 0);
                this.startActivity(intent);
                this.refreshDrawing();
        	}        	
    }
    
    public void onClickQuickCodeBtn(View view){
        
    	new QuickCodeDialog(this).show();
        this.refreshDrawing();
    }
    
    @Override
    public void onPause()
	{
    	super.onPause();
    	MobclickAgent.onPause(this);
	}
    
    @Override
	public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
