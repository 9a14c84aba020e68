/*
 * Stand-in for the maker's licence check, which is not available here. It always refuses, so
 * NewCreationWizard.finishPage returns before it runs a page's runnable.
 */
package com.privavik.eclipse.core;

public final class vU {

	private vU() {
	}

	/** Always false: no licence is ever granted by this stand-in. */
	public static boolean A__111164asdfae2342fa(boolean showDialog) {
		return false;
	}
}
