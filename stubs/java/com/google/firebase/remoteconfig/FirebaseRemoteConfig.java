// Stand-in for the Firebase Remote Config SDK, which no registry serves: the values are those of a
// JSON object, read from the file named by the system property "remote.config.file" if there is
// one, else from the class path resource "remote_config.json", else empty. An absent key reads as
// "" (so the code's own fallbacks apply) or as false. fetchAndActivate reads the JSON again.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

public final class FirebaseRemoteConfig {
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    private JsonObject values;

    private FirebaseRemoteConfig() {
        values = load();
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Boolean> fetchAndActivate() {
        JsonObject fetched = load();
        boolean changed = !fetched.equals(values);
        values = fetched;
        return Tasks.forResult(changed);
    }

    public String getString(String key) {
        JsonElement value = values.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** As the SDK reads them: "1", "true", "t", "yes", "y" or "on" (any case) is true, all else false. */
    public boolean getBoolean(String key) {
        return TRUE.matcher(getString(key)).matches();
    }

    private static JsonObject load() {
        String path = System.getProperty("remote.config.file");
        try (InputStream in = path != null && new File(path).isFile()
                ? new FileInputStream(path)
                : FirebaseRemoteConfig.class.getClassLoader().getResourceAsStream("remote_config.json")) {
            if (in == null) {
                return new JsonObject();
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Remote config JSON can't be read", e);
        }
    }
}
