/*
 * Keeps the app settings in static fields, so any class can read them without a Context, as
 * BricksManager does for the effects mute flag. loadSettings copies values from SharedPreferences
 * into those fields. The setters change only memory, and saveSettings writes all six fields back.
 * Until loadSettings runs, the booleans are false and the strings null.
 */
package com.fr.brickbreaker.manager;

import android.content.SharedPreferences;

public class SettingsManager
{
    /**
     * Preferences file name for callers; this class works only on the SharedPreferences instance
     * passed to it.
     */
    public static final String PREFERENCES_KEY = "BrickBreakerPrefsSettings";

    /**
     * The string values are the stored keys; changing one leaves earlier saved data under the old
     * key.
     */
    public static final String SETTINGS_IS_EFFECT_MUTED = "SettingsMusicMuted";
    public static final String SETTINGS_IS_MUSIC_MUTED = "SettingsEffectMuted";
    public static final String SETTINGS_IS_USER_LOGIN = "SettingsUserLogin";
    public static final String SETTINGS_LANG = "SettingsLang";
    public static final String SETTINGS_PSEUDO_PLAYER = "SettingsPseudoPlayer";
    public static final String SETTINGS_ID_PLAYER = "SettingsIdPlayer";

    private static boolean isEffectMuted;
    private static boolean isMusicMuted;
    private static boolean isUserLogin;
    private static String lang;
    private static String pseudoPlayer;
    private static String idPlayer;

    /**
     * Missing keys fall back to false for the flags, "en" for the language and empty strings for
     * the player id and pseudo.
     */
    public static void loadSettings(SharedPreferences sharedPreferences)
    {
        setIsEffectMuted(sharedPreferences.getBoolean(SETTINGS_IS_EFFECT_MUTED, false));
        setIsMusicMuted(sharedPreferences.getBoolean(SETTINGS_IS_MUSIC_MUTED, false));
        setIsUserLogin(sharedPreferences.getBoolean(SETTINGS_IS_USER_LOGIN, false));
        setLang(sharedPreferences.getString(SETTINGS_LANG, "en"));
        setIdPlayer(sharedPreferences.getString(SETTINGS_ID_PLAYER, ""));
        setPseudoPlayer(sharedPreferences.getString(SETTINGS_PSEUDO_PLAYER, ""));
    }

    /**
     * Setter changes persist only once this runs; it writes all six fields in one editor.
     */
    public static void saveSettings(SharedPreferences sharedPreferences)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SETTINGS_IS_EFFECT_MUTED, getIsEffectMuted());
        editor.putBoolean(SETTINGS_IS_MUSIC_MUTED, getIsMusicMuted());
        editor.putBoolean(SETTINGS_IS_USER_LOGIN, getIsUserLogin());
        editor.putString(SETTINGS_LANG, getLang());
        editor.putString(SETTINGS_PSEUDO_PLAYER, getPseudoPlayer());
        editor.putString(SETTINGS_ID_PLAYER, getIdPlayer());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // no write result is reported.
        editor.apply();
    }

    public static boolean getIsMusicMuted()
    {
        return isMusicMuted;
    }

    public static void setIsMusicMuted(boolean isMusicMuted)
    {
        SettingsManager.isMusicMuted = isMusicMuted;
    }

    public static boolean getIsEffectMuted()
    {
        return isEffectMuted;
    }

    public static void setIsEffectMuted(boolean isEffectMuted)
    {
        SettingsManager.isEffectMuted = isEffectMuted;
    }

    public static String getLang()
    {
        return lang;
    }

    public static void setLang(String lang)
    {
        SettingsManager.lang = lang;
    }

    public static String getPseudoPlayer()
    {
        return pseudoPlayer;
    }

    public static void setPseudoPlayer(String pseudoPlayer)
    {
        SettingsManager.pseudoPlayer = pseudoPlayer;
    }

    public static String getIdPlayer()
    {
        return idPlayer;
    }

    public static void setIdPlayer(String idPlayer)
    {
        SettingsManager.idPlayer = idPlayer;
    }

    public static boolean getIsUserLogin()
    {
        return isUserLogin;
    }

    public static void setIsUserLogin(boolean isUserLogin)
    {
        SettingsManager.isUserLogin = isUserLogin;
    }
}
