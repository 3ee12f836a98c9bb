/*
 * Stand-in for the handset's Nokia UI API class com.nokia.mid.ui.DeviceControl, which no
 * registry serves. The backlight is a device: here it does nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

	public static void setLights(int num, int level) {
	}
}
