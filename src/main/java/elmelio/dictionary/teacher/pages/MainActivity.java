/*
 * Runs the main flashcard screen. onCreate fills the static DictionaryManager fields, loads the
 * term file into a TermPicker deck and loads stats. It also builds a main and a secondary
 * IntervalTimer whose listeners are given this activity, plus a ten-minute idle timer. A session
 * is the main timer running: the card buttons, box taps and level changes either start one through
 * startSession or act on currentCard and restart the timers. In card mode, refreshView uses
 * pendingShow to alternate between showing a new card's front and revealing its back. Text is
 * spoken through the shared Speaker.instance, which exists only once the TTS data check passes,
 * and onStop writes dirty terms and stats.
 */
package elmelio.dictionary.teacher.pages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.backup.CardBucket;
import app.backup.Term;
import app.backup.TermPicker;
import app.dictionary.Callback;
import app.dictionary.ChangeListener;
import app.dictionary.DictionaryManager;
import app.dictionary.Listener;
import app.dictionary.Marker;
import app.dictionary.Settings;
import app.dictionary.Strings;
import app.dictionary.permission.PermissionState;
import app.dictionary.tts.BackSideTask;
import app.dictionary.tts.FrontSideTask;
import app.dictionary.tts.IdleTimeoutTask;
import app.dictionary.tts.Speaker;
import app.dictionary.tts.TtsInitListener;
import app.dictionary.ui.DismissListener;
import app.dictionary.ui.ImmersiveMode;
import app.dictionary.ui.MenuDialog;
import app.dictionary.ui.MenuListener;
import app.timer.IntervalTimer;
import app.util.SettingsCallback;

import java.io.IOException;
import java.util.Locale;

import elmelio.dicteacher.R;

public class MainActivity extends Activity {

	/** The menu's listener: told the position and text of the item picked. */
	public interface MainMenuListener extends MenuListener {
		void onMenuItemSelected(int index, int textResId);
	}

	/**
	 * Built by loadData or the restore listener; startSession, refreshView and previousCard use it
	 * directly, so it must be set before a session starts.
	 */
	public TermPicker deck = null;

	/**
	 * Whether this timer is running is what the card actions test to decide between starting a
	 * session and acting on the current card.
	 */
	public IntervalTimer mainTimer;
	public IntervalTimer secondaryTimer;
	/**
	 * Repeats every ten minutes; it runs between onStop and the next onStart and is stopped while
	 * the screen is visible.
	 */
	public IntervalTimer idleTimer;

	/**
	 * Set by refreshView and previousCard from the deck; null when the deck had no card to give.
	 */
	public Term currentCard = null;
	/**
	 * When false, the top block shows the card's translation and the front also shows the example;
	 * when true, the top block shows the transcription.
	 */
	public boolean showTranslation = false;
	/**
	 * True makes refreshView alternate front and back on successive calls; false makes each call
	 * show a whole new card. The active-filter listener resets it from the shuffle setting.
	 */
	public boolean cardMode = true;
	/**
	 * True means the next card-mode refreshView picks a new card; it is cleared after a front is
	 * shown and set again by refreshTexts once the back is revealed.
	 */
	public boolean pendingShow = true;
	/**
	 * Read by pauseIfActive; setButtonsEnabled stores the opposite of its argument here.
	 */
	public boolean active;
	/**
	 * Request code for the TTS data check, matched in onActivityResult.
	 */
	public int ttsRequestCode;
	
	/**
	 * Bound in bindButtons; the enabling and level methods need bindButtons to have run first.
	 */
	public Button nextButton;
	public Button backButton;
	public Button buttonUp;
	public Button buttonDown;
	
