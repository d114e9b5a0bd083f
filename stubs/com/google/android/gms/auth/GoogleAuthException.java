// Stand-in for com.google.android.gms.auth.GoogleAuthException of play-services-auth-base, which
// GoogleAccountCredential (google-api-client-android) catches when it fetches a token.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
	public GoogleAuthException(String message) {
		super(message);
	}
}
