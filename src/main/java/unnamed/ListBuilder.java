package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/* List and form model that the Ui paints
 *
 * Each item is a row in items with one layout entry; commitItems() places the
 * entries from the top, text flowing from one run into the next.
 */
public final class ListBuilder {
	// Entry types of the builder; screens add rows of their own types (57: file rows)
	static final byte ENTRY_TEXT      = 1;
	static final byte ENTRY_NEWLINE   = 2;
	static final byte ENTRY_SEPARATOR = 3;
	static final byte ENTRY_FIELD     = 4;
	static final byte ENTRY_HIDDEN    = 5;

	// Entry size: type, position, size, row index, indent of the first text line
	static final int ENTRY_SIZE = Ui.dataOffset + 6;

	// Name, title, kind and options
	public String name = null;
	public String title = null;
	public int type = 0;
	public int style = 0;
	public int options = 0;
	public int flags = 0;

	// Space left and right, in pixels
	public int margin = 2;

	// First entry shown
	public int topIndex = 0;

	// Rows, one for each entry
	public Vector items = new Vector();

	// Images kept for copyWithProgress, byte[] each
	public Vector imageCache = null;

	// Colours: text, and background, selection, separator, styled text
	public int textColor = 0x000000;
	/**
	 * Index 0 background, 1 selection, 2 separator, 3 styled text. textColor is kept apart.
	 */
	public int[] colors = { 0xFFFFFF, 0xC8DCFF, 0x808080, 0x000000 };

	// Placed entries, and the selected one
	public ByteReader layout = null;
	public ByteReader selectedBlock = null;
	public int selectedIndex = -1;

	// The form: its fields and their values
	public final ListBuilder form = this;

	// Entries in the order of the rows
	final Vector entries = new Vector();

	// Text added now is styled
	private boolean styled = false;


