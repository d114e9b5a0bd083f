// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions of play-services-auth:
// what the sign-in asks for (the e-mail address and the scopes).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public final class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, new ArrayList<String>());

	private final boolean emailRequested;
	private final List<String> scopes;

	private GoogleSignInOptions(boolean emailRequested, List<String> scopes) {
		this.emailRequested = emailRequested;
		this.scopes = scopes;
	}

	boolean isEmailRequested() {
		return emailRequested;
	}

	List<String> getScopeUris() {
		return new ArrayList<>(scopes);
	}

	public static final class Builder {
		private boolean emailRequested;
		private final List<String> scopes;

		public Builder(GoogleSignInOptions options) {
			this.emailRequested = options.emailRequested;
			this.scopes = new ArrayList<>(options.scopes);
		}

		public Builder requestEmail() {
			this.emailRequested = true;
			return this;
		}

		public Builder requestScopes(Scope scope, Scope... scopes) {
			this.scopes.add(scope.getScopeUri());
			for (Scope s : scopes) {
				this.scopes.add(s.getScopeUri());
			}
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(emailRequested, new ArrayList<>(scopes));
		}
	}
}
