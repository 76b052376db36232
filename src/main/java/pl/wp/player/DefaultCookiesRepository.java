/*
 * Keeps cookies in a private SharedPreferences file as one string set. Because the list passes
 * through a set, duplicate cookies are dropped and order is not kept, so a loaded list may differ
 * in order from the saved one.
 */
package pl.wp.player;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class DefaultCookiesRepository implements CookiesRepository {

    private static final String PREFERENCES = "pl.wp.player.preferences";
    private static final String PREF_COOKIES = "pl.wp.player.cookies";
    private final SharedPreferences preferences;

    public DefaultCookiesRepository(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public List<String> loadCookies() {
        // When nothing has been saved yet, the empty default set yields an empty list.
        Set<String> preference = preferences.getStringSet(PREF_COOKIES, new HashSet<String>());
        return new ArrayList<>(preference);
    }

    @Override
    public void saveCookies(List<String> cookies) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        preferences.edit().putStringSet(PREF_COOKIES, new HashSet<>(cookies)).apply();
    }
}
