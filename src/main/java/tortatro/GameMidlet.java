/*
 * Builds the canvas, loads the shared images, shows a three-entry menu and starts the one Clock
 * thread. Choosing an entry opens a new form on the canvas. The picker canvas sends its chosen
 * character back through inputChar as if it had been typed.
 */
package tortatro;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet implements CommandListener {
	
	static Display display;
	static Core core;
	static List menu;
	static CharPickerCanvas picker;
	// The open form and its menu entry: 0 login, 1 registration, 2 text entry.
	static LoginForm form;
	static int entry;
	
	protected final void startApp() {
		// startApp can run again after a pause, and this guard stops a second canvas and a second
		// Clock from being created.
		if (core != null) return;
		display = Display.getDisplay(this);
		core = new Core();
		LoginForm.buttonSprite = Core.loadImage("/res/button.png");
		Painter.charTable = Core.loadImage("/res/chars.png");
		menu = new List("Tortatro", List.IMPLICIT, new String[] {"登录", "注册", "输入"}, null);
		menu.setCommandListener(this);
		display.setCurrent(menu);
		new Clock().start();
	}
	
	public final void commandAction(Command c, Displayable d) {
		entry = menu.getSelectedIndex();
		// Each choice makes a new form titled with the entry's text, so no state carries over from
		// an earlier form.
		form = new LoginForm(menu.getString(entry));
		display.setCurrent(core);
	}
	
	static void showPicker() {
		if (picker == null) {
			picker = new CharPickerCanvas();
			picker.setFullScreenMode(true);
		}
		display.setCurrent(picker);
	}
	
	static void inputChar(char c) {
		// The character becomes the pending key, and Clock reads it on the next frame.
		core.keyPressed(c);
		display.setCurrent(core);
	}
	
	protected final void pauseApp() {
	}
	
	protected final void destroyApp(boolean unconditional) {
	}
}
