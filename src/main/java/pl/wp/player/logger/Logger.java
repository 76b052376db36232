/*
 * Sink for player messages at three levels: errors, plain info text and warnings.
 */
package pl.wp.player.logger;

import pl.wp.player.WPPlayerException;
import pl.wp.player.WPPlayerWarning;

public interface Logger {

    void error(WPPlayerException exception);

    void info(String info);

    void warning(WPPlayerWarning warning);
}
