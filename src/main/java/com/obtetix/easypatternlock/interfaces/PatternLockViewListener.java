/*
 * Callbacks for pattern input: start, each progress step with the dots so far, completion with the
 * final dot list, and clear.
 */
package com.obtetix.easypatternlock.interfaces;

import com.obtetix.easypatternlock.widget.PatternLockView;

import java.util.List;

public interface PatternLockViewListener {

    void onStarted();

    void onProgress(List<PatternLockView.Dot> progressPattern);

    void onComplete(List<PatternLockView.Dot> pattern);

    void onCleared();
}
