// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn of play-services-auth. The
// sign-in screen is started with GoogleSignInClient.getSignInIntent(); its result intent names the
// chosen account in the extra EXTRA_ACCOUNT_NAME ("authAccount", as AccountManager names accounts),
// and getSignedInAccountFromIntent signs that account in. A result naming no account fails.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
	/** Action of the sign-in screen's intent. */
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
	/** Extra of the sign-in result: the name (e-mail address) of the chosen account. */
	public static final String EXTRA_ACCOUNT_NAME = AccountManager.KEY_ACCOUNT_NAME;
	/** Extras of the sign-in intent: the scope URIs asked for, and whether the e-mail is asked for. */
	public static final String EXTRA_SCOPES = "scopes";
	public static final String EXTRA_REQUEST_EMAIL = "requestEmail";

	// GoogleSignInStatusCodes.SIGN_IN_CANCELLED in play-services-auth.
	private static final int SIGN_IN_CANCELLED = 12501;

	private GoogleSignIn() {
	}

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(options);
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		String accountName = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_NAME);
		if (accountName == null || accountName.length() == 0) {
			return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "No account was chosen")));
		}
		return Tasks.forResult(new GoogleSignInAccount(accountName));
	}
}
