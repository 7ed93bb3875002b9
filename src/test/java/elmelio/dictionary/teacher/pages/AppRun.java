package elmelio.dictionary.teacher.pages;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Test helper: starts the app as the host does, from SplashActivity to the main screen. */
final class AppRun {
    private AppRun() {
    }

    /**
     * Advances the main looper's clock, running every task posted within that span.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the splash screen, lets its delay pass and starts the main screen it sends. */
    static ActivityController<MainActivity> startMain() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // 300 ms covers the splash delay, after which the splash has started the main screen.
        idle(300);
        Intent main = shadowOf(splash.get()).getNextStartedActivity();
        // The main screen gets the splash's own intent, extras included.
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    /** Answers the speech data check as the system does. */
    static void answerSpeechCheck(MainActivity activity, int result) {
        ShadowActivity shadow = shadowOf(activity);
        // Replying with the request's own intent routes the result back to that request.
        ShadowActivity.IntentForResult check = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(check.intent, result, new Intent());
    }

    static ActivityController<MainActivity> startMainWithSpeech() {
        ActivityController<MainActivity> main = startMain();
        answerSpeechCheck(main.get(), TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        return main;
    }
}
