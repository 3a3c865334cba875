package com.lanrarex.android.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The log file that the app attaches (a path relative to external storage) and pauses with the sd card. */
@RunWith(RobolectricTestRunner.class)
public class LogTest {

    @Test
    public void linesReachTheAttachedFileUnlessPaused() throws Exception {
        Log log = Log.getInstance().attachFile("zaizher/.test.log");
        try {
            Log.i("Foxfly", "card saved");
            log.pause();
            Log.w("Foxfly", "while paused");
            log.resume();
            Log.e("net", "server gone");

            File file = new File(Environment.getExternalStorageDirectory(), "zaizher/.test.log");
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            assertTrue(text, text.matches("(?s)I \\S+ \\S+ Foxfly \\[.*\\] - card saved\n.*"));
            assertFalse(text, text.contains("while paused"));
            assertTrue(text, text.contains("net [") && text.contains("- server gone"));
        } finally {
            log.detachFile("zaizher/.test.log");
        }
    }
}
