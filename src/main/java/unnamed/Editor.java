package unnamed;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/* The text editor of the form fields
 *
 * OK puts the text into the field it was opened on.
 */
public final class Editor extends TextBox implements CommandListener {
	final javax.microedition.lcdui.Command okCommand =
			new javax.microedition.lcdui.Command(Strings.get(502), javax.microedition.lcdui.Command.OK, 1);
	private final javax.microedition.lcdui.Command cancelCommand =
			new javax.microedition.lcdui.Command(Strings.get(503), javax.microedition.lcdui.Command.CANCEL, 1);

	private final AppContext appContext;

	// Ui and field being edited
	private Ui       ui    = null;
	private Object[] field = null;


	public Editor(AppContext appContext) {
		super("", "", 512, TextField.ANY);
		this.appContext = appContext;
		addCommand(okCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
	}	// End of Editor()


	public void setText(String text) {
		setString(text);
	}	// End of setText()


	/* Opens the editor on a text field of the Ui's form */
	void edit(Ui ui, Object[] field) {
		this.ui = ui;
		this.field = field;
		// field[4] is addTextField's sizes array: 0 the constraints, 2 the largest length.
		int[] sizes = (int[]) field[4];
		setTitle(ui.currentList().title);
		// Emptied before the constraints and size change, so the previous field's text is neither
		// checked against them nor cut by them.
		setString("");
		setConstraints(sizes[0]);
		setMaxSize(sizes[2]);
		setString((String) field[1]);
		appContext.display.setCurrent(this);
	}	// End of edit()


	public void commandAction(javax.microedition.lcdui.Command command, Displayable displayable) {
		if (command == okCommand) {
			// Only OK writes the text back. Cancel leaves field[1] as it was, and both go back to
			// the Ui.
			field[1] = getString();
		}
		appContext.display.setCurrent(ui);
	}	// End of commandAction()

}	// End of class Editor
