/*
 * Draws the open form on a full-screen canvas and turns raw key codes into a small fixed set that
 * forms read once per frame. A press is held in a pending slot until the Clock thread calls
 * nextKey, so each key is seen for exactly one frame. The class also holds the shared phone
 * number, password and option, and reads and writes them as one record in a record store. The star
 * key is taken over to open the character picker while a form is open.
 */
package tortatro;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/** The game canvas: draws the open form and records the key presses it reads. */
public final class Core extends Canvas {
	
	public static String phoneNumber = "", password = "";
	public static byte option;
	// The default font's glyph width in bits 5-9 and its height in bits 0-4.
	public static int fontInfo;
	// key is this frame's press, pressed the one waiting for the next frame; 0 is none.
	private static int key, pressed;
	
	Core() {
		// Full screen, so that the emulator hands the soft keys to keyPressed.
		setFullScreenMode(true);
		Font font = Font.getDefaultFont();
		// Both values are masked to five bits, so a 12-pixel glyph width and a 16-pixel height
		// pack to (12 << 5) | 16 = 400. A width above 31 would wrap.
		fontInfo = (font.charWidth('字') & 0x1f) << 5 | font.getHeight() & 0x1f;
	}
	
	protected final void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0);
		LoginForm form = GameMidlet.form;
		if (form == null) return;
		// Entries 0 and 1 use drawScreen and entry 2 uses drawForm, matching the entry numbers in
		// GameMidlet.
		if (GameMidlet.entry < 2) form.drawScreen(g);
		else form.drawForm(g);
	}
	
	protected final void keyPressed(int code) {
		// With no form open, star falls through and is stored like any other code.
		if (code == KEY_STAR && GameMidlet.form != null) {
			GameMidlet.showPicker();
			return;
		}
		// Digits keep their codes, the soft keys become -6 and -7, and game actions become
		// 1 left, 2 up, 3 down, 4 right and 8 fire.
		if (code >= '0' && code <= '9') pressed = code;
		else if (code == -6 || code == 22 || code == -22 || code == -18) pressed = -6;
		else if (code == -7 || code == 21 || code == -21 || code == -16) pressed = -7;
		else {
			int action = getGameAction(code);
			if (action == LEFT) pressed = 1;
			else if (action == UP) pressed = 2;
			else if (action == DOWN) pressed = 3;
			else if (action == RIGHT) pressed = 4;
			else if (action == FIRE) pressed = 8;
			else pressed = code;
		}
	}
	
	static void nextKey() {
		// A second press before the next frame overwrites the first, and a press made during a
		// frame waits for the following one.
		key = pressed;
		pressed = 0;
	}
	
	static boolean isKeyPressed(int code) {
		return key == code;
	}
	
	static void reset() {
		key = pressed = 0;
	}
	
	/**
	 * Any load failure becomes an unchecked exception that carries only the resource name.
	 */
	static Image loadImage(String name) {
		try {
			return Image.createImage(name);
		} catch (Exception e) {
			throw new RuntimeException(name);
		}
	}
	
	static void loadRecord(String name) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			// Record 1 holds the phone number, password and option in that order, the same order
			// saveRecord writes. An empty store leaves the fields unchanged.
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				phoneNumber = in.readUTF();
				password = in.readUTF();
				option = in.readByte();
			}
			store.closeRecordStore();
		} catch (Exception e) {
			// On failure the fields keep whatever they held before.
			e.printStackTrace();
		}
	}
	
	static void saveRecord(String name) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(phoneNumber);
			out.writeUTF(password);
			out.writeByte(option);
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(name, true);
			// Record 1 is rewritten when it exists, so the store never holds more than one record.
			if (store.getNumRecords() > 0) store.setRecord(1, data, 0, data.length);
			else store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
