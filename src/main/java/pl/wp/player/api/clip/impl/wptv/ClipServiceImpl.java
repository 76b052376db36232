/*
 * Fetches clip info through ClipInfoWpTvApi and converts each emitted response into the player's
 * ClipResourceWrapper with ClipConverter. Errors from the HTTP call pass downstream unchanged,
 * because map only transforms items.
 */
package pl.wp.player.api.clip.impl.wptv;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import pl.wp.player.model.ClipResourceWrapper;

public final class ClipServiceImpl implements ClipService {

    private final ClipInfoWpTvApi clipInfoWpTvApi;

    public ClipServiceImpl(ClipInfoWpTvApi clipInfoWpTvApi) {
        this.clipInfoWpTvApi = clipInfoWpTvApi;
    }

    @Override
    public Observable<ClipResourceWrapper> callForClipInfo(String midEntity) {
        // The request runs only when the returned Observable is subscribed, once for each
        // subscription.
        return clipInfoWpTvApi.call(midEntity)
                .map(new Function<ClipFromWpTv, ClipResourceWrapper>() {
                    @Override public ClipResourceWrapper apply(ClipFromWpTv clipFromWpTv) {
                        return ClipConverter.INSTANCE.toClipResourceWrapper(clipFromWpTv);
                    }
                });
    }
}
