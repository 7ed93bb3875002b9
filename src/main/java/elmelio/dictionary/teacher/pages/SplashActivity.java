/*
 * Shows the splash layout full screen, creates the shared Settings instance, and after a 300 ms
 * delay stores the chosen language and opens the main screen. The delayed start runs on a handler
 * that onDestroy clears.
 */
package elmelio.dictionary.teacher.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import app.common.BaseSettings;
import app.dictionary.Settings;
import app.dictionary.ui.ImmersiveMode;

import elmelio.dicteacher.R;

public class SplashActivity extends Activity {

	// kept so that a screen that goes away before the delay takes its start with it
	private Handler myHandler;
    
    /**
     * Keeps the system language when it is ru, lt or pl and stores lt for any other, so a device
     * set to en stores lt. It then starts MainActivity and finishes, so back does not return here.
     */
    public final void saveLanguageAndStart() {
    	BaseSettings settings = Settings.getInstance();
        String systemLanguage = getBaseContext().getResources().getConfiguration().locale.getLanguage().toLowerCase();
    	
        settings.preferences.getString("ChoosenLanguageKey", "");
        
        if (!systemLanguage.equals("ru") && !systemLanguage.equals("lt") && !systemLanguage.equals("pl"))
        	settings.preferences.edit().putString("ChoosenLanguageKey", "lt").commit();
        else
        	settings.preferences.edit().putString("ChoosenLanguageKey", systemLanguage).commit();
        
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(	   
				WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		ImmersiveMode.apply(getWindow());
		super.onCreate(savedInstanceState); 

		setContentView(R.layout.splash);
		
		// Created before the delay is posted, so saveLanguageAndStart can reach it through
		// Settings.getInstance.
		BaseSettings.instance = new Settings(this);

		myHandler = new Handler();
		myHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
                onSplashDelayElapsed();
			}
		}, 300);
	}

	@Override
	public void onDestroy() {
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void onSplashDelayElapsed()
	{
		saveLanguageAndStart();		
	}
}
