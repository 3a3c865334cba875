/*
 * Declares playing a sound by id within an Activity, with or without a loop argument.
 */
package com.lanrarex.media;

import android.app.Activity;

public interface AudioManager {
    public void playSound(Activity activity, int soundId, int loop);
    public void playSound(Activity activity, int soundId);
}
