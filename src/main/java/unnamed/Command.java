package unnamed;

/* A softkey command, painted by the Ui
 */
public final class Command {
	// Text on the softkey
	public final String label;

	// Command type, -1 for the screens' own commands
	public final short type;


	/**
	 * Commands are told apart by identity: Ui.handleCommand compares them with ==.
	 */
	public Command(String label, short type) {
		this.label = label;
		this.type = type;
	}	// End of Command()

}	// End of class Command
