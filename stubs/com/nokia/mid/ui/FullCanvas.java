/*
 * Stand-in for the handset's Nokia UI API class com.nokia.mid.ui.FullCanvas, which no
 * registry serves: a Canvas that fills the whole screen.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	/** Key codes of the left and right soft keys. */
	public static final int KEY_SOFTKEY1 = -6;

	public static final int KEY_SOFTKEY2 = -7;

	/**
	 * Unlike Nokia's, addCommand is not refused.
	 */
	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
