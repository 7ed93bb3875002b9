/*
 * Builds the settings screen and binds each slider, checkbox and button to a value in the shared
 * preferences of the app settings object, writing every change at once with commit. Each control
 * is first set from the stored value and only then gets its listener, so filling the screen does
 * not write anything back. Sliders store an offset value because their progress starts at zero.
 * Some changes also notify a filter or term picker held on the settings object when one is set.
 * Dictionary, language, backup and restore controls are wired only when the settings instance
 * reports enabled, and are hidden otherwise.
 */
package elmelio.dictionary.teacher.pages;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.TextView;

import app.dictionary.DictionaryManager;
import app.dictionary.Settings;
import app.core.dictionary.reset.ResetButtonListener;
import app.util.SettingsCallback;

import elmelio.dicteacher.R;

public class SettingsActivity extends Activity {

	public SeekBar difficultySlider = null;
	public SeekBar fontSizeSlider = null;
	
	/**
	 * Static, so it is shared by every instance of this screen; it is set from outside, called
	 * only after a successful restore, and skipped while null.
	 */
	public static SettingsCallback restoreListener;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Must come before super.onCreate and setContentView, since Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);
		
		Button reset = (Button) findViewById(R.id.reset_button);
		reset.setOnClickListener(new ResetButtonListener(this));
		
		difficultySlider = (SeekBar) findViewById(R.id.slider_difficulty);
		// The slider's progress is the stored frequency minus 500, so a stored 650 shows as
		// progress 150.
		difficultySlider.setProgress(MainActivity.getSettings().getFrequency() - 500);
		
		difficultySlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Settings set = MainActivity.getSettings();
				// Writes progress plus 500, the inverse of the offset above; this fires on every
				// step of a drag, so each step is a separate synchronous commit.
				set.preferences.edit().putInt("FrequencyKey", progress + 500).commit();
				if (set.activeFilter != null) {
					Log.i("ha", "frequency changed");
					// Lets the active filter re-evaluate with the new frequency; this is skipped
					// when no filter has registered on the settings.
					set.activeFilter.onChanged();
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		
		SeekBar activeWordsSlider = (SeekBar) findViewById(R.id.slider_active_words);
		// Progress runs from 0 to 950 and maps to 50 to 1000 active terms by adding 50, so a
		// stored 300 shows as progress 250.
		activeWordsSlider.setMax(1000 - 50);
		activeWordsSlider.setProgress(DictionaryManager.settings.getActiveTerms() - 50);
		TextView actualActiveWords = (TextView) findViewById(R.id.actualActiveWords);
		TextView minActiveWords = (TextView) findViewById(R.id.minActiveWords);
		TextView maxActiveWords = (TextView) findViewById(R.id.maxActiveWords);
		actualActiveWords.setText(Integer.toString(activeWordsSlider.getProgress() + 50));
		minActiveWords.setText(Integer.toString(50));
		maxActiveWords.setText(Integer.toString(1000));
		
		activeWordsSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				TextView actualWords = (TextView) findViewById(R.id.actualActiveWords);
                // Shifts the progress back to a term count so the label and the stored
                // ActiveTermsKey value match, e.g. progress 0 stores 50.
                progress += 50;
                actualWords.setText(Integer.toString(progress));
				Settings set = MainActivity.getSettings();
				set.preferences.edit().putInt("ActiveTermsKey", progress).commit();
				if (set.expiredFilter != null)
					set.expiredFilter.onChanged();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		Settings settings = DictionaryManager.settings;
		final int minFontSize = settings.minFontSize;
		final int maxFontSize = settings.maxFontSize;
		TextView minFont = (TextView) findViewById(R.id.minFontSize);
		TextView maxFont = (TextView) findViewById(R.id.maxFontSize);	
		minFont.setText("" + minFontSize);
		maxFont.setText("" + maxFontSize);
		fontSizeSlider = (SeekBar) findViewById(R.id.slider_font_size);
		// Progress spans 0 to (max - min); with a min of 10 and no stored FontSize, the default 14
		// gives progress 4.
		fontSizeSlider.setMax(maxFontSize - minFontSize);
		fontSizeSlider.setProgress(DictionaryManager.settings.preferences.getInt("FontSize", 14) - minFontSize);
		
		fontSizeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Settings set = MainActivity.getSettings();
				set.preferences.edit().putInt("FontSize", progress + minFontSize).commit();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	
		CheckBox sounds = (CheckBox) findViewById(R.id.settingsSounds);		
		sounds.setChecked(DictionaryManager.settings.preferences.getBoolean("SoundsKey", true));
		sounds.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {				
				MainActivity.getSettings().preferences.edit().putBoolean("SoundsKey", isChecked).commit();
			}
		});
		
		CheckBox lastDaysTermsFirst = (CheckBox) findViewById(R.id.terms_priority);
		lastDaysTermsFirst.setChecked(DictionaryManager.settings.preferences.getBoolean("ShowTermsOfLastDaysKey", false));
		lastDaysTermsFirst.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {				
				Settings set = MainActivity.getSettings();
				set.preferences.edit().putBoolean("ShowTermsOfLastDaysKey", isChecked).commit();
				// Calls the term picker, if one is registered, so it can react to the new ordering
				// flag that was just committed.
				if (set.termPicker != null)
					set.termPicker.onCallback();
			}
		});
		
		CheckBox archive = (CheckBox) findViewById(R.id.terms_archive_priority);
		archive.setChecked(DictionaryManager.settings.preferences.getBoolean("ArchivePriorityKey", false));
		archive.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {				
				MainActivity.getSettings().preferences.edit().putBoolean("ArchivePriorityKey", isChecked).commit();
			}
		});
		
		Button updateDictionary = (Button) findViewById(R.id.settings_update_dictionary);
		updateDictionary.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Reloads the terms from the user's own source or from the standard one, depending
				// on the stored choice, then closes the screen.
				if (MainActivity.getSettings().isUseMyDictionary())
					DictionaryManager.terms.loadMyFactory();
				else
					DictionaryManager.terms.loadNewFactory();
				finish();
			}			
		});

		// These controls exist in the layout in both branches; they are wired when the settings
		// are enabled and hidden otherwise.
		if (Settings.getInstance().isEnabled()) {
			CheckBox use_my_dictionary = (CheckBox) findViewById(R.id.settingsMyDictionary);
			use_my_dictionary.setChecked(DictionaryManager.settings.isUseMyDictionary());
			use_my_dictionary.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					MainActivity.getSettings().preferences.edit().putBoolean("UseMyDictionaryKey", isChecked).commit();
				}
			});
			
			CheckBox english_first = (CheckBox) findViewById(R.id.settingsEnglishFirst);
			english_first.setChecked(DictionaryManager.settings.preferences.getBoolean("EnglishFirstKey", true));
			english_first.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					MainActivity.getSettings().preferences.edit().putBoolean("EnglishFirstKey", isChecked).commit();
				}
			});

			Button backup = (Button) findViewById(R.id.settings_backup);
			backup.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DictionaryManager.saveAll();
					finish();
				}
			});

			Button restore = (Button) findViewById(R.id.settings_restore);
			// Restore is hidden when no backup exists, but it still gets its listener.
			if (!DictionaryManager.terms.backupExists())
				restore.setVisibility(View.GONE);
			restore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a successful load marks the manager initialized and notifies the
					// listener; the screen closes either way.
					if (DictionaryManager.loadIfEnabled()) {
						DictionaryManager.initialized = true;						
						if (restoreListener != null)
							restoreListener.onRestore(v);
					}
					finish();
				}
			});
		}
		else {
			View use_my_dictionary = findViewById(R.id.settingsMyDictionary);
			use_my_dictionary.setVisibility(View.GONE);
			
			View english_first = findViewById(R.id.settingsEnglishFirst);
			english_first.setVisibility(View.GONE);
			
			View backup = findViewById(R.id.settings_backup);
			backup.setVisibility(View.GONE);
			
			View restore = findViewById(R.id.settings_restore);
			restore.setVisibility(View.GONE);
		}

		CheckBox useTimer = (CheckBox) findViewById(R.id.settingsUseTimer);
		useTimer.setChecked(DictionaryManager.settings.preferences.getBoolean("UseTimerKey", true));
		useTimer.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MainActivity.getSettings().preferences.edit().putBoolean("UseTimerKey", isChecked).commit();
			}
		});
	}
}
