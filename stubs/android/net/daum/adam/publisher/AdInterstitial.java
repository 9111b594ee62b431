// Stand-in for the ad SDK's interstitial ad: there is no ad server here, so every load fails.
package net.daum.adam.publisher;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import net.daum.adam.publisher.impl.AdError;

public class AdInterstitial {
	private AdView.OnAdFailedListener failedListener;

	public AdInterstitial(Activity activity) {
	}

	/**
	 * The client id is dropped here; the real SDK uses it to request ads.
	 */
	public void setClientId(String clientId) {
	}

	// No ad ever loads or shows, so the loaded and closed listeners are never called.
	public void setOnAdLoadedListener(AdView.OnAdLoadedListener listener) {
	}

	public void setOnAdFailedListener(AdView.OnAdFailedListener listener) {
		failedListener = listener;
	}

	public void setOnAdClosedListener(AdView.OnAdClosedListener listener) {
	}

	/** Returns at once; the failure is told on the main thread afterwards, as the SDK calls back. */
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (failedListener != null)
					failedListener.OnAdFailed(AdError.NO_AD, "No ad is available.");
			}
		});
	}
}
