// Stand-in for com.google.android.gms.ads.LoadAdError of play-services-ads 19.x: why a load failed.
package com.google.android.gms.ads;

public final class LoadAdError {
	private final int code;
	private final String message;

	LoadAdError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return "LoadAdError{code=" + code + ", message=" + message + "}";
	}
}
