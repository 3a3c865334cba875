package stubserver;

import com.lanrarex.android.Application;

import java.io.IOException;

/**
 * The app as tests and the start command start it: before the app's own start-up runs, it writes the
 * setting (AppConfig) that points the app at the running replacement server {@link #server}.
 * Use with @Config(application = ServerApp.class).
 */
public class ServerApp extends Application {
    public static ReplacementServer server;

    @Override
    public void onCreate() {
        try {
            AppConfig.write(getFilesDir(), server);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
