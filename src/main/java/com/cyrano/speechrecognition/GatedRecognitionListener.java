/*
 * Wraps a speech recognition listener so that each recognition session passes on at most one
 * terminal callback, either results or error, and drops everything after it. The finished flag is
 * the shared state: the first terminal callback sets it, and onReadyForSpeech or reset clears it.
 */
package com.cyrano.speechrecognition;

import android.os.Bundle;
import android.speech.RecognitionListener;

// Recognition listener that forwards callbacks to the delegate until the first
// onResults or onError call; onReadyForSpeech or reset() opens the gate again.
class GatedRecognitionListener implements RecognitionListener {
    
    private final RecognitionListener delegate;
    
    /**
     * True once onResults or onError has been forwarded; every callback except onReadyForSpeech
     * checks it before delegating.
     */
    private boolean finished;
    
    public GatedRecognitionListener(RecognitionListener delegate) {
        this.delegate = delegate;
    }
    
    public void reset() {
        finished = false;
    }

    @Override
    public void onBeginningOfSpeech() {
        if (!finished)
            delegate.onBeginningOfSpeech();
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        if (!finished)
            delegate.onBufferReceived(buffer);
    }

    @Override
    public void onEndOfSpeech() {
        if (!finished)
            delegate.onEndOfSpeech();
    }

    @Override
    public void onError(int error) {
        if (!finished) {
            // Set before forwarding, so a later onResults or a second onError in the same session
            // is dropped.
            finished = true;
            delegate.onError(error);
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        if (!finished)
            delegate.onEvent(eventType, params);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        if (!finished)
            delegate.onPartialResults(partialResults);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        // Cleared and forwarded with no check, because this callback starts a new session.
        finished = false;
        delegate.onReadyForSpeech(params);
    }

    @Override
    public void onResults(Bundle results) {
        if (!finished) {
            finished = true;
            delegate.onResults(results);
        }
    }

    // Damps lower volume levels before passing them on; values above 36 pass unchanged.
    @Override
    public void onRmsChanged(float rmsdB) {
        if (!finished) {
            // For example, 33 becomes 29.7, 28 becomes 16.8 and 20 becomes 4.0; negative values
            // fall in the last band and move toward zero.
            if (rmsdB > 30 && rmsdB <= 36) {
                rmsdB *= 0.9;
            } else if (rmsdB > 25 && rmsdB <= 30) {
                rmsdB *= 0.6;
            } else if (rmsdB <= 25) {
                rmsdB *= 0.2;
            } 
            delegate.onRmsChanged(rmsdB);
        }
    }
    
}
