package unnamed;

/* Told about the progress of FileBrowser.copyWithProgress
 *
 * Implemented by its callers.
 */
public interface ProgressListener {

	/* @return True while the copy should go on */
	boolean isActive();

	/* Shows the progress text */
	void setStatus(String status);

}	// End of interface ProgressListener
