/*
 * Process-wide wrapper around the app's default SharedPreferences, holding the access token,
 * download count and quota, play mode, search history and several on/off flags under fixed string
 * keys. getInstance creates the single instance on first use, and its constructor fills the static
 * preferences field. Every getter and setter reads that field, and getters fall back to a default
 * when it is null. Setters use commit, which writes to disk before returning, so calling them on
 * the main thread blocks it for the write.
 */
package com.dorberix.musicdownloader.common.util;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.dorberix.musicdownloader.DorbeRixApplication;

public class SettingsStore {

    private static SettingsStore instance;
    /**
     * Static, but assigned only in the constructor, so it stays null until getInstance has run
     * once.
     */
    private static SharedPreferences preferences;

    private SettingsStore() {
        preferences = PreferenceManager.getDefaultSharedPreferences(DorbeRixApplication.getAppContext());
    }

    /**
     * The first call reads DorbeRixApplication.getAppContext(), so it must come after that
     * context is available.
     */
    public static SettingsStore getInstance() {
        // The unlocked check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    instance = new SettingsStore();
                }
            }
        }
        return instance;
    }

    public String getAccessToken() {
        if (preferences != null) {
            // Returns an empty string when no token was ever saved.
            return preferences.getString("ACCESS_TOKEN", "");
        }
        return "";
    }

    public int getDownloadCount() {
        if (preferences != null) {
            return preferences.getInt("DOWNLOAD_COUNT", 0);
        }
        return 0;
    }

    public int getDownloadQuota() {
        if (preferences != null) {
            // With nothing stored, the quota reads as 3; when preferences is null it also returns
            // 3, matching that default.
            return preferences.getInt("DOWNLOAD_QUOTA", 3);
        }
        return 3;
    }

    public int getMainOpenCount() {
        if (preferences != null) {
            return preferences.getInt("MAIN_OPEN_COUNT", 0);
        }
        return 0;
    }

    public int getPlayMode() {
        if (preferences != null) {
            return preferences.getInt("PLAY_MODE", 0);
        }
        return 0;
    }

    public String getSearchHistory() {
        if (preferences != null) {
            return preferences.getString("SEARCH_HISTORY", "");
        }
        return "";
    }

    public boolean isFirstStartApp() {
        if (preferences != null) {
            // The defaults differ by case: true when the key was never written, but false when
            // preferences is null. The three search-engine flags below follow the same pattern.
            return preferences.getBoolean("SP_FIRST_STARTAPP", true);
        }
        return false;
    }

    public boolean isRatingClicked() {
        if (preferences != null) {
            return preferences.getBoolean("RATING_CLICKED", false);
        }
        return false;
    }

    public boolean isSearchEngine30s() {
        if (preferences != null) {
            return preferences.getBoolean("SP_SEARCH_ENGINE_30S", true);
        }
        return false;
    }

    public boolean isSearchEngineCore() {
        if (preferences != null) {
            return preferences.getBoolean("SP_SEARCH_ENGINE_CORE", true);
        }
        return false;
    }

    public boolean isSearchEnginePlus() {
        if (preferences != null) {
            return preferences.getBoolean("SP_SEARCH_ENGINE_PLUS", true);
        }
        return false;
    }

    public void setAccessToken(String token) {
        if (preferences != null) {
            // Each setter opens its own editor and commits one key, so setting several values
            // costs one disk write each.
            preferences.edit().putString("ACCESS_TOKEN", token).commit();
        }
    }

    public void setDownloadCount(int count) {
        if (preferences != null) {
            preferences.edit().putInt("DOWNLOAD_COUNT", count).commit();
        }
    }

    public void setDownloadQuota(int quota) {
        if (preferences != null) {
            preferences.edit().putInt("DOWNLOAD_QUOTA", quota).commit();
        }
    }

    public void setFirstStartApp(boolean value) {
        if (preferences != null) {
            preferences.edit().putBoolean("SP_FIRST_STARTAPP", value).commit();
        }
    }

    public void setMainOpenCount(int count) {
        if (preferences != null) {
            preferences.edit().putInt("MAIN_OPEN_COUNT", count).commit();
        }
    }

    public void setPlayMode(int mode) {
        if (preferences != null) {
            preferences.edit().putInt("PLAY_MODE", mode).commit();
        }
    }

    public void setRatingClicked(boolean clicked) {
        if (preferences != null) {
            preferences.edit().putBoolean("RATING_CLICKED", clicked).commit();
        }
    }

    public void setSearchEngine30s(boolean value) {
        if (preferences != null) {
            preferences.edit().putBoolean("SP_SEARCH_ENGINE_30S", value).commit();
        }
    }

    public void setSearchEngineCore(boolean value) {
        if (preferences != null) {
            preferences.edit().putBoolean("SP_SEARCH_ENGINE_CORE", value).commit();
        }
    }

    public void setSearchEnginePlus(boolean value) {
        if (preferences != null) {
            preferences.edit().putBoolean("SP_SEARCH_ENGINE_PLUS", value).commit();
        }
    }

    public void setSearchHistory(String searchHistory) {
        if (preferences != null) {
            preferences.edit().putString("SEARCH_HISTORY", searchHistory).commit();
        }
    }
}
