/*
 * Defers SettingsResponse.load until subscription and calls it again for each subscriber, on that
 * subscriber's scheduler.
 */
package unnamed;

import io.reactivex.Observable;

public class SettingsFetcher {

    public static Observable<SettingsResponse> fetchSettings() {
        return Observable.fromCallable(SettingsResponse::load);
    }

}
