/*
 * Parses a key=value text file into one static map, replacing whatever was loaded before.
 */
package com.rallaria.gamelet.api;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** The SDK's local settings: key=value lines of a text file; with no file there are none. */
class UserSettings {
    private static final Map<String, String> gSettings = new HashMap<>();

    static synchronized void loadFromFile(String path) {
        // Cleared first, so a missing file leaves no settings rather than stale ones; a read error
        // partway keeps the lines read so far.
        gSettings.clear();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                // eq > 0 skips lines without '=' or starting with it; "a = b=c" stores key a with
                // value "b=c", and a repeated key keeps its last value.
                if (eq > 0) {
                    gSettings.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (FileNotFoundException e) {
            Logger.debug("no settings file %s", path);
        } catch (IOException e) {
            Logger.warning("read settings %s failed: %s", path, e.getMessage());
        }
    }
}
