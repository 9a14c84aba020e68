/*
 * Stand-in for the maker's com.privavik.eclipse.core.ui.util.SWTUtil, which is not available
 * here: only the member that the plug-in calls.
 */
package com.privavik.eclipse.core.ui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class SWTUtil {

	private SWTUtil() {
	}

	/** Adds an empty row, the given number of text lines high, across the parent's grid. */
	public static void createVerticalSpacer(Composite parent, int lines) {
		Label spacer = new Label(parent, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = ((GridLayout) parent.getLayout()).numColumns;
		GC gc = new GC(parent);
		gd.heightHint = lines * gc.getFontMetrics().getHeight();
		gc.dispose();
		spacer.setLayoutData(gd);
	}
}
