package unnamed;

/* Runs a file browser job in its own thread
 */
public final class Worker extends Thread {
	// Job code and its arguments
	private final int    action;
	private final Object args;


	/* @param action 20 list a folder ({screen, list, path}), 5 paste, 6 rename, 7 delete
	 * @param args   The screen, or the arguments of the listing
	 */
	public Worker(int action, Object args) {
		this.action = action;
		this.args = args;
	}	// End of Worker()


	public void run() {
		// Codes other than 20, 5, 6 and 7 do nothing.
		switch (action) {
			case 20: {
				// The array order must be screen, list, path.
				Object[] listing = (Object[]) args;
				((FileBrowser) listing[0]).listDirectory((ListBuilder) listing[1], (String) listing[2]);
				break;
			}
			case 5: {
				((FileBrowser) args).paste();
				break;
			}
			case 6: {
				((FileBrowser) args).applyRename();
				break;
			}
			case 7: {
				((FileBrowser) args).deleteCurrent();
				break;
			}
			default:
				break;
		}	// End of switch( action )
	}	// End of run()

}	// End of class Worker
