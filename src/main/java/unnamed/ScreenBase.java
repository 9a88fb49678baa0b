package unnamed;

/* Base of the screens
 *
 * A screen owns its Ui; the Ui hands it keys, commands and menu actions.
 */
public abstract class ScreenBase {
	// Program context and the screen's Ui
	protected AppContext appContext;
	protected Ui         ui;

	// Folder shown
	protected String currentPath;

	// Softkeys and the popup menu behind the left one
	protected Command leftCommand  = null;
	protected Command rightCommand = null;
	/**
	 * Ui.setCommands copies menu into its popup, so set menu before calling it.
	 */
	protected Menu    menu         = null;


	public ScreenBase(AppContext appContext, Ui ui) {
		this.appContext = appContext;
		this.ui = ui;

		// The Ui passes its keys to this screen
		ui.screen = this;
	}	// End of ScreenBase()


	/* Handles a key pressed on the screen's Ui */
	public abstract void handleKey(int key, int[] keyValues);

	/* Handles a softkey command */
	public abstract void handleCommand(Command command);

	/* Handles an action chosen in the menu */
	public abstract void handleAction(byte event);

	/* (Re)Loads the screen's content */
	public abstract void loadCurrent(ListBuilder list);

}	// End of class ScreenBase
