package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/* A full-screen canvas, one for each screen
 *
 * Paints the screen's list or form, its softkeys, popup menu and messages,
 * and passes keys to the screen.
 */
public final class Ui extends Canvas {
	// Offset of the row index in an entry
	public static final int dataOffset = 9;

	// Screen of this Ui, and the Ui of the screen that opened it
	public ScreenBase screen = null;
	public Ui         caller = null;

	// The screen's menu, and the message shown
	public Menu popup  = null;
	public Menu dialog = null;

	private final AppContext appContext;

	// List shown, and the one shown before it
	private ListBuilder list     = null;
	private ListBuilder previous = null;

	// Softkeys
	private Command leftCommand  = null;
	private Command rightCommand = null;


	public Ui(AppContext appContext) {
		this.appContext = appContext;
		setFullScreenMode(true);
		// The full-screen mode is set first, so getWidth() reports the whole screen. Each new Ui
		// overwrites the shared width.
		AppContext.screenWidth = getWidth();
	}	// End of Ui()


	/* Adds a row to a list
	 *
	 * @param type   Entry type, painted by the screen (57: FileBrowser.drawItem)
	 * @param width  Width of the entry
	 * @param height Height of the entry
	 * @param row    Row values
	 */
	public static void addItem(ListBuilder list, int type, int width, int height, Object[] row) {
		// Locks the same list that commitItems and paintEntries lock, so entries and items never
		// differ in size.
		synchronized (list) {
			byte[] entry = new byte[ListBuilder.ENTRY_SIZE];
			entry[0] = (byte) type;
			ListBuilder.put(entry, 5, width);
			ListBuilder.put(entry, 7, height);
			int index = list.items.size();
			// The row index is stored as an int in two shorts, high half first: 70000 is stored as
			// 1 and 4464, and readInt gives back 70000.
			ListBuilder.put(entry, dataOffset, index >> 16);
			ListBuilder.put(entry, dataOffset + 2, index);
			list.items.addElement(row);
			list.entries.addElement(entry);
		}
	}	// End of addItem()


	/* Sets the softkeys; the left one opens the screen's menu */
	public void setCommands(Command left, Command right) {
		this.leftCommand = left;
		this.rightCommand = right;
		if (screen != null) {
			// The menu is taken as it is now; a later change to screen.menu needs another call.
			this.popup = screen.menu;
		}
		repaint();
	}	// End of setCommands()


	public Command getLeftCommand() {
		return leftCommand;
	}

	public Command getRightCommand() {
		return rightCommand;
	}


	/* Shows a list; the one shown before comes back with resetMenu(-1) */
	public void showList(ListBuilder list) {
		// Showing the list already shown keeps previous as it was.
		if (list != this.list) {
			this.previous = this.list;
			this.list = list;
		}
		repaint();
	}	// End of showList()


	public ListBuilder currentList() {
		return list;
	}

	public void refresh() {
		repaint();
	}


	/* @param which -1 goes back to the list shown before this one */
	public void resetMenu(byte which) {
		// Goes back one step only: previous is cleared.
		if ((which == -1) && (previous != null)) {
			list = previous;
			previous = null;
		}
		repaint();
	}	// End of resetMenu()


	/* Shows a message; the next key closes it */
	public void showAlert(String[] lines) {
		// Target 0 makes the menu a message that any key closes.
		Menu message = new Menu(lines.length, 0, appContext);
		for (int index = 0; index < lines.length; index++) {
			message.addItem(lines[index], (byte) 0, null);
		}
		message.open(this);
		dialog = message;
		repaint();
	}	// End of showAlert()


	/* Puts a folder into the focused field */
	public void setDirectory(String path) {
		list.setValue(path.toCharArray());
		repaint();
	}	// End of setDirectory()


	/* Offers an action to the screens that opened this one
	 *
	 * @return boolean True if an opener whose menu has this target took the action over
	 */
	public boolean dispatchAction(byte target, byte event, Object data) {
		// Walks the callers outward, skipping this screen; the first menu with the target wins.
		for (Ui opener = caller; opener != null; opener = opener.caller) {
			ScreenBase other = opener.screen;
			if ((other != null) && (other != screen) && (other.menu != null) && (other.menu.target == target)) {
				other.handleAction(event);
				return true;
			}
		}	// End of for (opener ...)
		return false;
	}	// End of dispatchAction()


	/* Keeps the remembered folders for the next start */
	public void saveState() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(FileBrowser.lastDirectory);
			out.writeUTF(Settings.uploadDirectory);
			out.writeUTF(Settings.themeDirectory);
			byte[] data = bytes.toByteArray();

