package unnamed;

/* Settings: the folders the select modes start in, and opening files
 */
public final class Settings {
	// Folder of the last selected file or folder
	public static String uploadDirectory = "/";

	// Folder of the themes
	public static String themeDirectory = "/";

	private final AppContext appContext;


	public Settings(AppContext appContext) {
		this.appContext = appContext;
	}	// End of Settings()


	/* Hands a file to the phone, which opens it
	 *
	 * @param path    Full path of the file
	 * @param browser Browser the file was chosen in; its folder is remembered
	 */
	public void openFile(String path, FileBrowser browser) {
		// Remembered before the request, so the folder is kept even when the request fails.
		browser.rememberDirectory();
		try {
			appContext.midlet.platformRequest("file://" + path);
		} catch (Exception e) {
			appContext.showError();
		}
	}	// End of openFile()

}	// End of class Settings
