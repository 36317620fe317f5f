/*
 * Shows a 7-column grid of digits then letters 'a' to 'y'; arrow keys move a highlight, and the
 * left soft key or fire sends the chosen character to GameMidlet.inputChar, while the right soft
 * key sends 'z'.
 */
package tortatro;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class CharPickerCanvas extends Canvas {
	// cells 0-9 are digits, 10-34 are the letters 'a'-'y'
	private static int selected;
	
	protected final void keyPressed(int key) {
		// right soft key sends 'z'
		if (key == -7 || key == 21 || key == -21 || key == -16) {
			GameMidlet.inputChar('z');
			return;
		}
		// left soft key sends the selected character
		if (key == -6 || key == 22 || key == -22 || key == -18) {
			if (selected < 10) {
				// Cell 7 gives '7' (7+48), cell 10 gives 'a' (10+87) and cell 34 gives 'y'.
				GameMidlet.inputChar((char) (selected + 48));
				return;
			}
			GameMidlet.inputChar((char) (selected + 87));
			return;
		}
		int gameAction = getGameAction(key);
		if (key == 6 || key == -6 || gameAction == DOWN) {
			// Down only moves from cells below 28 and up only from row 2 on, so the selection
			// stays within 0 to 34.
			if (selected < 28) selected += 7;
		} else if (gameAction == UP) {
			if (selected > 6) selected -= 7;
		} else if (gameAction == LEFT) {
			if (selected > 0) selected--;
		} else if (gameAction == RIGHT) {
			if (selected < 34)
				selected++;
		} else if (gameAction == FIRE) {
				if (selected < 10) {
					GameMidlet.inputChar((char) (selected + 48));
					return;
				}
				GameMidlet.inputChar((char) (selected + 87));
				return;
		}
		repaint(35, 50, 105, 75);
	}
	
	protected final void paint(Graphics graphics) {
		graphics.setColor(16777215);
		graphics.fillRect(35, 50, 105, 75);
		graphics.setColor(0);
		graphics.drawRect(35, 50, 105, 75);
		graphics.drawImage(Painter.charTable, 35, 50, 0);
		graphics.setColor(0);
		// Cell n sits in column n%7 and row n/7, 15 pixels each, so cell 9 is outlined at (65,65).
		graphics.drawRect((selected % 7) * 15 + 35, (selected / 7) * 15 + 50, 15, 15);
	}

}