			RecordStore store = RecordStore.openRecordStore("state", true);
			// Only record 1 is used. The first save adds it, and RecordStore numbers the first
			// record 1.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			// Don't care, the folders are only a convenience
		}
	}	// End of saveState()


	/* Reads the folders saveState() kept; "/" when there are none */
	public static void loadState() {
		String[] folders = { "/", "/", "/" };
		try {
			RecordStore store = RecordStore.openRecordStore("state", true);
			if (store.getNumRecords() > 0) {
				// Read in the order saveState wrote. If reading stops early, the folders read so
				// far are kept and the rest stay "/".
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				for (int index = 0; index < folders.length; index++) {
					folders[index] = in.readUTF();
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
			// Don't care, start at "/"
		}
		// Set even after a failure, so the fields never stay unset.
		FileBrowser.lastDirectory = folders[0];
		Settings.uploadDirectory = folders[1];
		Settings.themeDirectory = folders[2];
	}	// End of loadState()


	/* Default keys: up and down move the selection, softkeys run their
	 * commands, 5 or fire edits the selected text field
	 */
	public void handleKey(int key, int[] keyValues) {
		switch (key) {
			case -1:
			case -2: {
				moveSelection((key == -1) ? -1 : 1);
				break;
			}
			case -6: {
				// Returns without a repaint, since the command may have shown another screen.
				handleCommand(leftCommand);
				return;
			}
			case -7: {
				handleCommand(rightCommand);
				return;
			}
			case -5:
			case KEY_NUM5: {
				Object[] field = (list == null) ? null : list.focusedField();
				// field[5] is Boolean.TRUE or Boolean.FALSE from addTextField, so == works.
				// Read-only fields do not open the editor.
				if ((field != null) && (field[5] == Boolean.FALSE)) {
					appContext.getEditor().edit(this, field);
				}
				break;
			}
			default:
				break;
		}	// End of switch( key )
		repaint();
	}	// End of handleKey()


	/* A command no screen took: the right softkey closes the screen */
	public void handleCommand(Command command) {
		if ((command != null) && (command == rightCommand)) {
			appContext.closeScreen();
		}
	}	// End of handleCommand()


	// Moves the selection to the next row up or down and scrolls it into view
	private void moveSelection(int step) {
		ByteReader block = list.layout;
		if ((block == null) || (list.selectedIndex == -1)) {
			return;
		}
		// The selection stays where it is when there is no selectable row further on.
		for (int index = list.selectedIndex + step; (index >= 0) && (index < block.count); index += step) {
			if (list.isSelectable(block, index)) {
				list.selectedIndex = index;
				break;
			}
		}

		// Room between the title and the softkey bar.
		int view = getHeight() - top(list) - barHeight();
		byte[] selected = (byte[]) block.entries[list.selectedIndex];
		int bottom = ByteReader.readSecond(selected, 1) + ByteReader.readSecond(selected, 5);
		if (list.selectedIndex < list.topIndex) {
			list.topIndex = list.selectedIndex;
		}
		// The top entry moves down until the selected row's bottom fits. It stops at the selected
		// row, so a row taller than the view still shows its top.
		while ((list.topIndex < list.selectedIndex)
				&& (bottom - ByteReader.readSecond((byte[]) block.entries[list.topIndex], 1) > view)) {
			list.topIndex++;
		}
	}	// End of moveSelection()


	private static int barHeight() {
		return Util.fontHeight(AppContext.defaultFont) + 4;
	}

	// Top of the entries: below the title
	private static int top(ListBuilder list) {
		return (list.title == null) ? 0 : barHeight();
	}


	protected void keyPressed(int keyCode) {
		if (screen != null) {
			screen.handleKey(keyCode, new int[1]);
		} else {
			handleKey(keyCode, new int[1]);
		}
	}	// End of keyPressed()


	protected void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		int bar = barHeight();
		Painter painter = new Painter(g);
		g.setFont(AppContext.defaultFont);
		ListBuilder shown = list;

		g.setColor((shown == null) ? 0xFFFFFF : shown.colors[0]);
		g.fillRect(0, 0, width, height);
		if (shown != null) {
			if (shown.title != null) {
				g.setColor(0x303060);
				g.fillRect(0, 0, width, bar);
				g.setColor(0xFFFFFF);
				painter.drawText(shown.title, 2, 2, width - 4, bar, 1, 0, "...", true, 0);
			}
			// Entries are clipped between the title and the softkey bar.
			g.setClip(0, top(shown), width, height - bar - top(shown));
			paintEntries(g, painter, shown, top(shown));
			g.setClip(0, 0, width, height);
		}

		// Softkeys
		g.setFont(AppContext.defaultFont);
		g.setColor(0x303060);
		g.fillRect(0, height - bar, width, bar);
		g.setColor(0xFFFFFF);
		if (leftCommand != null) {
			g.drawString(leftCommand.label, 2, height - bar + 2, Graphics.TOP | Graphics.LEFT);
		}
		if (rightCommand != null) {
			g.drawString(rightCommand.label, width - 2, height - bar + 2, Graphics.TOP | Graphics.RIGHT);
		}

		if ((popup != null) && (popup.state == 1)) {
			paintMenu(g, painter, popup, height - bar);
		}
		if ((dialog != null) && (dialog.state == 1)) {
			paintMenu(g, painter, dialog, height - bar);
		}
	}	// End of paint()


	private void paintEntries(Graphics g, Painter painter, ListBuilder shown, int top) {
		synchronized (shown) {
			ByteReader block = shown.layout;
			if ((block == null) || (shown.topIndex >= block.count)) {
				return;
			}
			// Shifts everything so that the entry at topIndex lands right below the title.
			int scroll = ByteReader.readSecond((byte[]) block.entries[shown.topIndex], 1) - top;
			g.translate(0, -scroll);
			for (int index = shown.topIndex; index < block.count; index++) {
				byte[] entry = (byte[]) block.entries[index];
				int x = ByteReader.readFirst(entry, 1);
				int y = ByteReader.readSecond(entry, 1);
				int w = ByteReader.readFirst(entry, 5);
				int h = ByteReader.readSecond(entry, 5);
				// Entries are placed in order of y, so the first one below the screen ends the
				// loop.
				if (y - scroll > getHeight()) {
					break;
				}
				// A short entry reads as row 0.
				Object[] row = (Object[]) shown.items.elementAt(ByteReader.readInt(entry, dataOffset, 0));

				if (index == shown.selectedIndex) {
					g.setColor(shown.colors[1]);
					g.fillRect(0, y, getWidth(), h);
				}
				if (entry[0] == ListBuilder.ENTRY_TEXT) {
					painter.setFont((Font) row[2]);
					painter.setColor(((Integer) row[1]).intValue());
					// The line count is height / lineHeight. Gap 2 matches the 2 that lineHeight
					// adds to the font height.
					painter.drawText((String) row[0], x, y, w, h, h / ListBuilder.lineHeight(), 2, null, false,
							ByteReader.readFirst(entry, dataOffset + 4));
				} else if (entry[0] == ListBuilder.ENTRY_SEPARATOR) {
					g.setColor(shown.colors[2]);
					g.drawLine(x, y + (h >> 1), x + w, y + (h >> 1));
				} else if (entry[0] == ListBuilder.ENTRY_FIELD) {
					// Frame, then the text inside the padding
					int[] sizes = (int[]) row[4];
					g.setColor(shown.textColor);
					for (int line = 0; line < sizes[4]; line++) {
						// A border of n pixels is drawn as n frames, each 1 pixel inside the last.
						g.drawRect(x + line, y + line, w - 1 - (line << 1), h - 1 - (line << 1));
					}
					painter.setFont((Font) row[3]);
					painter.drawText((String) row[1], x + sizes[1], y + sizes[1], w - (sizes[1] << 1),
							h - (sizes[1] << 1), sizes[5], 0, "...", true, 0);
				} else if (entry[0] == 57) {
					FileBrowser.drawItem(painter, shown, entry, row);
				}
			}	// End of for (index ...)
			// Undoes the translate, so the softkeys and menus are painted unshifted.
			g.translate(0, scroll);
		}
	}	// End of paintEntries()


	// Paints a menu above the softkeys, or a message in the middle
	private void paintMenu(Graphics g, Painter painter, Menu menu, int bottom) {
		Font font = AppContext.defaultFont;
		int rowHeight = barHeight();
		int width = getWidth() * 3 / 4;
		int x = 0;
		// Scrolls so the selected row is the last one shown: with 3 rows and row 5 selected, rows
		// 3-5 are shown.
		int first = Math.max(0, menu.selected - menu.rows + 1);
		int count = Math.min(menu.rows, menu.labels.size());
		int lines = count;
		if (menu.target == 0) {
			// A message: its lines wrap, and it stands in the middle
			width = getWidth() - 8;
			x = 4;
			lines = 0;
			for (int index = 0; index < count; index++) {
				// Counts the wrapped lines, since a message's rows may take several each.
				lines += Painter.breakLines(font, (String) menu.labels.elementAt(index), width - 8, 0).size();
			}
		}
		int height = lines * rowHeight + 4;
		// A message is centred above the softkey bar; a menu sits right on top of the bar.
		int y = (menu.target == 0) ? (bottom - height) >> 1 : bottom - height;

		g.setColor(0xF0F0F0);
		g.fillRect(x, y, width, height);
		g.setColor(0x303060);
		g.drawRect(x, y, width - 1, height - 1);
		painter.setFont(font);
		for (int index = first; index < first + count; index++) {
			String label = (String) menu.labels.elementAt(index);
			int rowLines = Painter.breakLines(font, label, width - 8, 0).size();
			if ((menu.target != 0) && (index == menu.selected)) {
				g.setColor(0xC8DCFF);
				g.fillRect(x + 2, y + 2, width - 4, rowHeight);
			}
			painter.setColor(0x000000);
			painter.drawText(label, x + 4, y + 4, width - 8, rowLines * rowHeight, rowLines, 4, null, false, 0);
			y += rowLines * rowHeight;
		}	// End of for (index ...)
	}	// End of paintMenu()

}	// End of class Ui
