/*
 * Immutable pair of strings, neither of them checked. AccountSyncManager builds one with two empty
 * strings when no account is stored.
 */
package com.evrovan.passportsdk;

/** The signed-in passport account: its session id and user id. */
public class PassportToken {

	private final String sgid;
	private final String userId;

	public PassportToken(String sgid, String userId) {
		this.sgid = sgid;
		this.userId = userId;
	}

	public String getSgid() {
		return sgid;
	}

	public String getUserId() {
		return userId;
	}
}
