package com.lanrarex.android.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.google.code.microlog4android.Level;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The log file that the app attaches (a path relative to external storage): lines at the set level and
 * above reach it, none while it is paused with the sd card.
 */
@RunWith(RobolectricTestRunner.class)
public class LogTest {

    @Test
    public void linesReachTheAttachedFileUnlessPaused() throws Exception {
        Log log = Log.getInstance().attachFile("zaizher/.test.log");
        log.setLevel(Level.WARN);
        try {
            Log.i("Foxfly", "below the level");
            Log.w("Foxfly", "card saved");
            log.pause();
            Log.w("Foxfly", "while paused");
            log.resume();
            Log.e("net", "server gone");

            File file = new File(Environment.getExternalStorageDirectory(), "zaizher/.test.log");
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            assertTrue(text, text.matches("(?s)W \\S+ \\S+ Foxfly \\[.*\\] - card saved\n.*"));
            assertFalse(text, text.contains("below the level") || text.contains("while paused"));
            assertTrue(text, text.contains("net [") && text.contains("- server gone"));
        } finally {
            log.detachFile("zaizher/.test.log");
        }
    }
}
