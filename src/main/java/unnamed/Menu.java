package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/* A popup menu, or a message when it has no target
 *
 * Choosing a row passes its action code to the screen's handleAction().
 */
public final class Menu {
	// 1 when open
	public int state = 0;

	// Row chosen with up and down
	public int selected = 0;

	// Rows shown at once, and where the actions go (0: a message, any key closes it)
	public final int rows;
	public final int target;

	// Rows: texts and action codes
	final Vector labels  = new Vector();
	final Vector actions = new Vector();

	// Ui the menu is open on
	private Ui ui = null;


	/* @param rows       Rows shown at once
	 * @param target     Target of the actions, 0 for a message
	 * @param appContext Program context
	 */
	public Menu(int rows, int target, AppContext appContext) {
		this.rows = rows;
		this.target = target;
	}	// End of Menu()


	/* Adds a row
	 *
	 * @param label  Text of the row
	 * @param action Code passed to the screen when the row is chosen
	 * @param data   Not used by the rows
	 */
	public final void addItem(String label, byte action, Object data) {
		labels.addElement(label);
		actions.addElement(new Byte(action));
	}	// End of addItem()


	public final void open(Ui ui) {
		this.ui = ui;
		this.selected = 0;
		this.state = 1;
	}	// End of open()


	public final void close() {
		this.state = 0;
	}	// End of close()


	/* Up and down move, 5 or fire chooses, other keys close
	 */
	public final void keyPressed(int key) {
		// -1 and -2 are up and down. A message (target 0) does not move: any key closes it.
		if ((target != 0) && ((key == -1) || (key == -2))) {
			// Adding size - 1 instead of subtracting 1 keeps the sum from going negative. With 4
			// rows, up from row 0 gives (0 + 3) % 4 = 3. The menu needs at least one row here.
			selected = (selected + ((key == -1) ? labels.size() - 1 : 1)) % labels.size();
			ui.refresh();
			return;
		}

		// The menu is closed before the action runs, so the action can open another menu or
		// screen.
		close();
		ui.refresh();
		if ((target != 0) && ((key == -5) || (key == Canvas.KEY_NUM5))) {
			ui.screen.handleAction(((Byte) actions.elementAt(selected)).byteValue());
		}
	}	// End of keyPressed()

}	// End of class Menu
