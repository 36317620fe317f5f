/*
 * Runs a small key-driven form for login, registration or a plain prompt, chosen by the title
 * given to the constructor. update is called each frame and turns key presses into edits of
 * inputBuffer, focus moves and the confirmed or cancelled flags. Accepted values are written into
 * the shared Core.phoneNumber, Core.password and Core.option, with the option mirrored into
 * Prefs.option. drawScreen or drawForm then renders the current state, and the caller polls
 * confirmed and cancelled to leave the form.
 */
package tortatro;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoginForm {
	
	public String text;
	public boolean confirmed, cancelled;
	/**
	 * In login mode, focus 0 is the phone field, 1 the password, 2 and 3 the two option circles, 4
	 * confirm and 5 cancel; in register mode, 0 is the phone, 1 and 2 the options, 3 confirm and 4
	 * cancel.
	 */
	public byte focus;
	/**
	 * Mode is 0 for login, 1 for register and 2 for any other title, and it is set only in the
	 * constructor.
	 */
	private byte mode;
	private StringBuffer inputBuffer = new StringBuffer();
	public static Image inputImage;
	/**
	 * This blink counter cycles from 0 to 6 and is shared by every draw method that shows a
	 * cursor, so the '|' appears on one call in seven.
	 */
	private byte tickCount;
	private String title;
	protected static Image buttonSprite;
	
	public LoginForm(String prompt) {
		text = "";
		title = prompt;
		confirmed = cancelled = false;
		focus = 0;
		Core.reset();
		if (title.equals("登录")) {
			if (inputImage == null) {
				inputImage = Core.loadImage("/res/input.png");
			}
			mode = 0;
			Core.loadRecord("USER");
			// The saved option is clamped to 0 or 1, since only two option circles are drawn.
			if (Core.option > 1) Core.option = 1;
			Prefs.option = Core.option;
			// A saved number longer than 10 characters starts focus on confirm, so a returning
			// user can confirm at once.
			if (Core.phoneNumber.length() > 10) focus = 4;
			inputBuffer.append(Core.phoneNumber);
			text = Core.phoneNumber;
		} else if (title.equals("注册")) {
			if (inputImage == null) {
				inputImage = Core.loadImage("/res/input.png");
			}
			Prefs.option = 0;
			mode = 1;
			return;
		} else {
			mode = 2;
		}
	}
	
	public final void update() {
		// Digits are taken only while the buffer holds fewer than 11 characters, and at most one
		// digit is taken per update.
		if (inputBuffer.length() < 11) {
			if(Core.isKeyPressed('0')){
				inputBuffer.append("0");
				text = inputBuffer.toString();
			}else if (Core.isKeyPressed('1')) {
				inputBuffer.append("1");
				text = inputBuffer.toString();
			} else if(Core.isKeyPressed('2')){
				inputBuffer.append("2");
				text = inputBuffer.toString();
			}else if(Core.isKeyPressed('3')){
				inputBuffer.append("3");
				text = inputBuffer.toString();
			}else if(Core.isKeyPressed('4')){
				inputBuffer.append("4");
				text = inputBuffer.toString();
			}else if(Core.isKeyPressed('5')){
				inputBuffer.append("5");
				text = inputBuffer.toString();
			}else if(Core.isKeyPressed('6')){
				inputBuffer.append("6");
				text = inputBuffer.toString();
			}else if(Core.isKeyPressed('7')){
				inputBuffer.append("7");
				text = inputBuffer.toString();
			}else if(Core.isKeyPressed('8')){
				inputBuffer.append("8");
				text = inputBuffer.toString();
			}else if(Core.isKeyPressed('9')){
				inputBuffer.append("9");
				text = inputBuffer.toString();
			}
		}
		boolean delkey = Core.isKeyPressed(1);
		// Key 1 deletes the last character only on a text field, and the return stops it from also
		// moving focus; on other fields the same key falls through and steps focus back.
		if (delkey && (mode == 2 || mode == 0 && focus < 2 || mode == 1 && focus == 0)) {
			int len = inputBuffer.length();
			if (len > 0) {
				inputBuffer.deleteCharAt(len - 1);
				text = inputBuffer.toString();
			}
			return;
		}

		if (mode != 2) {
			if (Core.isKeyPressed(2) || delkey) {
				if (focus > 0) {
					// Stepping back from the password field to the phone field saves the typed
					// text as the password first, because the buffer is reloaded just after.
					if ((--focus == 0) && mode == 0) Core.password = text;
				}
				if (mode == 0) {
					inputBuffer.setLength(0);
					if (focus == 0) {
						inputBuffer.append(Core.phoneNumber);
						text = inputBuffer.toString();
					}
					if (focus == 1) {
						inputBuffer.append(Core.password);
						text = inputBuffer.toString();
					}
				}
			}
			// Keys 3 and 4 move focus forward and commit the current field; login stops at 5 and
			// register at 4, the cancel button.
			if (Core.isKeyPressed(4) || Core.isKeyPressed(3)) {
				if (mode == 0) {
					if (focus == 0) {
						Core.phoneNumber = text;
						inputBuffer.setLength(0);
						inputBuffer.append(Core.password);
						text = Core.password;
					}
					if (focus == 1) {
						Core.password = text;
						inputBuffer.setLength(0);
					}
					if (focus < 5) focus++;
				} else {
					if (focus == 0) Core.phoneNumber = text;
					if (focus < 4) focus++;
				}
			}
		}

		if (Core.isKeyPressed(-6) || Core.isKeyPressed(8)) {
			int len = inputBuffer.length();
			// On an option circle, confirm only picks that option: focus 2 or 3 in login, or 1 or
			// 2 in register, maps to option 0 or 1.
			if (mode == 0 && (focus == 2 || focus == 3)) {
				Prefs.option = (byte) (focus - 2);
				Core.option = (byte) (focus - 2);
				return;
			}
			if (mode == 1 && (focus == 1 || focus == 2)) {
				Prefs.option = (byte) (focus - 1);
				Core.option = (byte) (focus - 1);
				return;
			}
			if (mode == 0 && focus == 5 || mode == 1 && focus == 4) {
				cancelled = true;
			}
			if (len > 0) {
				text = inputBuffer.toString();
				if (mode == 0) {
					if (focus == 0) Core.phoneNumber = text;
					else {
						if (focus == 1) Core.password = text;
					}
				} else if (mode == 1) {
					if (focus == 0) Core.phoneNumber = text;
				}

			} else
				text = "";
			if (mode == 2) confirmed = true;
			else {
				// Login confirm needs at least 11 phone characters and 6 password characters;
				// otherwise focus and the buffer go back to the first failing field, phone before
				// password.
				if (mode == 0 && focus == 4) {
					boolean verify = Core.phoneNumber != null && Core.phoneNumber.length() >= 11;
					if (verify && Core.password != null && Core.password.length() >= 6) confirmed = true;
					else {
						inputBuffer.setLength(0);
						if (!verify) {
							inputBuffer.append(Core.phoneNumber);
							text = Core.phoneNumber;
							focus = 0;
						} else {
							inputBuffer.append(Core.password);
							text = Core.password;
							focus = 1;
						}
					}
				} else if (mode == 0) {
					// Confirm on any other login field commits that field and jumps focus to the
					// confirm button.
					if (focus == 0) Core.phoneNumber = text;
					else if (focus == 1) Core.password = text;
					inputBuffer.setLength(0);
					focus = 4;
				}

				// Register needs only the phone number, and fewer than 11 characters sends focus
				// back to the phone field.
				if (mode == 1 && focus == 3) {
					boolean verify = Core.phoneNumber != null && Core.phoneNumber.length() >= 11;
					if (verify) confirmed = true;
					else focus = 0;
				} else if (mode == 1) {
					// On any other register focus, the current text is stored as the phone number
					// and focus moves to confirm.
					Core.phoneNumber = text;
					focus = 3;
				}
			}
		} else if (Core.isKeyPressed(-7)) {
			// In mode 2 key -7 cancels at once; in the other modes the first press moves focus to
			// cancel and a second press cancels.
			if (mode == 2) cancelled = true;
			else {
				if (mode == 0) {
					if (focus == 5) cancelled = true;
					else focus = 5;
				}
				if (mode == 1) {
					if (focus == 4) {
						cancelled = true;
					} else focus = 4;
				}
			}
		}

	}
	
	public final void drawForm(Graphics g) {

		Painter.drawPanel(33, 50, 100, 100, g);
		g.setColor(0xffff00);
		Painter.drawLine(41, 84, 16, true, g);
		Painter.drawLine(120, 84, 16, true, g);
		Painter.drawLine(43, 83, 78, false, g);
		Painter.drawLine(43, 99, 78, false, g);

		g.drawString(title, 43, 60, Graphics.TOP | Graphics.LEFT);
		g.drawString("确认", 103, 128, Graphics.TOP | Graphics.LEFT);
		g.drawString("取消", 41, 128, Graphics.TOP | Graphics.LEFT);
		tickCount++;
		if (tickCount > 6) {
			tickCount = 0;
		}
		if (tickCount == 0) {
			g.drawString(text + "|", 48, 85, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawString(text, 48, 85, Graphics.TOP | Graphics.LEFT);
		}
		Painter.drawLine(33, 47, 100, false, g);
		Painter.drawLine(33, 50, 100, false, g);
		Painter.drawLine(33, 150, 100, false, g);
		Painter.drawLine(33, 50, 100, true, g);
		Painter.drawLine(131, 50, 100, true, g);
	}
	
	/**
	 * Draws the buffer in a bordered 80-pixel box at (x,y), using the shared blink counter for the
	 * cursor.
	 */
	public final void drawInputBox(Graphics g, int x, int y) {
		tickCount++;
		if (tickCount > 6) {
			tickCount = 0;
		}
		Painter.drawLine(x - 2, y + 1, 16, true, g);
		Painter.drawLine(x + 79, y + 1, 16, true, g);
		Painter.drawLine(x, y, 80, false, g);
		Painter.drawLine(x, y + 16, 80, false, g);
		if (tickCount == 0) {
			g.drawString(inputBuffer.toString() + "|", x + 2, y, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawString(inputBuffer.toString(), x + 2, y, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	public final void drawScreen(Graphics g) {
		if (mode == 0) {
			g.drawImage(inputImage, 24, 60, 0);
			if (focus == 0) {
				drawEditable(g, 55, 65);
				// The password is masked with one asterisk per character, taken from the start of
				// the asterisk string.
				if (!Core.password.equals("")) {
					g.drawSubstring("************", 0, Core.password.length(), 56, 90, 0);
				}
			} else if (focus == 1) {
				if (Core.phoneNumber != null) {
					g.drawString(Core.phoneNumber, 56, 65, 0);
				}
				drawEditable(g, 55, 86);
			} else {
				if (Core.phoneNumber != null) {
					g.drawString(Core.phoneNumber, 56, 65, 0);
				}
				if (!Core.password.equals("")) {
					g.drawSubstring("***********", 0, Core.password.length(), 56, 90, 0);
				}
			}
			drawButtons(g, 24, 60);

			g.setColor(0);
			// left - right button
			drawButton(g, 37, 134, 6);
			drawButton(g, 112, 134, 0);
		}

		else if (mode == 1) {
			// The register layout redraws slices of inputImage through clip windows to frame a
			// filled panel for the notice.
			g.setClip(0, 0, 176, 204);
			g.drawImage(inputImage, 24, 75, 0);
			g.setColor(0xd6cda5);

			g.fillRect(24, 20, 127, 76);

			g.setClip(24, 15, 127, 6);
			g.drawImage(inputImage, 24, 15, 0);
			g.setClip(24, 101, 30, 22);
			g.drawImage(inputImage, 0, 96, 0);
			g.setClip(0, 0, 176, 204);

			String notice = "请输入真实手机号，密码将通过短信发送到该号码，完全免费注册，承诺不会被用作任何其他用途";

			int len = notice.length();
			// Bits 5 to 9 of Core.fontInfo give the character width and bits 0 to 4 the line
			// height. perRow is how many characters fit in 128 pixels, and totalRow rounds up, so
			// 41 characters at 12 per row take 4 rows.
			int perRow = 128 / ((Core.fontInfo >> 5) & 0x1f);
			int totalRow = len / perRow + (len % perRow == 0 ? 0 : 1);

			// 每一字的大小
			byte charSize = (byte) (Core.fontInfo & 0x1f);
			// 每可以显示多少行
			byte showRows = (byte) ((96 - 18 - 8) / charSize);

			g.setColor(0);
			// 第一行显示的行号
			int firstRow = 1;
			int dy = 18;
			g.setClip(28, 18, 126, 70);
			// Clock.tick wraps at 256 and advances once per draw, which times the notice scroll.
			Clock.tick = (Clock.tick + 1) & 0xff;

			// When the notice has more rows than fit, each 84-tick window starts at row 1, 2 and
			// then 3. Near the end of the first two windows, dy drops on even ticks so the text
			// slides up; with charSize 12 this covers ticks 62 to 83, or 11 pixels.
			if (totalRow > showRows) {
				if (Clock.tick < 84) {// handling upslide.
					firstRow = 1;
					if (Clock.tick > 85 - charSize - charSize) {
						if ((Clock.tick & 1) == 0) {
							dy--;
						}
					}
				} else if (Clock.tick < 168) {
					firstRow = 2;
					if (Clock.tick > 169 - charSize - charSize) {
						if ((Clock.tick & 1) == 0) {
							dy--;
						}
					}
				} else {
					firstRow = 3;
				}
			}

			int count = firstRow;

			// Rows are counted from 1, so row count starts at (count-1)*perRow. A final partial
			// row is drawn with substring to the end, and drawing stops after showRows rows.
			while ((count <= totalRow) && (count - firstRow < showRows)) {
				if (count * perRow > len) {
					g.drawString(notice.substring(count * perRow - perRow), 24, dy, 0);
				} else {
					g.drawSubstring(notice, count * perRow - perRow, perRow, 24, dy, 0);
				}
				count++;
				dy += charSize;
			}

			g.setClip(0, 0, 176, 204);
			g.drawString("手机号:", 24 + 4, 85, 0);
			g.setColor(0xffffff);
			if (focus == 0) {
				drawEditable(g, 31, 101);
			} else {
				if (Core.phoneNumber != null) {
					g.drawString(Core.phoneNumber, 32, 101, 0);
				}
			}

			drawButtons(g, 24, 75);

			g.setColor(0);
			drawButton(g, 37, 150, 6);
			drawButton(g, 112, 150, 1);
		}
	}
	
	private void drawButtons(Graphics g, int x, int y) {
		// Option focus starts at 2 in login and 1 in register; the first option gets the left
		// outline and the next one the right.
		int firstFocus = 0;
		if (mode == 0) {
			firstFocus = 2;
		} else if (mode == 1) {
			firstFocus = 1;
		}
		if (focus == firstFocus) {
			g.drawRect(x + 12, y + 45, 13, 13);
		} else if (focus == firstFocus + 1) {
			g.drawRect(x + 69, y + 45, 13, 13);
		}
		g.setColor(0);
		// The filled dot moves 56 pixels right for option 1.
		g.fillArc(x + 17 + Core.option * 56, y + 49, 6, 6, 0, 360);

		Painter.drawFrame(g, x + 5, y + 70, 0);
		Painter.drawFrame(g, x + 80, y + 70, 0);

		g.setColor(0xd6cda5);
		g.fillRect(x + 7, y + 73, 40, 16);
		g.fillRect(x + 82, y + 73, 40, 16);

		g.setColor(0xffffff);
		// Confirm focus (4 in login, 3 in register) highlights the right box, and the next index,
		// cancel, highlights the left box.
		firstFocus = 0;
		if (mode == 0) {
			firstFocus = 4;
		} else if (mode == 1) {
			firstFocus = 3;
		}

		if (focus == firstFocus) {
			g.fillRect(x + 82, y + 73, 40, 16);
		} else if (focus == firstFocus + 1) {
			g.fillRect(x + 7, y + 73, 40, 16);
		}
	}
	
	public final void drawEditable(Graphics g, int x, int y) {
	    // This shares the blink counter with the other draw methods, so calling several of them in
	    // one frame speeds up the blink.
	    tickCount++;
	    if (tickCount > 6)
		tickCount = 0;
	    if (tickCount == 0)
	    	g.drawString(text + "|", x + 1, y, Graphics.TOP | Graphics.LEFT);
	    else
	    	g.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);
	}
	
	protected static final void drawButton(Graphics g, int x, int y,
			int buttonType) {
		// *********x、y是button的左上角点
		// *********此后绘图不能出界，恢复原来的clip区域(0, 0, 176, 204)
		g.setClip(x, y, 28, 14);
		// The sprite is a strip of 28-pixel frames, and shifting it left by buttonType*28 puts the
		// chosen frame under the clip; for example, type 6 shifts it 168 pixels.
		g.drawImage(buttonSprite, x - buttonType * 28, y, 0);
		g.setClip(0, 0, 176, 204);
	}
}
