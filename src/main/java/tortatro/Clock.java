/*
 * Runs the open form about ten times a second, one buffered key per frame, and returns to the menu
 * when the form is confirmed or cancelled.
 */
package tortatro;

/** The frame thread: about every 100 ms it runs the open form and repaints Core. */
public final class Clock extends Thread {
	
	public static int tick;
	
	public final void run() {
		while (true) {
			LoginForm form = GameMidlet.form;
			if (form != null) {
				Core.nextKey();
				form.update();
				if (form.confirmed || form.cancelled) {
					// Only login and registration confirmations write Core's fields to the USER
					// record, not text entry.
					if (form.confirmed && GameMidlet.entry < 2) Core.saveRecord("USER");
					GameMidlet.form = null;
					GameMidlet.display.setCurrent(GameMidlet.menu);
				}
				GameMidlet.core.repaint();
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}
}