	public static ListBuilder create() {
		return new ListBuilder();
	}	// End of create()


	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addOption(int option) {
		// One bit per option: addOption(3) sets 8. The shift uses only the low 5 bits, so option
		// 32 sets bit 0.
		this.options |= 1 << option;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	/* Starts new content: drops rows, entries and the selection */
	public synchronized void begin() {
		items.removeAllElements();
		entries.removeAllElements();
		layout = null;
		selectedBlock = null;
		selectedIndex = -1;
		topIndex = 0;
		title = null;
	}	// End of begin()


	/* Text added next is plain */
	public void resetLayout() {
		styled = false;
	}	// End of resetLayout()


	public void beginStyle() {
		styled = true;
	}

	public void endStyle() {
		styled = false;
	}


	/* @param slot 0 background, 1 selection, 2 separator, 3 styled text */
	public void setColor(int slot, int color) {
		colors[slot] = color;
	}	// End of setColor()


	/* Adds a run of text, in bold and the style colour between beginStyle() and endStyle() */
	public void appendText(char[] text) {
		Font font = AppContext.defaultFont;
		if (styled) {
			// Only the style changes; face and size stay those of the default font.
			font = Font.getFont(font.getFace(), Font.STYLE_BOLD, font.getSize());
		}
		Ui.addItem(this, ENTRY_TEXT, 0, 0,
				new Object[] { new String(text), new Integer(styled ? colors[3] : textColor), font });
	}	// End of appendText()


	public void newLine() {
		Ui.addItem(this, ENTRY_NEWLINE, 0, lineHeight(), null);
	}	// End of newLine()


	public void addSeparator() {
		Ui.addItem(this, ENTRY_SEPARATOR, 0, 5, null);
	}	// End of addSeparator()


	/* Adds a text field
	 *
	 * @param constraints  TextField constraints of its editor
	 * @param name         Field name
	 * @param allowedTypes File types it takes ("jpg,png"), null for any
	 * @param value        Text in it
	 * @param font         Font of the text
	 * @param padding      Space around the text
	 * @param maxLength    Characters at most
	 * @param maxSize      Size in bytes of a file it takes at most, -1 for no limit
	 * @param border       Width of the frame
	 * @param lines        Lines of text shown
	 * @param readOnly     True when it cannot be edited
	 */
	public void addTextField(int constraints, String name, String allowedTypes, String value, Font font,
			int padding, int maxLength, int maxSize, int border, int lines, boolean readOnly) {
		// Width 0 here; commitItems gives it the full width. One line of a 13-pixel font with
		// padding 4 makes it 13 + 8 = 21 pixels high.
		Ui.addItem(this, ENTRY_FIELD, 0, lines * Util.fontHeight(font) + (padding << 1),
				new Object[] { name, (value == null) ? "" : value, allowedTypes, font,
						new int[] { constraints, padding, maxLength, maxSize, border, lines },
						readOnly ? Boolean.TRUE : Boolean.FALSE });
	}	// End of addTextField()


	/* Adds a field that is not shown
	 *
	 * @param name  Field name, as Util.encode() gives it
	 * @param data  Kept with the field
	 * @param value Field value, as Util.encode() gives it
	 * @param flags Kept with the field
	 */
	public void addHiddenField(byte[] name, Object data, byte[] value, int flags) {
		Ui.addItem(this, ENTRY_HIDDEN, 0, 0,
				new Object[] { decode(name), decode(value), data, new Integer(flags) });
	}	// End of addHiddenField()


	private static String decode(byte[] text) {
		try {
			return new String(text, "UTF-8");
		} catch (Exception e) {
			// Where UTF-8 is not supported, the phone's default encoding is used.
			return new String(text);
		}
	}	// End of decode()


	/* Gets the fields
	 *
	 * @return String[][] Row 0 the field names in order, row 1 their values
	 */
	public synchronized String[][] getValues() {
		Vector fields = new Vector();
		// addItem grows entries and items together, so one index finds both an entry and its row.
		for (int index = 0; index < entries.size(); index++) {
			byte type = ((byte[]) entries.elementAt(index))[0];
			if ((type == ENTRY_FIELD) || (type == ENTRY_HIDDEN)) {
				fields.addElement(items.elementAt(index));
			}
		}
		String[][] values = new String[2][fields.size()];
		for (int index = 0; index < fields.size(); index++) {
			values[0][index] = (String) ((Object[]) fields.elementAt(index))[0];
			values[1][index] = (String) ((Object[]) fields.elementAt(index))[1];
		}
		return values;
	}	// End of getValues()


	/* @return Object[] Row of the selected text field, null when none is selected */
	synchronized Object[] focusedField() {
		// null when nothing is laid out yet, nothing is selected, or the selection is not a text
		// field.
		if ((layout == null) || (selectedIndex == -1) || (((byte[]) layout.entries[selectedIndex])[0] != ENTRY_FIELD)) {
			return null;
		}
		return (Object[]) items.elementAt(selectedIndex);
	}	// End of focusedField()


	/* File types the focused field takes */
	public String getAllowedTypes() {
		// Needs a focused text field; with none, focusedField() is null and this throws.
		return (String) focusedField()[2];
	}

	/* Largest file size the focused field takes, -1 for no limit */
	public int getMaxSize() {
		return ((int[]) focusedField()[4])[3];
	}

	/* Puts text into the focused field */
	public void setValue(char[] value) {
		focusedField()[1] = new String(value);
	}


	/* @return boolean True for rows and text fields */
	public boolean isSelectable(ByteReader store, int index) {
		byte type = ((byte[]) store.entries[index])[0];
		// Types above ENTRY_HIDDEN are screen rows, such as 57 for files. Text, newlines,
		// separators and hidden fields are never selected.
		return (type == ENTRY_FIELD) || (type > ENTRY_HIDDEN);
	}	// End of isSelectable()


	static int lineHeight() {
		return Util.fontHeight(AppContext.defaultFont) + 2;
	}	// End of lineHeight()


	/* Places the entries, keeping the selection where it still fits */
	public synchronized void commitItems() {
		// Margins on both sides: on a 176-pixel screen with margin 2, lines are 172 pixels wide.
		int width = AppContext.screenWidth - (margin << 1);
		int count = entries.size();
		Object[] placed = new Object[count];
		int x = 0;
		int y = 0;
		for (int index = 0; index < count; index++) {
			byte[] entry = (byte[]) entries.elementAt(index);
			placed[index] = entry;
			put(entry, 1, margin);

			if (entry[0] == ENTRY_TEXT) {
				// Text goes on from where the last run ended
				Object[] row = (Object[]) items.elementAt(index);
				Font font = (Font) row[2];
				// x is the indent, so the run's first line goes on after the previous run on the
				// same line.
				Vector lines = Painter.breakLines(font, (String) row[0], width, x);
				put(entry, 3, y);
				put(entry, 5, width);
				put(entry, 7, lines.size() * lineHeight());
				put(entry, Ui.dataOffset + 4, x);
				// Only lines - 1 are added because the last line stays open for the next run.
				y += (lines.size() - 1) * lineHeight();
				// One line adds its width to x; with several lines, the last one starts at 0.
				// Example: x 40 plus a single 30-pixel line gives 70.
				x = ((lines.size() == 1) ? x : 0) + font.stringWidth((String) lines.lastElement());
				continue;
			}

			// Other entries take lines of their own
			if ((x > 0) && (entry[0] != ENTRY_NEWLINE)) {
				y += lineHeight();
			}
			x = 0;
			put(entry, 3, y);
			// Screen rows keep the width given to addItem.
			if (entry[0] <= ENTRY_HIDDEN) {
				put(entry, 5, width);
			}
			y += ByteReader.readSecond(entry, 5);
		}	// End of for (index ...)

		ByteReader block = new ByteReader(placed, count);
		// The old selection stays only while it is in range and still selectable. Otherwise the
		// first selectable entry is taken.
		if ((selectedIndex >= count) || ((selectedIndex != -1) && !isSelectable(block, selectedIndex))) {
			selectedIndex = -1;
		}
		// The loop stops at the first hit, because selectedIndex is no longer -1.
		for (int index = 0; (selectedIndex == -1) && (index < count); index++) {
			if (isSelectable(block, index)) {
				selectedIndex = index;
			}
		}
		layout = block;
		// selectedBlock is null when no entry can be selected.
		selectedBlock = (selectedIndex == -1) ? null : block;
	}	// End of commitItems()


	static void put(byte[] entry, int offset, int value) {
		// Stores the low 16 bits, high byte first. 40000 reads back through readFirst as -25536.
		entry[offset] = (byte) (value >> 8);
		entry[offset + 1] = (byte) value;
	}	// End of put()


	/* Completes the content: places it and selects its first row */
	public void finish() {
		// Cleared so that new content always starts on its first selectable row.
		selectedIndex = -1;
		commitItems();
	}	// End of finish()


	/* @param relayout True places the entries again
	 * @param index    Entry to select, -1 keeps the selection
	 */
	public void refresh(boolean relayout, int index) {
		// Without relayout, the index is set as given and not checked.
		if (index != -1) {
			selectedIndex = index;
		}
		if (relayout) {
			commitItems();
		}
	}	// End of refresh()

}	// End of class ListBuilder
