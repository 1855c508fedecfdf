/*
 * Fund source states, matched by exact name to the server's status string.
 */
package com.elnerio.android.lib.model;

public enum FundSourceStatus {
	PENDING,
	INACTIVE
}
