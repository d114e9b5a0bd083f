// Stand-in for com.google.android.gms.auth.GoogleAuthUtil of play-services-auth-base, whose real
// getToken needs Google Play services on a device. GoogleAccountCredential calls getToken and
// clearToken. The token handed out for an account is "token-" followed by the account name.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

	private GoogleAuthUtil() {
	}

	public static String getToken(Context context, String accountName, String scope) throws IOException, UserRecoverableAuthException, GoogleAuthException {
		if (accountName == null || accountName.length() == 0) {
			throw new GoogleAuthException("No account selected");
		}
		if (scope == null || scope.length() == 0) {
			throw new GoogleAuthException("No scope given");
		}
		return "token-" + accountName;
	}

	public static void clearToken(Context context, String token) throws GooglePlayServicesAvailabilityException, GoogleAuthException, IOException {
		// Tokens are made from the account name and kept nowhere, so there is no cache to clear.
		if (token == null || token.length() == 0) {
			throw new GoogleAuthException("No token given");
		}
	}
}
