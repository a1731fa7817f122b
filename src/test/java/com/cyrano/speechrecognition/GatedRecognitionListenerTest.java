/*
 * The expected list encodes the gate's rules. rms values pass with values the gate may alter: 33
 * arrives as 29.7 and 40 as 40.0. The first results or error closes the gate, and while it is
 * closed, results, errors and rms are dropped. onReadyForSpeech passes and reopens the gate, and
 * reset reopens it without a callback.
 */
package com.cyrano.speechrecognition;

import android.os.Bundle;
import android.speech.RecognitionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GatedRecognitionListenerTest {

    /** Records what reaches the delegate. */
    static class Recorder extends SpeechGateExample.PrintingListener {
        final List<String> calls = new ArrayList<>();
        @Override public void onReadyForSpeech(Bundle params) { calls.add("ready"); }
        @Override public void onRmsChanged(float rmsdB) { calls.add("rms " + rmsdB); }
        @Override public void onPartialResults(Bundle partial) { calls.add("partial"); }
        @Override public void onResults(Bundle results) { calls.add("results"); }
        @Override public void onError(int error) { calls.add("error " + error); }
    }

    @Test
    public void forwardsUntilFirstResultOrErrorDampsRmsAndReopens() {
        Recorder rec = new Recorder();
        GatedRecognitionListener gate = new GatedRecognitionListener(rec);
        gate.onRmsChanged(33f);
        gate.onRmsChanged(28f);
        gate.onRmsChanged(20f);
        gate.onRmsChanged(40f);
        gate.onPartialResults(new Bundle());
        gate.onResults(new Bundle());
        gate.onResults(new Bundle());
        gate.onError(7);
        // The gate is still closed after the first results, so this rms is dropped, like the
        // second results and error 7.
        gate.onRmsChanged(33f);
        gate.onReadyForSpeech(new Bundle());
        // error 2 passes because ready reopened the gate, and then it closes the gate, so the next
        // results are dropped.
        gate.onError(2);
        gate.onResults(new Bundle());
        gate.reset();
        gate.onResults(new Bundle());
        assertEquals(List.of("rms 29.7", "rms 16.8", "rms 4.0", "rms 40.0", "partial", "results",
                "ready", "error 2", "results"), rec.calls);
    }
}
