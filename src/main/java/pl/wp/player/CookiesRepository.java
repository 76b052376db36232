/*
 * Declares storage for cookie strings, read as a list with loadCookies and written with
 * saveCookies.
 */
package pl.wp.player;

import java.util.List;

public interface CookiesRepository {
    List<String> loadCookies();

    void saveCookies(List<String> cookies);
}
