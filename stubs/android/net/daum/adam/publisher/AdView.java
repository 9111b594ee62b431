// Stand-in for the ad SDK's ad view: only the listener interfaces that the app implements.
package net.daum.adam.publisher;

import net.daum.adam.publisher.impl.AdError;

public class AdView {
	public interface OnAdLoadedListener {
		void OnAdLoaded();
	}

	public interface OnAdFailedListener {
		void OnAdFailed(AdError error, String message);
	}

	public interface OnAdClosedListener {
		void OnAdClosed();
	}
}