	public MainActivity() {
		String[] greetings = new String[] {	
			"Labas Tomai! Kaip sekasi mokytis? D\u017ei\u016bgu, kad naudojasi manim tobilinti savo \u017einias!",
			"Labas, Tomai! D\u017ei\u016bgu, kad v\u0117l mane paleidai!",
			"Labukas, Tomai! I'ts me :) Tavo angl\u0173 kalbos asistentas! S\u0117km\u0117s!",
			"Laba, Tomai! How are you? :) Nepami\u0161k mokytis angl\u0173 kalbos kas dien\u0105 bent po 20 min!",
			"Labas, Tomai! Where are you from? :) Mes v\u0117l kart\u0173!!!!!"
		};
		ttsRequestCode = 0;
		// Starting as active makes pauseIfActive return false until setButtonsEnabled(true) is
		// called.
		this.active = true;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which Android rejects
		// otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImmersiveMode.apply(getWindow());
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// These statics must be filled before loadData and the Toasts below, which read them.
		DictionaryManager.context = getApplicationContext();
		DictionaryManager.settings = Settings.getInstance();
		DictionaryManager.appContext = getApplicationContext();
		
		
		// After a restore from the settings page, the deck is rebuilt over the restored terms;
		// onDestroy clears this reference.
		SettingsActivity.restoreListener = new SettingsCallback() {

			public void onRestore(Object sender) {
				try {
					deck = new TermPicker(DictionaryManager.terms);
					DictionaryManager.initialized = true;
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(DictionaryManager.context, "Error on data restoring!", Toast.LENGTH_LONG).show();
				}
			}	
		};
		
		// Clearing the flag forces loadData to read the file again even if static state survived
		// an earlier instance.
		DictionaryManager.initialized = false;

		loadData();

		// Stats must be loaded before updateCounters puts their numbers on screen.
		DictionaryManager.stats.load(DictionaryManager.stats.path);
		updateCounters();
		
		initHook();
			
		mainTimer = new IntervalTimer(this);
		// configureTimer sets the duration on mainTimer, so it can only run after the timer
		// exists.
		configureTimer();

		secondaryTimer = new IntervalTimer(this);

		mainTimer.listener = new FrontSideTask(this);
		
		secondaryTimer.listener = new BackSideTask(this);
		
		// 10 min background timer for idle mode:
		if(this.idleTimer != null) {
			// Stops any earlier idle timer before it is replaced.
			this.idleTimer.setRunning(false);
			this.idleTimer = null;
		
		}
		
		IdleTimeoutTask listener = new IdleTimeoutTask(this);
		IntervalTimer timer = new IntervalTimer(this);
		// 60 × 1000 × 10 = 600,000 ms. It is started here, but onStart, which follows onCreate,
		// stops it again.
		timer.duration = 60L * 1000 * 10;
		timer.setRepeating(true);
		timer.setListener(listener);
		if(!timer.isRunning())
			timer.start();
		this.idleTimer = timer;
		
		// Reads which side to show first and registers the settings listeners; the term-picker
		// listener writes to deck, so the deck must exist when it fires.
		this.setupSettingsCallbacks();
		
		bindButtons();

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.applyTextSize();

		// First-run hint when the Middle bucket is empty and fewer than 10 cards were reviewed.
		// With no current card, Continue's increaseLevel call falls through to nextCard and starts
		// a session.
		if (DictionaryManager.terms.listOf(CardBucket.Middle).size() == 0 && DictionaryManager.stats.reviewed < 10) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.PageDescription);
			builder.setMessage(R.string.MsgShortInfo);
			builder.setPositiveButton(R.string.ButtonContinue, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					increaseLevel();
				}
			});
			
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		
		//TTS initialization:
		Intent checkIntent = new Intent();
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		// The check's answer arrives in onActivityResult; until it passes, Speaker.instance stays
		// null and speak does nothing.
		startActivityForResult(checkIntent, ttsRequestCode);
		this.applyLanguage();
	}
	

	// TTS initialization:
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == ttsRequestCode) {
			// On a pass, the shared Speaker is created and given this activity and a TextToSpeech
			// engine that reports to a TtsInitListener.
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				Speaker.instance = new Speaker();
				Speaker.instance.activity = this;
				Speaker.instance.setTts(new TextToSpeech(this, new TtsInitListener(this)));
			} else {
				// Otherwise a dialog that cannot be cancelled offers the system installer for
				// voice data; No only closes it, so speech stays off.
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(R.string.PageDescription);
				alert.setMessage(R.string.MsgInstallTTS);
				alert.setCancelable(false);
				alert.setPositiveButton(R.string.ButtonInstall, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent installIntent = new Intent();
						installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
						startActivity(installIntent);
					}
				});
				alert.setNegativeButton(R.string.btnNo, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				AlertDialog alertDialog = alert.create();
				alertDialog.show();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1014) {
			// An empty result array, as from a cancelled request, counts as denied; only the first
			// result is checked.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				PermissionState.granted = true;
			} else {
				PermissionState.granted = false;
			}
		}
	}

	public final void speak(String textToSpeak) {
		// Cuts out the first span from "[" to the first "]" inclusive, then drops "(to) ". For
		// example, "(to) run [x]" becomes "(to) run " and then "run ".
		if (textToSpeak.contains("[") && textToSpeak.contains("]")) {
			int start = textToSpeak.indexOf("[");
			int end = textToSpeak.indexOf("]");

			String newTextTospeak = textToSpeak.substring(0, start) + textToSpeak.substring(end + 1, textToSpeak.length());
			textToSpeak = newTextTospeak;
		}

		textToSpeak = textToSpeak.replace("(to) ", "");

		// Speech is skipped until the TTS check has passed, so a card can be shown before the result
		// comes back or without voice data.
		if (Speaker.instance == null) {
			return;
		}

		Speaker.instance.say(textToSpeak);
	}
	
	/**
	 * With EnglishFirstKey on (the default), the front never starts with the transcription.
	 * Otherwise it returns ShowTranslationFirstKey and stores the opposite value through
	 * setTranslationFirst.
	 */
	private boolean getShowTranslation() {
		if(DictionaryManager.settings.preferences.getBoolean("EnglishFirstKey", true)) {
			return false;
		} else {
			boolean result = DictionaryManager.settings.preferences.getBoolean("ShowTranslationFirstKey", false);
			DictionaryManager.settings.setTranslationFirst(!result);
			return result;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();

		if (idleTimer != null) {
			idleTimer.setRunning(false);
		}

	}
	
	public void btnReview_Click(View view) {
		try {
			// A failed launch, such as when no store app handles the URI, is only printed.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName())));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		this.pauseTimers();
	}

	@Override
	public void onResume() {
		super.onResume();
		ImmersiveMode.apply(getWindow());
	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if(hasFocus)
			ImmersiveMode.apply(getWindow());
	}

	@Override
	public void onStop() {
		
		// Timers are paused and the terms file is written before stats, and persistProgress
		// failures are caught so super.onStop still runs; the idle timer starts last.
		this.pauseTimers();

		this.saveState();

		try {
			this.persistProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (idleTimer != null) {
			idleTimer.setRunning(true);
		}
		super.onStop();
		
	}

	/**
	 * Returns true only when the term file was written. Nothing happens if data was never loaded,
	 * the terms are null or nothing changed, and a write failure is printed and gives false.
	 */
	public boolean saveState() {
		boolean saved = false;

		if (DictionaryManager.initialized && DictionaryManager.terms != null) {
			if (DictionaryManager.terms.dirty) {
				try {
					DictionaryManager.terms.saveToFile(DictionaryManager.terms.fileName);
					saved = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return saved;
	}

	/**
	 * Same guard as saveState; it first updates today's stats in memory, then writes the stats
	 * file, and an IOException from that write reaches the caller.
	 */
	public boolean persistProgress() throws IOException {
		boolean persisted = false;

		if (DictionaryManager.initialized && DictionaryManager.terms != null) {
			if (DictionaryManager.terms.dirty) {
				saveProgress();

				DictionaryManager.stats.save(DictionaryManager.stats.path);
				persisted = true;
			}
		}

		return persisted;
	}

	@Override
	public void onDestroy() {
		if (idleTimer != null)
			idleTimer.setRunning(false);
		
		// Stopping and shutting down the engine releases it, and clearing the singleton makes
		// later speak calls return early.
		if (Speaker.instance != null) {
			if (Speaker.instance.getTts() != null) {
				Speaker.instance.getTts().stop();
				Speaker.instance.getTts().shutdown();
			}
			Speaker.instance = null;
		}

		// The static holders outlive this screen: drop the listeners that point back at it.
		SettingsActivity.restoreListener = null;
		DictionaryManager.settings.setActiveFilter(null);
		DictionaryManager.settings.setTermPicker(null);
		DictionaryManager.settings.setExpiredFilter(null);

		// Lets the next instance's loadData read the file again.
		DictionaryManager.initialized = false;
		
		super.onDestroy();
	}
	
	/**
	 * When active is false, it calls setButtonsEnabled(false), which enables the buttons, runs
	 * both timers and sets active, and then returns true. When active is true, it changes nothing
	 * and returns false.
	 */
	public boolean pauseIfActive(){
		if(!this.active) {
			this.setButtonsEnabled(false);
			return true;
		} 
		return false;
	}
	
	public boolean pauseIfRunning(){
		return this.pauseIfActive();
	}
	
	public void setupSettingsCallbacks() {
		this.showTranslation = this.getShowTranslation();
		
		DictionaryManager.settings.setActiveFilter(new ChangeListener() {
			
			public void onChanged() {
				// Card mode follows the shuffle setting each time the filter changes.
				cardMode = DictionaryManager.settings.getShuffleTerms();
			}
		});
		
		
		DictionaryManager.settings.onDialogShown(new Marker() {
		});
		
		
		DictionaryManager.settings.setTermObserver(new Listener() {
		});
		
		DictionaryManager.settings.setTermPicker(new Callback() {
	
			public void onCallback() {
				// For example, a minimum frequency of 3 with the box checked gives maxAgeDays 3;
				// with it unchecked, the limit is 0.
				int frequency = DictionaryManager.settings.getMinFrequency();
				boolean filterToday = DictionaryManager.settings.preferences.getBoolean("ShowTermsOfLastDaysKey", false);
				// with the box on, the deck keeps to the terms of the last days
				deck.filter.maxAgeDays = filterToday ? frequency : 0;
			}
		});
		
		DictionaryManager.settings.setExpiredFilter(new ChangeListener() {
			
			public void onChanged() {
				// Copies the active-terms limit onto the term store before calling its emptyHook.
				DictionaryManager.terms.frequentLimit = DictionaryManager.settings.getActiveTerms();
				DictionaryManager.terms.emptyHook();
			}
		});
	}
	
	/**
	 * Does nothing once initialized. startSession calls it for every session, so after a failed
	 * load, which leaves initialized false, the next session retries the file.
	 */
	public void loadData() {
		boolean loadFailed = false;
		
		if (! DictionaryManager.initialized) {
			try {
				
				// Both limits are copied from settings before the file is read.
				DictionaryManager.terms.shortRange = DictionaryManager.settings.getArchivePriority();
				DictionaryManager.terms.frequentLimit = DictionaryManager.settings.getActiveTerms();
				DictionaryManager.terms.loadFile(DictionaryManager.terms.fileName);
				deck = new TermPicker(DictionaryManager.terms);
				DictionaryManager.initialized = true;
				
			} catch (Exception e) {
				loadFailed = true;
				e.printStackTrace();
				Toast.makeText(DictionaryManager.context, "Error on data loading!", Toast.LENGTH_LONG).show();
			}
			
			// After a failed load, the terms are reloaded with false and the deck is built from
			// them. A failure here is only printed.
			if (loadFailed) {
				try {
					
					DictionaryManager.terms.reload(false);
					deck = new TermPicker(DictionaryManager.terms);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * As written it does nothing; onCreate calls it after data and counters are loaded and before
	 * the timers exist.
	 */
	public void initHook() {	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.showOptionsMenu();
		// Returning false keeps the standard options menu from opening, and the custom dialog is
		// shown instead.
		return false;
	}
	
	public boolean showMenu(View v) {
		this.showOptionsMenu();
		// Returns true for callers that treat it as a handled event.
		return true;
	}

	public void startAboutActivity(View v) {
		this.startActivity(new Intent(this, AboutActivity.class));
	}
	
	public void startDescriptionActivity(View v) {
		// The description and grammar pages pause the session; the dictionary page only stops the
		// timers.
		this.pauseIfRunning();
		this.pauseTimers();
		this.startActivity(new Intent(this, DescriptionActivity.class));
	}
	
	public void startDictionaryActivity(View v) {
		this.pauseTimers();
		this.startActivity(new Intent(this, DictionaryActivity.class));
	}
	
	public void startGrammarActivity(View v) {
		this.pauseIfRunning();
		this.pauseTimers();
		this.startActivity(new Intent(this, GrammarActivity.class));
	}

	public void startSettingsActivity(View v) {
		// The language is applied first so the settings page opens in the chosen locale.
		this.applyLanguage();
		this.startActivity(new Intent(this, SettingsActivity.class));
	}
	
	public void startStatsActivity(View v) {
		// Today's stats are updated in memory before the stats page reads them.
		this.saveProgress();
		this.pauseIfRunning();
		this.pauseTimers();
		this.startActivity(new Intent(this, StatsActivity.class));
	}

	public void bindButtons() {
		this.nextButton = (Button) this.findViewById(R.id.button_next);
		this.backButton = (Button) this.findViewById(R.id.button_back);
		this.buttonUp = (Button) this.findViewById(R.id.button_up);
		this.buttonDown = (Button) this.findViewById(R.id.button_down);

		nextButton.setEnabled(true);
		backButton.setEnabled(true);
		buttonUp.setEnabled(true);
		buttonDown.setEnabled(true);

		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				nextCard();
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				previousCard();
			}
		});

		buttonUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				increaseLevel();
			}
		});

		buttonDown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				decreaseLevel();
			}
		});
		
		// This button has no field, so setButtonsEnabled never changes it.
		Button btnKnow = (Button) this.findViewById(R.id.btnKnow);
		btnKnow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				markKnown();
			}
		});

	}
	
	public void onBoxTap(View v) {
		// A tap on the top block speaks the translation if it is showing, and a tap on the bottom
		// block speaks a non-empty example.
		if (v.getId() == R.id.block_top) {
			if (!showTranslation && currentCard != null) {
				speak(currentCard.translation);
				return;
			}
		} else if (v.getId() == R.id.block_bottom) {
			if (currentCard != null && currentCard.example != null && !currentCard.example.equals("")) {
				speak(currentCard.example);
				return;
			}
		} else {
			// Any other view starts a session, or restarts the timers if one is running.
			this.pauseIfRunning();

			if (! mainTimer.isRunning()) {
				this.startSession();
			} else {
				this.restartTimers();
			}
			
			return;
		}
		
		// Reached when a top or bottom tap had nothing to speak, and then it acts like any other
		// box.
		this.pauseIfRunning();

		if (! mainTimer.isRunning()) {
			this.startSession();
		} else {
			this.restartTimers();
		}
	}

	public final boolean startSession() {
		this.applyLanguage();
		
		// An already running session is left as is, without reseeding the deck.
		if(this.mainTimer.isRunning()) {
			return false;
		}

		// Retries a failed load, then reseeds the deck before the timers run.
		this.loadData();
		deck.reseed();

		nextButton.setEnabled(true);
		backButton.setEnabled(true);

		mainTimer.setRunning(true);
		secondaryTimer.setRunning(true);

		return true;
	}

	@Override
	public void onBackPressed() {
		// The exit dialog shows only when pauseIfRunning returns false, that is while active is
		// true.
		if (!this.pauseIfRunning()) {
			AlertDialog.Builder building = new AlertDialog.Builder(this);
			building.setTitle(R.string.PageDescription);
			building.setMessage(R.string.MsgViewStats);
			building.setPositiveButton(R.string.ButtonShowStats, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The stats page is opened before this screen finishes.
					startStatsActivity(null);
					finish();
				}
			});

			building.setNegativeButton(R.string.ButtonExit, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});

			AlertDialog alert = building.create();
			alert.show();
		}

	}

	public void markKnown() {
		// A card already in the Archive bucket is just skipped.
		boolean impossibleAction = (this.currentCard != null) && (DictionaryManager.terms.groupOf(this.currentCard) == CardBucket.Archive);

		if (impossibleAction) {
			nextCard();
		} else {
			boolean wasActive = mainTimer.isRunning();
			
			if(!wasActive) {
				this.startSession();	
			} else {
				mainTimer.setRunning(false);
				
				if (currentCard != null) {
					
					// The card jumps straight to its archive level instead of one step up.
					currentCard.level = currentCard.archiveLevel;
					currentCard.reset();
					DictionaryManager.terms.onAnswered(currentCard);
					
					DictionaryManager.stats.rankedUp++;
					
					this.refreshTexts();
				}
	
				// The timer is restarted with its duration set to the time already elapsed, and
				// the duration field is then zeroed; increaseLevel uses the same sequence.
				mainTimer.duration = mainTimer.elapsedTime();
				mainTimer.setRunning(wasActive);
	
				mainTimer.duration = 0L;
	
				// Once a card is marked known, the up button stays off until enableLevelButtons
				// runs again.
				buttonUp.setEnabled(false);
				this.updateStatus();
			}
		}
	}
	
	public final boolean hasActiveCard() {
		// With no card, both timers stop and a notice is shown, which ends the session.
		if (currentCard == null) {
			mainTimer.setRunning(false);
			secondaryTimer.setRunning(false);
			Toast notification = Toast.makeText(this.getApplicationContext(),
					DictionaryManager.settings.getText(R.string.MsgNotification)
							+ DictionaryManager.settings.getText(R.string.MsgNoActiveWords) + "\n\n", Toast.LENGTH_LONG);
			notification.show();
		}
		return (currentCard == null) ? false : true;
	}

	public void restartTimers() {
		// Re-reads the duration from settings first, so a changed interval takes effect.
		configureTimer();

		boolean wasActive = mainTimer.isRunning();
		mainTimer.setRunning(false);
		// Toggling off then back to the earlier state leaves a stopped main timer stopped.
		mainTimer.setRunning(wasActive);
		// The secondary timer is run in either case.
		secondaryTimer.setRunning(true);
	}

	public void pauseTimers() {
		mainTimer.setRunning(false);
		secondaryTimer.setRunning(false);
	}

	public void refreshView() {
		TextView checkCurrent = (TextView) findViewById(R.id.block_top);
		TextView checkTranslation = (TextView) findViewById(R.id.block_center);
		TextView checkExamples = (TextView) findViewById(R.id.block_bottom);
		TextView counterView = (TextView) findViewById(R.id.text_status_counter);

		this.applyTextSize();
		
		if (cardMode) {
			if (pendingShow) {
				// The review is counted before the pick, even when the deck then gives no card.
				DictionaryManager.stats.reviewed++;
				this.updateCounters();
				currentCard = deck.pickNext();
				if (hasActiveCard()) {
					// currentText also speaks the front when the translation is on top.
					checkCurrent.setText(currentText());
					checkTranslation.setText("");
					checkExamples.setText("");
					if (!showTranslation) {
						checkExamples.setText(currentCard.example);
					}
					this.pendingShow = false;
				}
			} else {
				// The second call for the same card reveals the back through refreshTexts.
				this.refreshTexts();				
			}

		} else {

			// List mode counts, picks and fills all three blocks on every call.
			DictionaryManager.stats.reviewed++;
			this.updateCounters();
			currentCard = deck.pickNext();

			// As in card mode, a missing card stops the session instead of being shown.
			if (hasActiveCard()) {
				checkCurrent.setText(currentText());
				checkTranslation.setText(currentTranslation());
				checkExamples.setText(currentCard.example);
			}
		}

		// The first card brings the count to 1, so back becomes usable from the second card.
		backButton.setEnabled((DictionaryManager.stats.reviewed >= 2 ? true : false));

		enableLevelButtons();
		updateStatus();
	

	}

	/**
	 * Only enables; with no card the buttons keep their earlier state.
	 */
	public final void enableLevelButtons() {
		if (currentCard != null) {
			buttonDown.setEnabled(true);
			buttonUp.setEnabled(true);
		}
	}

	public void nextCard() {
		if (!mainTimer.isRunning()) {
			startSession();
		} else {
			this.restartTimers();
		}
	}

	public void previousCard() {
		Term card = deck.pickPrev();
		if (card != null) {

			// Undoes the count from the forward pick.
			DictionaryManager.stats.reviewed--;
			this.updateCounters();
			
			currentCard = card;

			TextView checkCurrent = (TextView) findViewById(R.id.block_top);
			TextView checkTranslation = (TextView) findViewById(R.id.block_center);
			TextView checkExamples = (TextView) findViewById(R.id.block_bottom);

			checkCurrent.setText(currentText());
			checkTranslation.setText(currentTranslation());
			checkExamples.setText(currentCard.example);

			this.enableLevelButtons();
			this.updateStatus();
			// The timers are stopped so the earlier card stays on screen.
			this.pauseTimers();
		}
	}

	public void decreaseLevel() {
		// Captured before anything changes; if a new card was due at entry, the method moves on at
		// the end.
		boolean wasComplete = this.pendingShow;
		boolean pending = false;

		
		if (!mainTimer.isRunning()) {
			startSession();
		} else {
			if (currentCard != null) {
				// Level stops at demoteLevel: for example, level 2 with demoteLevel 1 becomes 1,
				// while a card already at 1 is left alone and nothing is counted.
				if (currentCard.level > currentCard.demoteLevel) {
					currentCard.level--;
					currentCard.reset();
					pending = true;
				}

				if (pending) {
					DictionaryManager.terms.onAnswered(currentCard);
					this.updateStatus();

					DictionaryManager.stats.rankedDown++;
					this.updateCounters();
				}

				this.refreshTexts();
			}
		}

		if (wasComplete) {
			nextCard();
		}
	}

	public void increaseLevel() {
		boolean limitReached = true;
		if (currentCard != null) {
			// the span checked depends on the card's bucket
			switch (DictionaryManager.terms.groupOf(currentCard)) {
			// The span passed to isSnoozed depends on the bucket; for example, a Middle card is
			// checked with isSnoozed(0, 18). When it returns true, the card is not promoted.
			case InFrequent:
				limitReached = this.currentCard.isSnoozed(0, 28);
				break;
			case Middle:
				limitReached = this.currentCard.isSnoozed(0, 18);
				break;
			default: limitReached = this.currentCard.isSnoozed(0, 6);
			}
			
		}
		
		// With no current card, limitReached stays true and only nextCard runs.
		if (limitReached) {
			nextCard();
		} else {

			boolean wasActive = mainTimer.isRunning();
			
			if(!wasActive) {
				this.startSession();
			} else {
				mainTimer.setRunning(false);

				boolean pending = false;
				
				if (currentCard != null) {
					// Level stops at graduateLevel; a card already there is left alone and nothing
					// is counted.
					if (currentCard.level < currentCard.graduateLevel) {
						currentCard.level++;
						currentCard.reset();
						pending = true;
					}
	
					if (pending) {
						DictionaryManager.terms.onAnswered(currentCard);
	
						DictionaryManager.stats.rankedUp++;
						((TextView) findViewById(R.id.text_status_up_down))
								.setText(DictionaryManager.settings.getText(R.string.TextStatusUpDown) + " " 
										+ DictionaryManager.stats.rankedUp + "/" + DictionaryManager.stats.rankedDown);
					}
					this.refreshTexts();
				}
	
				mainTimer.duration = mainTimer.elapsedTime();
				mainTimer.setRunning(wasActive);
	
				mainTimer.duration = 0L;
	
				this.updateStatus();
			}
		}
		
	}

	public final void refreshTexts() {
		// Acts only after a front is shown. With no card, hasActiveCard also stops the timers and
		// shows its notice.
		if (!this.pendingShow && this.hasActiveCard()) {
			((TextView) findViewById(R.id.block_center)).setText(currentTranslation());
			((TextView) findViewById(R.id.block_bottom)).setText(currentCard.example);

			this.pendingShow = true;
		}
	}

	public void updateStatus() {
		TextView levelSourceView = (TextView) findViewById(R.id.text_status_source);
		if (DictionaryManager.terms != null && currentCard != null) {
			// The bucket name is shown through the text id that Strings gives for the card's
			// bucket.
			levelSourceView.setText(DictionaryManager.settings.getText(Strings.bucketNameId(DictionaryManager.terms.groupOf(currentCard))));
		} else {
			levelSourceView.setText("");
		}

		if (currentCard != null) {
			TextView levelView = (TextView) findViewById(R.id.text_status_level);
			levelView.setText("");
			// One "| " per level; for example, level 3 gives "| | | ". With no card, the previous
			// bar stays.
			for (int index = 0; index < currentCard.level; index++) {
				levelView.append("| ");
			}
		}
	}

	public void saveProgress() {
		if (DictionaryManager.terms != null) {
			if (DictionaryManager.terms.dirty) {
				// Updates today's stats in memory only; persistProgress is what writes them.
				DictionaryManager.stats.updateToday();
			}
		}
	}

	public final void configureTimer() {
		if (!DictionaryManager.settings.getTimerEnabled()) {
			mainTimer.setDuration(1 * 1000 * 60 * 60); // 1 hr
		} else {
			// The frequency setting is passed unchanged as the duration.
			long duration = DictionaryManager.settings.getFrequency();
			mainTimer.setDuration(duration);
		}
	}

	public void applyLanguage() {
		String lang = Settings.getInstance().preferences.getString("ChoosenLanguageKey", "");
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// Both the base and the application resources are updated, so lookups through either
		// context use the chosen language.
		this.getBaseContext().getResources().updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());
		this.getApplicationContext().getResources().updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());
	}
	
	public void showOptionsMenu() {
		this.applyLanguage();
		final Context context = this;

		MenuDialog menu = new MenuDialog(context);
		menu.addButton(R.string.btnStatistics);

		// The grammar entry appears only when isUseMyDictionary is set.
		if(Settings.getInstance().isUseMyDictionary()) {
			menu.addButton(R.string.PageGrammar);
		}
		menu.addButton(R.string.btnDictionary);
		menu.addButton(R.string.btnSettings);
		menu.addButton(R.string.btnRecommend);
		menu.addButton(R.string.btnRate);

		// The timers stay stopped while the menu is open, and Cancel only dismisses it.
		mainTimer.setRunning(false);
		secondaryTimer.setRunning(false);

		menu.setListener(new MainMenuListener() {

			public void onMenuItemSelected(int position, int id) {
				// The picked item is identified by the text resource it was added with.
				if (id == R.string.btnDescription) {
					startDescriptionActivity(null);
				} else if (id == R.string.btnSettings) {
					startSettingsActivity(null);
				} else if (id == R.string.btnStatistics) {
					startStatsActivity(null);
				} else if (id == R.string.btnAbout) {
					startAboutActivity(null);
				} else if (id == R.string.btnDictionary) {
					startDictionaryActivity(null);
				} else if (id == R.string.PageGrammar) {
					startGrammarActivity(null);
				} else if (id == R.string.btnRecommend) {
					shareApp(context);
				} else if (id == R.string.btnRate) {
					try {
						Uri uri = Uri.parse("market://details?id=" + getPackageName());
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		});

		Button btnCancel = (Button) menu.findViewById(R.id.dialogButtonCancel);
		btnCancel.setOnClickListener(new DismissListener(menu));
		menu.show();
	}

	public void applyTextSize() {
		TextView checkCurrent = (TextView) findViewById(R.id.block_top);
		TextView checkTranslation = (TextView) findViewById(R.id.block_center);
		TextView checkExamples = (TextView) findViewById(R.id.block_bottom);

		// The size falls back to 14 when no font size is stored, and all three blocks share it.
		int fontPref = DictionaryManager.settings.preferences.getInt("FontSize", 14);
		DisplayMetrics metrics = DictionaryManager.context.getResources().getDisplayMetrics();		
		// Scales by density relative to 160 dpi. For example, 14 at 320 dpi gives 28 pixels, so
		// the size is set in pixels and not scaled again.
		int size = (int)(fontPref * (metrics.densityDpi / 160f));

		checkExamples.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		checkCurrent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		checkTranslation.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public final String currentText() {
		String checkCurrentText;
		if (!showTranslation) {

			// When the translation is on top, it is spoken, followed by the example after a pause
			// if there is one; the transcription is shown silently.
			checkCurrentText = currentCard.translation;
			if (currentCard.example != null) {
				this.speak(currentCard.translation + "...\n\n" + currentCard.example);
			} else {
				this.speak(currentCard.translation);
			}

		} else {
			checkCurrentText = currentCard.transcription;
		}

		return checkCurrentText;
	}


	public final String currentTranslation() {
		String checkTranslationText;
		if (!showTranslation) {
			// When the translation was on top, the transcription is shown here without speech.
			checkTranslationText = currentCard.transcription;
		} else {
			String text = currentCard.translation;
			
			// Only the text before the first "[" is spoken, and the word "to " is removed anywhere in
			// the text, not only as a prefix. The full translation is still what gets displayed.
			if (text.contains("[")) {
				int start = text.indexOf("[");
				text = text.substring(0, start);
			}
			
			text = text.replace("(to) ", ""); 
			// For example, "to go to bed" is spoken as "go bed".
			text = text.replaceAll("\\bto ", "");

			if (Speaker.instance != null) {
				Speaker.instance.say(text);
			}
			checkTranslationText = currentCard.translation;
		}

		return checkTranslationText;
	}

	/**
	 * Shows up/down counts and reviews, for example "<label> 5/2" for 5 up and 2 down.
	 */
	public final void updateCounters() {
		((TextView) findViewById(R.id.text_status_up_down))
				.setText(DictionaryManager.settings.getText(R.string.TextStatusUpDown) + " " 
						+ DictionaryManager.stats.rankedUp + "/" + DictionaryManager.stats.rankedDown);
		((TextView) findViewById(R.id.text_status_counter))
				.setText(DictionaryManager.settings.getText(R.string.TextStatusCounter) + " " 
						+ Integer.toString(DictionaryManager.stats.reviewed));
	}

    /**
     * A true argument turns the four buttons and both timers off, and false turns them on;
     * applyLanguage runs first.
     */
    public void setButtonsEnabled(boolean disabled) {
		this.applyLanguage();
    	if(disabled) {
	    	nextButton.setEnabled(false);
	    	backButton.setEnabled(false);
	        buttonUp.setEnabled(false);
	        buttonDown.setEnabled(false);
	
	        mainTimer.setRunning(false);
	        secondaryTimer.setRunning(false);
    	} else {
	        nextButton.setEnabled(true);
	    	backButton.setEnabled(true);
	        buttonUp.setEnabled(true);
	        buttonDown.setEnabled(true);
	
	        mainTimer.setRunning(true);
	        secondaryTimer.setRunning(true);
    	}
    	// active ends up as the opposite of the argument.
    	this.active = !disabled;
    }
    
    
    public void shareApp(Context context) {
		try {
			// Shares a plain-text message with the app's title as subject and a store address
			// built from the package name, through a chooser.
			Intent text = new Intent(android.content.Intent.ACTION_SEND);
			text.setType("text/plain");
			text.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.AppFullTitle));
			text.putExtra(android.content.Intent.EXTRA_TEXT,
					"Angl\u0173 kalbos \u017eod\u017ei\u0173 nemokama mokymosi programa\n\n" + "https://play.google.com/store/apps/details?id=" + this.getPackageName());
			startActivity(Intent.createChooser(text, "Rekomenduoti draugui"));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * Gives other classes the shared settings without going through DictionaryManager.
	 */
	public static Settings getSettings() {
		return DictionaryManager.settings;
	}
	
	public static IntervalTimer getMainTimer(MainActivity instance) {
		// Lets holders of an instance reach its main timer.
		return instance.mainTimer;
	}
}
