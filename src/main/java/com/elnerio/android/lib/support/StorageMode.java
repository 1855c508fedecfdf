/*
 * Declares two storage states, Available and Writeable, with no behaviour.
 */
package com.elnerio.android.lib.support;

public enum StorageMode {
	Available,
	Writeable
}
