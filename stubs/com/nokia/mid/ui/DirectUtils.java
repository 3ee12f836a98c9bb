/*
 * Stand-in for the handset's Nokia UI API class com.nokia.mid.ui.DirectUtils, which no registry
 * serves: its DirectGraphics fills polygons on the MIDP Graphics it wraps.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

	public static DirectGraphics getDirectGraphics(final Graphics graphics) {
		return new DirectGraphics() {
			public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints,
					int yOffset, int nPoints, int argbColor) {
				// Alpha is dropped here; Nokia's fill blends by it.
				graphics.setColor(argbColor & 0xffffff);
				// A fan of triangles from the first point; exact for convex polygons.
				for (int i = 1; i + 1 < nPoints; i++) {
					graphics.fillTriangle(xPoints[xOffset], yPoints[yOffset],
							xPoints[xOffset + i], yPoints[yOffset + i],
							xPoints[xOffset + i + 1], yPoints[yOffset + i + 1]);
				}
			}
		};
	}
}
