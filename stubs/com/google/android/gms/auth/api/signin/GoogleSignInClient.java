// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient of play-services-auth:
// gives the intent of the sign-in screen, carrying what the options ask for.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import java.util.List;

public final class GoogleSignInClient {
	private final GoogleSignInOptions options;

	GoogleSignInClient(GoogleSignInOptions options) {
		this.options = options;
	}

	public Intent getSignInIntent() {
		List<String> scopes = options.getScopeUris();
		Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
		intent.putExtra(GoogleSignIn.EXTRA_SCOPES, scopes.toArray(new String[0]));
		intent.putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, options.isEmailRequested());
		return intent;
	}
}
