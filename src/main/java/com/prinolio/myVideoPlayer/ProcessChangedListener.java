/*
 * Callbacks reporting a CustomSeekBar's progress while it changes and when changing stops.
 */
package com.prinolio.myVideoPlayer;

public interface ProcessChangedListener {
    void onProcessChanging(CustomSeekBar progress);
    void onProcessChangeStop(CustomSeekBar progress);
}
