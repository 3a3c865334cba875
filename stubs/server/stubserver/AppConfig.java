package stubserver;

import com.lanrarex.android.config.ResourceConfig;
import com.lanrarex.android.config.ResourceConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The setting that points the app at the replacement server: resource-config.dump in the app's files
 * folder, written the way ResourceConfigManager.dump writes it (the current mode, then the map of
 * configs): the built-in modes (release, alpha, debug) as ResourceConfigManager.loadInternal builds them,
 * and the current mode "custom": API http://127.0.0.1:PORT, chat host 127.0.0.1.
 */
public class AppConfig {

    public static void write(File filesDir, ReplacementServer server) throws IOException {
        ResourceConfig custom = new ResourceConfig();
        custom.setApiServerUrl(server.api.url());
        custom.setWebHost(server.api.url());
        custom.setXmppServerHost("127.0.0.1");
        custom.setXmppServerPort(server.chat.port());
        custom.setXmppServerDomain("127.0.0.1");
        custom.setDebuggable(false);
        ResourceConfigManager modes = ResourceConfigManager.getInstance();
        modes.loadInternal();
        Map<String, ResourceConfig> configs = new HashMap<>(modes.getResourceConfigs());
        configs.put("custom", custom);
        filesDir.mkdirs();
        try (ObjectOutputStream os = new ObjectOutputStream(
                new FileOutputStream(new File(filesDir, "resource-config.dump")))) {
            os.writeObject("custom");
            os.writeObject(configs);
        }
    }
}
