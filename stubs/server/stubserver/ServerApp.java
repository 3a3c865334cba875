package stubserver;

import android.os.Environment;

import com.lanrarex.android.Application;
import com.lanrarex.android.log.Log;

import java.io.IOException;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app as tests and the start command start it, on a phone with a mounted SD card: before the app's own
 * start-up runs, it mounts the card and writes the setting (AppConfig) that points the app at the running
 * replacement server {@link #server}.
 * Use with @Config(application = ServerApp.class).
 */
public class ServerApp extends Application {
    public static ReplacementServer server;

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A new process: the log file an earlier test left open on its own card is closed; start-up opens this card's.
        Log.getInstance().pause();
        try {
            AppConfig.write(getFilesDir(), server);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
