/*
 * Contract for fetching a clip's resources asynchronously for a midEntity value.
 */
package pl.wp.player.api.clip.impl.wptv;

import io.reactivex.Observable;

import pl.wp.player.model.ClipResourceWrapper;

public interface ClipService {

    Observable<ClipResourceWrapper> callForClipInfo(String midEntity);
}
