/*
 * Launcher splash that shows the welcome layout full-screen for about 1.5 seconds, then opens
 * MainActivity and closes itself. A background thread sleeps, then posts a message to a Handler
 * created on the main thread, and that Handler runs startApp there. Back is redirected to the home
 * screen. A Flurry analytics session runs from onStart to onStop.
 */
package com.talmelin.giftext;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.talmelin.giftext.view.MainActivity;

public class SplashScreen extends Activity {
	
	protected String data;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//quitar title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, as Android requires for window
        // features.
        setContentView(R.layout.welcome);
        FlurryAgent.logEvent("App Launched");
        
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
			try {
			    // Thread Class
			    Thread splash = new Thread() {
			        @Override
			        public void run() {
			        	try {
			        		sleep(1500); //Delay of 1.5 seconds.
			        	} catch (Exception e) {
						} finally {
							try {
								// Sent in finally so the app still moves on if the sleep is
								// interrupted.
								handlerProgram.sendEmptyMessage(0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
			        }
			    };
			    splash.start();
			} catch (Exception e) {}
	}
		

	/**
	 * Created as a field while the activity is constructed on the main thread, so it binds to the
	 * main looper and handleMessage runs on the UI thread.
	 */
	protected Handler handlerProgram = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				startApp();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	protected void startApp(){
		// finish only schedules teardown, so the startActivity call after it still runs and
		// launches MainActivity.
		finish();
		Intent first = new Intent(this, MainActivity.class);
		startActivity(first);
	}
	
    @Override
    public void onDestroy(){
       super.onDestroy();
       finish();
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
	    switch (keyCode) {                 
        // Back opens the home screen instead of finishing, so the splash and its pending timer
        // keep running.
        case KeyEvent.KEYCODE_BACK:
	    	ActivityUtilityClass uc = new ActivityUtilityClass();
        	startActivity(uc.getHomeScreenIntent());
            return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
    
    @Override
	public void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so the session spans only the visible period.
		FlurryAgent.onStartSession(this, Common.idFlurry);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
