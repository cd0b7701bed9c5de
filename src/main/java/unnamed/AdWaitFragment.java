/*
 * Closes its host activity once an interstitial loads, a load error is reported, or six seconds
 * pass, whichever comes first. startAdFlow starts the timer, installs a listener on the shared
 * AdController and starts the load. The fragment is retained across configuration changes and
 * stops the timer when destroyed.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.revsdk.pub.identity.AdIdentity;
import com.revsdk.pub.identity.AdListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class AdWaitFragment extends Fragment {


    @Nullable
    public AppCompatActivity activity;
    @Nullable
    private Disposable timeoutDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, and with it the pending timer, across configuration changes.
        setRetainInstance(true);
    }

    public final void startAdFlow(Activity activity) {
        // Finish the activity after a timeout, even if no ad answers
        this.timeoutDisposable = Observable.just(activity)
                .subscribeOn(Schedulers.newThread())
                .delay(6L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::finishHost);

        AdController controller = AdController.getInstance(activity);
        // Replaces any listener on the shared controller. Both outcomes only finish the host, and
        // the loaded ad is not shown here.
        controller.listener = new AdListener() {
            @Override
            public void onLoaded(AdIdentity identity, String name) {

                finishHost(activity);

            }

            @Override
            public void onError(Throwable e, String message) {
                finishHost(activity);
            }

        };

        controller.startLoading();
    }

    // After a rotation the retained fragment finishes the activity that hosts it now
    private void finishHost(Activity activity) {
        (getActivity() != null ? getActivity() : activity).finish();
    }

    @Override
    public void onDestroy() {
        // Stops a timer that is still pending, so it cannot finish an activity after the fragment
        // is gone.
        if (timeoutDisposable != null && !timeoutDisposable.isDisposed())
            timeoutDisposable.dispose();
        super.onDestroy();
    }
}
