/*
 * Holds the shared character image and small drawing helpers that work in the graphics context's
 * current colour.
 */
package tortatro;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Painter {
	
	public static Image charTable;
	
	static void drawPanel(int x, int y, int w, int h, Graphics g) {
		g.setColor(0x000080);
		g.fillRect(x, y, w, h);
	}
	
	// A line of length pixels in the current colour, downwards when vertical, else to the right.
	static void drawLine(int x, int y, int length, boolean vertical, Graphics g) {
		if (vertical) g.drawLine(x, y, x, y + length - 1);
		else g.drawLine(x, y, x + length - 1, y);
	}
	
	// The frame around a 40x16 box that starts at x+2, y+3.
	static void drawFrame(Graphics g, int x, int y, int type) {
		// At x = 10, y = 20 the outline runs from (11, 22) to (52, 39), just outside a box that
		// spans 12 to 51 and 23 to 38.
		g.drawRect(x + 1, y + 2, 41, 17);
	}
}
