// Stand-in for com.google.android.gms.ads.AdRequest of play-services-ads 19.x: a request with no options.
package com.google.android.gms.ads;

public class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static final class Builder {
		public Builder() {
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
