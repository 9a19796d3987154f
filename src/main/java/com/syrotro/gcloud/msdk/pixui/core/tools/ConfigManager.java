/*
 * The private constructor parses the ini asset into a map from section name to key-value map.
 * getInstance creates that parse lazily and only once, and readProperties looks values up in it.
 */
package com.syrotro.gcloud.msdk.pixui.core.tools;

import android.content.Context;

import com.syrotro.gcloud.msdk.pixui.core.log.MSDKPIXLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The plug-in's settings: the ini asset MSDKConfig.ini, read once ("[section]" lines, then "key = value"). */
public class ConfigManager {
    private static final String CONFIG_FILE = "MSDKConfig.ini";
    /**
     * Created on the first getInstance; later calls ignore their context argument.
     */
    private static ConfigManager instance;

    private final Map<String, Map<String, String>> sections = new HashMap<>();

    private ConfigManager(Context context) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8))) {
            Map<String, String> section = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Lines are trimmed first, so indented comments and section headers still match.
                if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    // A repeated header reopens the same map, so its keys merge, and later values
                    // win.
                    section = sections.computeIfAbsent(line.substring(1, line.length() - 1).trim(), k -> new HashMap<>());
                } else if (section != null && line.contains("=")) {
                    int eq = line.indexOf('=');
                    section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            // A missing asset leaves the map empty, and the instance is still cached, so the file
            // is never read again.
            MSDKPIXLogger.e("", "read " + CONFIG_FILE + " failed: " + e.getMessage());
        }
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    /** The value of key in section, "" when either is absent. */
    public String readProperties(String section, String key) {
        Map<String, String> values = sections.get(section);
        String value = values == null ? null : values.get(key);
        return value == null ? "" : value;
    }
}
