// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount of play-services-auth:
// the signed-in Google account.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public final class GoogleSignInAccount {
	private static final String ACCOUNT_TYPE_GOOGLE = "com.google";

	private final String email;

	GoogleSignInAccount(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public Account getAccount() {
		return new Account(email, ACCOUNT_TYPE_GOOGLE);
	}
}
