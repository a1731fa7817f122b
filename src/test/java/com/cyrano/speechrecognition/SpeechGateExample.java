/*
 * A Robolectric SpeechRecognizer gets a GatedRecognitionListener around PrintingListener, and
 * callbacks are fired through the recognizer's shadow in three batches, each announced by a
 * recognizer line. The delegate lines after each batch show what the gate lets through. The first
 * batch passes; the late results and the error after the first results print nothing; a new ready
 * reopens the gate for the last results. PrintingListener is also the base of the gate test's
 * Recorder.
 */
package com.cyrano.speechrecognition;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** Example: the gate on a SpeechRecognizer, with a delegate that prints what reaches it. */
@RunWith(RobolectricTestRunner.class)
public class SpeechGateExample {

    /** A delegate that prints each callback that gets through the gate. */
    static class PrintingListener implements RecognitionListener {
        public void onReadyForSpeech(Bundle params) { System.out.println("delegate: ready for speech"); }
        public void onBeginningOfSpeech() { System.out.println("delegate: beginning of speech"); }
        public void onRmsChanged(float rmsdB) { System.out.println("delegate: rms " + rmsdB); }
        public void onBufferReceived(byte[] buffer) { System.out.println("delegate: buffer"); }
        public void onEndOfSpeech() { System.out.println("delegate: end of speech"); }
        public void onError(int error) { System.out.println("delegate: error " + error); }
        /**
         * Results print their RESULTS_RECOGNITION list, such as [hello world]; a bundle without
         * that key prints null.
         */
        public void onResults(Bundle results) { System.out.println("delegate: results " + results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)); }
        public void onPartialResults(Bundle partial) { System.out.println("delegate: partial " + partial.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)); }
        public void onEvent(int eventType, Bundle params) { System.out.println("delegate: event " + eventType); }
    }

    /**
     * Puts the words under RESULTS_RECOGNITION, the key PrintingListener reads, so words("hello")
     * prints as [hello].
     */
    static Bundle words(String... words) {
        Bundle b = new Bundle();
        b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        return b;
    }

    @Test
    public void run() {
        SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(RuntimeEnvironment.getApplication());
        // The gate is set before startListening, so every shadow trigger below goes through it.
        recognizer.setRecognitionListener(new GatedRecognitionListener(new PrintingListener()));
        recognizer.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
        // Runs any main-looper work still pending after startListening before the first callback
        // is triggered.
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowSpeechRecognizer shadow = shadowOf(recognizer);
        System.out.println("recognizer: ready, rms 33, partial, results");
        shadow.triggerOnReadyForSpeech(new Bundle());
        shadow.triggerOnRmsChanged(33f);
        shadow.triggerOnPartialResults(words("hello"));
        shadow.triggerOnResults(words("hello world"));
        System.out.println("recognizer: second results and an error (gate closed, nothing printed)");
        shadow.triggerOnResults(words("late"));
        shadow.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        System.out.println("recognizer: ready again, results");
        shadow.triggerOnReadyForSpeech(new Bundle());
        shadow.triggerOnResults(words("again"));
    }
}
