package unnamed;

import javax.microedition.midlet.MIDlet;

/* The program's start: opens the file browser
 *
 * Application properties (JAD attributes):
 *   FileBrowser-Type        0 manager (default), 1 select folder, 2 select file
 *   FileBrowser-Variant     0 (default) or 1 (theme folder)
 *   FileBrowser-Types       file types the select-file field takes ("jpg,png")
 *   FileBrowser-MaxSize     largest file size in bytes it takes
 * The select modes are opened from a form with one field, which gets their result.
 */
public final class FileManager extends MIDlet {
	private AppContext appContext = null;


	protected void startApp() {
		// Resumed: the screens are still there
		if (appContext != null) {
			return;
		}
		// Read before the browser exists, so it opens in the remembered folders.
		Ui.loadState();
		appContext = new AppContext(this);

		int type = number(getAppProperty("FileBrowser-Type"), 0);
		Ui ui = new Ui(appContext);
		// Select modes put a one-field form under the browser. Closing the browser returns to the
		// form, whose right softkey then ends the program.
		if (type != 0) {
			Ui form = new Ui(appContext);
			ListBuilder field = ListBuilder.create();
			field.setName("field");
			field.setType(1);
			field.begin();
			field.resetLayout();
			field.setTitle(Strings.get(432));
			field.addTextField(0, "f", getAppProperty("FileBrowser-Types"), "", AppContext.defaultFont, 4, 512,
					number(getAppProperty("FileBrowser-MaxSize"), -1), 2, 1, false);
			field.finish();
			form.showList(field);
			form.setCommands(null, new Command(Strings.get(504), (short) -1));
			ui.caller = form;
		}

		FileBrowser browser = new FileBrowser(appContext, ui, type, number(getAppProperty("FileBrowser-Variant"), 0));
		appContext.show(ui);
		browser.loadCurrent(null);
	}	// End of startApp()


	private static int number(String value, int fallback) {
		try {
			// A missing property (null) throws as well, so it gets the fallback just like text
			// that is not a number.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return fallback;
		}
	}	// End of number()


	protected void pauseApp() {
		// Nothing to release
	}

	protected void destroyApp(boolean unconditional) {
		// The folders are saved whenever they are remembered
	}

}	// End of class FileManager
