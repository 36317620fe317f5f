/*
 * Starts the MIDlet once in a headless emulator and drives it only through raw key presses. Each
 * press is followed by a pause long enough for the Clock thread to read it. Each test starts from
 * the menu with empty fields and no USER store, opens a form by entry number, and checks the
 * form's focus, text and flags and the shared Core fields. Every test must leave the menu current,
 * because the next test's setup asserts that it is.
 */
package tortatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the MIDlet in the emulator and works it through its keys, as a person would. */
public class GameTest {
	
	/**
	 * These codes go to Core.keyPressed unchanged. Core keeps -6 and -7 as the soft keys and sends
	 * the others through getGameAction.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	
	@BeforeClass
	public static void start() throws Exception {
		Headless.main(new String[] {"--appclassloader", "system", "tortatro.GameMidlet"});
		// Waits at most 100 × 50 ms = 5 s for startApp to show the menu.
		for (int i = 0; i < 100 && (GameMidlet.menu == null || GameMidlet.display.getCurrent() == null); i++)
			Thread.sleep(50);
	}
	
	// A new user: nothing stored, and the menu showing.
	@Before
	public void newUser() throws Exception {
		Core.phoneNumber = Core.password = "";
		Core.option = 0;
		// Removing the store makes sure no earlier test's saved login can reach the next form.
		if (RecordStore.listRecordStores() != null) RecordStore.deleteRecordStore("USER");
		assertSame(GameMidlet.menu, GameMidlet.display.getCurrent());
	}
	
	static void press(int code) throws InterruptedException {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
		// 250 ms covers more than two 100 ms Clock frames, so one press is read before the next
		// one replaces it in Core's single pending slot.
		Thread.sleep(250);
	}
	
	static void type(String keys) throws InterruptedException {
		for (int i = 0; i < keys.length(); i++) press(keys.charAt(i));
	}
	
	// Chooses a menu entry, checks that its form is open and draws, and returns it.
	static LoginForm open(int entry) throws InterruptedException {
		GameMidlet.menu.setSelectedIndex(entry, true);
		press(FIRE);
		assertSame(GameMidlet.core, GameMidlet.display.getCurrent());
		// Paints into a 176 × 220 off-screen image so that the form's drawing code runs without a
		// visible screen.
		GameMidlet.core.paint(Image.createImage(176, 220).getGraphics());
		return GameMidlet.form;
	}
	
	static void assertMenuBack() {
		assertSame(GameMidlet.menu, GameMidlet.display.getCurrent());
	}
	
	@Test
	public void menuOpensEachFormAndCancelComesBack() throws Exception {
		for (int entry = 0; entry < 3; entry++) {
			LoginForm form = open(entry);
			press(RIGHT_SOFT);
			if (entry < 2) {
				// The first right soft key sends focus to 5 on the login form and to 4 on
				// registration. Only the second press cancels the form.
				assertEquals(entry == 0 ? 5 : 4, form.focus);
				press(RIGHT_SOFT);
			}
			assertTrue(form.cancelled);
			assertMenuBack();
		}
	}
	
	@Test
	public void loginIsStoredAndStartsOnConfirm() throws Exception {
		open(0);
		type("13824682468");
		press(DOWN);
		type("246801");
		press(FIRE);
		// The two fires confirm the login, which saves it and returns to the menu.
		press(FIRE);
		assertMenuBack();
		// Clearing the fields means the values checked next can only come from the saved record.
		Core.phoneNumber = Core.password = "";
		LoginForm form = open(0);
		assertEquals("13824682468", form.text);
		assertEquals("246801", Core.password);
		assertEquals(4, form.focus);
		press(RIGHT_SOFT);
		press(RIGHT_SOFT);
	}
	
	@Test
	public void registrationStoresNumberAndOption() throws Exception {
		open(1);
		type("15900001111");
		press(DOWN);
		press(DOWN);
		// Two downs and a fire choose an option, which is later read back as 1.
		press(FIRE);
		press(DOWN);
		press(FIRE);
		assertMenuBack();
		Core.phoneNumber = "";
		Core.option = 0;
		assertEquals("15900001111", open(0).text);
		assertEquals(1, Core.option);
		press(RIGHT_SOFT);
		press(RIGHT_SOFT);
	}
	
	@Test
	public void textEntryDeletesAndConfirms() throws Exception {
		LoginForm form = open(2);
		type("45");
		// Left deletes the last character in a text field, so "45" becomes "4".
		press(LEFT);
		press(FIRE);
		assertTrue(form.confirmed);
		assertEquals("4", form.text);
		assertMenuBack();
	}
	
	@Test
	public void pickerTypesIntoTheForm() throws Exception {
		LoginForm form = open(2);
		press('*');
		assertSame(GameMidlet.picker, GameMidlet.display.getCurrent());
		// Three rights and a fire choose the character "3" and return to the canvas.
		press(RIGHT);
		press(RIGHT);
		press(RIGHT);
		press(FIRE);
		assertSame(GameMidlet.core, GameMidlet.display.getCurrent());
		assertEquals("3", form.text);
		press('*');
		press(LEFT);
		press(LEFT_SOFT);
		assertEquals("32", form.text);
		press(RIGHT_SOFT);
		assertMenuBack();
		// With no form open nothing reads the press, so it waits in Core.
		GameMidlet.picker.keyPressed(RIGHT_SOFT);
		Core.nextKey();
		assertTrue(Core.isKeyPressed('z'));
		// Puts the menu back so the next test's setup assertion holds.
		GameMidlet.display.setCurrent(GameMidlet.menu);
	}
	
	@Test
	public void confirmSendsFocusToTheFirstShortField() throws Exception {
		LoginForm form = open(0);
		// With a ten-digit number the two fires leave focus on field 0 and the text unchanged.
		// With 24680 in the password they leave focus on field 1.
		type("1382468246");
		press(FIRE);
		press(FIRE);
		assertEquals(0, form.focus);
		assertEquals("1382468246", form.text);
		type("8");
		press(DOWN);
		type("24680");
		press(FIRE);
		press(FIRE);
		assertEquals(1, form.focus);
		assertEquals("24680", form.text);
		press(RIGHT_SOFT);
		press(RIGHT_SOFT);
		form = open(1);
		type("1590000");
		press(DOWN);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		assertEquals(0, form.focus);
		press(RIGHT_SOFT);
		press(RIGHT_SOFT);
		assertMenuBack();
	}
	
	@Test
	public void deleteEditsAFieldButStepsBackFromAnOption() throws Exception {
		LoginForm form = open(0);
		// In a text field left deletes a character. On an option it moves focus back to field 1
		// and leaves the password at "1".
		press(DOWN);
		type("12");
		press(LEFT);
		assertEquals(1, form.focus);
		assertEquals("1", form.text);
		press(DOWN);
		press(LEFT);
		assertEquals(1, form.focus);
		assertEquals("1", Core.password);
		press(RIGHT_SOFT);
		press(RIGHT_SOFT);
	}
}
