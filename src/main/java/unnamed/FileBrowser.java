package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class FileBrowser extends ScreenBase {
	// Menu items/commands
	private Command renameCommand = null;
    private Command backCommand = null;

	// Saved state (for rename worker)
	private String[] pendingNames = null;

	// Copied file (for paste)
	private String   copiedPath = null;
	private String   pendingName = null;

	// Last used folder
	public static String  lastDirectory = "/";

	// Constants
	private static final byte TYPE_MANAGER       = 0;
	private static final byte TYPE_SELECT_FOLDER = 1;
	private static final byte TYPE_SELECT_FILE   = 2;

	// Defaults
	private byte mode = TYPE_MANAGER;
	private byte variant = 0;

	// Stock roots
	private Vector roots;


    public FileBrowser(AppContext appContext, Ui ui, int type, int subType) {
        super(appContext, ui);

        // Store our type and sub-type
        this.mode = (byte) type;
        this.variant = (byte) subType;

        // Set defaults as a precaution
        this.currentPath = "/";


        // Build UI as needed
		if (mode == TYPE_MANAGER) {
			/*
			 * File manager mode
			*/

			// First, set screen
			if (variant == 0) {
				this.currentPath = lastDirectory;
			} else if (variant == 1) {
				this.currentPath = Settings.themeDirectory;
			}

			// Create commands
			this.leftCommand     = new Command( Strings.get(3),   (short) -1 );
			this.rightCommand    = new Command( Strings.get(8),   (short) -1 );
			this.renameCommand   = new Command( Strings.get(28),  (short) -1 );
			this.backCommand     = new Command( Strings.get(110), (short) -1 );

			// Create menu
			this.menu = new Menu( 10, -121, this.appContext );

            // Add items
            if( AppContext.supportsFileOpen() || variant == 1) {
                this.menu.addItem( Strings.get(4),   (byte) 104, null);
            }
            this.menu.addItem(Strings.get(18),       (byte) 21,  null);
            this.menu.addItem(Strings.get(2),        (byte) 23,  null);
            this.menu.addItem(Strings.get(422),      (byte) 24,  null);
            this.menu.addItem(Strings.get(405),      (byte) 25,  null);
            this.menu.addItem(Strings.get(359),      (byte) 3,   null);
            this.menu.addItem(Strings.get(431),      (byte) 101, null);

			// Set softkeys
			this.setSoftKeys( this.leftCommand, this.rightCommand );


		} else if (mode == TYPE_SELECT_FOLDER) {
			/*
			 * Select folder mode
			*/

			// First, set screen
			if (variant == 0) {
				this.currentPath = Settings.uploadDirectory;
			} else if (variant == 1) {
				this.currentPath = Settings.themeDirectory;
			}

			// Create commands
            this.leftCommand     = new Command( Strings.get(3), (short) -1 );
            this.rightCommand    = new Command( Strings.get(8), (short) -1 );

			// Create menu
			this.buildMenu(TYPE_SELECT_FOLDER);

			// Set softkeys
			this.setSoftKeys( this.leftCommand, this.rightCommand );


		} else if (mode == TYPE_SELECT_FILE) {
			/*
			 * Select file mode
			*/

			// First, set screen
			this.currentPath = Settings.uploadDirectory;

			// Create commands
            this.leftCommand     = new Command( Strings.get(3), (short) -1 );
            this.rightCommand    = new Command( Strings.get(8), (short) -1 );

			// Create menu
			this.buildMenu(TYPE_SELECT_FILE);

			// Set softkeys
			this.setSoftKeys( this.leftCommand, this.rightCommand );
		}

		// Stock roots
		this.roots = buildRoots();

    }	// End of FileBrowser()


	/* Sets softkeys for the screen
	 *
	 * The left softkey is hidden at root level
	 *
	 * @param softLeft Left softkey
	 * @param softRight Right softkey
	 */
	public final void setSoftKeys(Command softLeft, Command softRight) {
		// At root there is no left command, so the menu cannot act on a "/" folder.
		if (isAtRoot()) {
            ui.setCommands(null,  softRight);
            return;
		}
        ui.setCommands( softLeft , softRight);
	}	// End of setSoftKeys()


	/* (Re)Loads current file list
	 *
	 * @param list Optional existing ListBuilder, null for a new one
	 */
	public final void loadCurrent(ListBuilder list) {
		// Start worker
		startListing(list, currentPath);
	}	// End of loadCurrent()


	/* Checks if we are in root dir
	 *
	 * @return True if in root dir
	 */
	private final boolean isAtRoot() {
		return "/".equals(currentPath);
	}	// End of isAtRoot()


	/* Starts a worker to list the file/folders in the directory
	 *
	 * @param list              Optional existing ListBuilder, null
	 *                          for a new one
	 *
	 * @param filename          Name of directory to list
	 */
	private void startListing(ListBuilder list, String filename) {
		// Build list if needed
		if (list == null) {
			list = ListBuilder.create();
		}

		// Create arguments
		Object[] args = { this, list, filename };

		// Create worker
		new Worker( 20, args ).start();

		// Open list
        ui.showList(list);
	}  // End of startListing()


	/* Lists directory for file/folder names
	 *
	 * Falls back to the roots when the directory cannot be listed.
	 *
	 * @param list Optional existing ListBuilder, can be null
	 * @param filename Directory to list
	 */
	public final void listDirectory(ListBuilder list, String filename) {
        String[] fileNames = null;
        FileHandle fileHandle = null;
		try {
			if (!"/".equals(filename)) {
				fileHandle = FileHandle.open( filename, Connector.READ_WRITE );
				try {
					if (fileHandle != null) {
						fileNames = fileHandle.list();
					}
				} catch (Exception e) {
					// Any listing failure falls back to the roots instead of aborting the whole
					// listing.
					filename = "/";
                }
                if (fileNames == null) {
                    filename = "/";
                }
			}

			// List roots
			if ("/".equals(filename)) {
                // A null name with mode -1 opens a handle only used to enumerate the file system
                // roots.
                FileHandle rootHandle = FileHandle.open(null, -1);
                fileNames = (rootHandle != null) ? rootHandle.listRoots() : null;
			}

			// Check for listing failure
			if (fileNames == null) {
				if (!AppContext.hasFileAccess()) {
                    appContext.showMessage(Strings.get(83) + Strings.get(441));
				} else {
                    appContext.showError();
				}

				// On failure currentPath is left as it was, so the remembered folder is the last
				// one that listed.
				rememberDirectory();
				return;
			}	// End of if()


			// Set current directory
			this.currentPath = filename;


			// Start building list now
			if (list == null) {
                list = ListBuilder.create();
            }   // End of if (list == null)

            list.setType(1);
            list.setName("ext:fls");
            list.addOption(10);
            list.addOption(9);
            list.addOption(15);
            list.flags |= 8;
            list.setStyle(2);
            list.begin();
            list.resetLayout();


			// Store spacing
			int listWidth = (AppContext.screenWidth - (list.margin << 1));
			int rowHeight = Util.fontHeight( AppContext.defaultFont );
			// Four extra pixels give each row some room; drawItem shifts text down by 2 inside
			// this height.
			rowHeight += 4;

			list.topIndex = 0;

			// If not at root
			if (!isAtRoot()) {
                // The "..." row uses attributes {1, 3}: folder type plus bit 2, which openSelected
                // and drawItem treat as the parent link.
                Ui.addItem(list, 57,
						listWidth, rowHeight, new Object[] { "...", "...", new byte[] { 1, 3 } });

			} else {
				// If at root, add the drives
				for (int index = 0; index < roots.size(); index++) {
                    // Root rows come from buildRoots and carry {1, 1}, so they open as ordinary
                    // sub-folders of "/".
                    Ui.addItem(list, 57,
							listWidth, rowHeight, (Object[]) roots.elementAt(index));
				}   // End of for (index ...)
            } // End of if(!isAtRoot())


			// Process files/folders in current directory
			if (variant == 1) {

				// Variant 1 keeps only folders and .uhtml files, in the order the handle returns
				// them.
				for (int index = 0; ((fileNames != null) && (index < fileNames.length)); index++) {

					String fileName = fileNames[index];

					boolean isFile = !fileName.endsWith("/");

					// Only folders and .uhtml files
					if (isFile && !fileName.endsWith(".uhtml")) {
						continue;
					}	// End of if()


					// No sub-folders
					int pos = fileName.indexOf('/', 0);

					// Skips names with a '/' before the last character, which would be nested
					// paths; a trailing '/' alone marks a folder.
					if ((pos >= 0) && (pos < fileName.length() - 1)) {
						continue;
					}	// End of if()


					if (!isFile) {
						// Remove '/' from end of name
						fileName = fileName.substring(0, fileName.length()-1);
                    }   // End of if (!isFile)


					// Add file/folder
                    Ui.addItem(list, 57,
							listWidth, rowHeight,
							new Object[] { fileName, fileName, new byte[] { isFile ? (byte) 0 : (byte) 1, isFile ? (byte) 0 : (byte) 1 }
							});
				} // End of for (index ...)


			} else {
				// Show folders first, files at the bottom of the list
				for (int sorter = 0; sorter < 2; sorter ++) {

					for (int index = 0; ((fileNames != null) && (index < fileNames.length)); index++) {

						String fileName = fileNames[index];

						boolean isFile = !fileName.endsWith("/");

						// Show directories then files
						if ((isFile && (sorter == 0))
								|| (!isFile && (sorter == 1))
								) {
							continue;
						}	// End of if()


						// No sub-folders
						int pos = fileName.indexOf('/', 0);

						if ((pos >= 0) && (pos < fileName.length() - 1)) {
							continue;
						}	// End of if()


						if (!isFile) {
							// Remove '/' from end of name
							fileName = fileName.substring(0, fileName.length()-1);
                        }   // End of if (!isFile)


						// Add file/folder
                        Ui.addItem(list, 57,
								listWidth, rowHeight,
                                new Object[]{fileName, fileName, new byte[]{isFile ? (byte) 0 : (byte) 1, isFile ? (byte) 0 : (byte) 1}});
					} // End of for (index ...)


				} // End of for(sorter ...)

            } // End of if(variant == 1)

			// Show list
			list.commitItems();
			list.finish();
			list.refresh(true, -1);

			// Set softkeys
			this.setSoftKeys(this.leftCommand, this.rightCommand);


		} catch (Exception e) {
			// Store default folder
			rememberDirectory();

			// If we get a security error
			if (e.toString().toLowerCase().indexOf("securityexception") != -1) {
				appContext.showMessage(Strings.get(83) + Strings.get(441));
			} else {
				appContext.showError();
			}
        } finally {
            // Runs whether or not listing worked, so the screen always repaints.
            this.ui.refresh();
			try {
				if ((fileHandle != null) && !fileHandle.isClosed()) {
                    fileHandle.close();
				}
			} catch (Exception e2) {
				// Don't care
            }
        }
	}	// End of listDirectory()


	/* Handles the screen commands
	 *
	 * @param command Command selected
	 */
	public final void handleCommand(Command command) {

		// If no command return
		if (command == null) {
			return;
        }

        // The left softkey only opens the popup menu; menu items arrive later through
        // handleAction.
        if (command == leftCommand) {
            ui.popup.open(ui);
            ui.refresh();
            return;
        }

        if (command == rightCommand) {
			// If the popup is active then close it
            if ((ui.popup != null) && (ui.popup.state == 1)) {
                ui.popup.close();
                ui.refresh();
                return;
			}

			// If not at root move to parent directory
			if (!isAtRoot()) {
				navigateTo(null);
				return;
			}

			// Store default folder
			rememberDirectory();

			// Close FLS screen
			appContext.closeScreen();
			return;
        }

        if (command == backCommand ) {
			// Set softkeys
			this.setSoftKeys(this.leftCommand, this.rightCommand);

            ui.resetMenu((byte) -1);
            return;
		}

        if (command == renameCommand ) {
            ListBuilder list = ui.currentList();

			// Read the rename form values
            String[][] values = list.form.getValues();

            // The form must be the rename form with field "n" and hidden field "h" in that order;
            // row 1 holds the new name and the full original path.
            if (list.name.equals("ext:fls-rename") && (values != null)
                    && (values[0][0] != null) && values[0][0].equals("n")
                    && (values[0][1] != null) && values[0][1].equals("h")
                    && (values[1][0] != null) && (values[1][1] != null)) {
				// Save new name and full path
                this.pendingNames = new String[]{values[1][0], values[1][1]};

				// Rename in worker
				new Worker( 6, this ).start();
			}   // End of if ()
            return;
		}

        if (command != null && ui != null) {
            ui.handleCommand(command);
        }
    }	// End of handleCommand()


	/* Stores current folder as default
	*/
	public final void rememberDirectory() {

		// Update pointer
		lastDirectory = this.currentPath;

        ui.saveState();

	}	// End of rememberDirectory()


	private boolean hasSelection() {
        ListBuilder list = ui.currentList();

		// If we have a selection
        return ((list.selectedBlock != null) && (list.selectedIndex != -1));
    }	// End of hasSelection()


	/* Gets full pathname of current FLS item
	*
	* @return String Filename with path
	*/
	private String selectedPath() {
		return currentPath + currentName();
	}	// End of selectedPath()


	/* Gets filename of current FLS item
	 *
	 * @return String Filename
	 */
	private String currentName() {
		return (String) ((Object[]) entryAt( currentEntry())) [0];
	}


	/* Handles menu actions
	 *
	 * @param event Action code
	 */
	public final void handleAction(byte event) {

        switch (event) {
            case 1: {
                this.handleKey(8, new int[1]);
                return;
            }
            case 3: {
                // Paste file into current folder

                // If nothing was copied then show error
                if (!hasPendingName()) {
                    appContext.showMessage(Strings.get(430));
                    return;
                }

                // Run action (in thread)
                new Worker( 5, this ).start();
                return;
            }
            case 21: {
                // Need selection
                if (!hasSelection()) {
                    return;
                }
                // Need write access
                if (!isWritable()) {
                    return;
                }

                // The UI may take over the delete (for example with a confirm step); only when it
                // does not is the delete worker started directly.
                if (!this.ui.dispatchAction((byte) -121, event, null)) {
                    new Worker( 7, this ).start();
                    return;
                }   // End of if()

                break;
            }
            case 23: {
                // Remember the selected file for a later paste
                int attribute = getAttributes();
                // Both checks run in turn, so the -1 result does not by itself block copying; only
                // the bit 1 test decides.
                int canCopy = 0;
                if (attribute == -1) {
                    canCopy = 0;
                }
                if (!Util.hasFlag(attribute, 1)) {
                    canCopy = 1;
                }

                if (canCopy != 0) {
                    this.rememberCopied();
                    appContext.showMessage(Strings.get(429));
                    return;
                }   // End of if()

                appContext.showError();
                return;
            }
            case 24: {
                // Change file or folder name
                if (!hasSelection()) {
                    return;
                }
                // Need write access to rename
                if (!isWritable()) {
                    return;
                }

                ListBuilder form = ListBuilder.create();
                try {
                    form.setName("ext:fls" + "-rename");
                    form.setType(1);
                    form.begin();
                    form.resetLayout();
                    form.setTitle(Strings.get(422));
                    // The full path is shown as text above the field holding only the name.
                    form.appendText(selectedPath().toCharArray());
                    form.newLine();
                    form.addTextField(0, "n", null, currentName(), AppContext.defaultFont, 4, 512, -1, 2, 1, false);
                    // The original full path travels in the hidden field "h", so the rename does
                    // not depend on the selection still being valid.
                    form.addHiddenField(Util.encode("h"), null, Util.encode(selectedPath()), 0);
                    form.refresh(true, -1);
                    form.endStyle();
                    form.finish();
                    this.ui.showList(form);
                    this.ui.setCommands(this.renameCommand, this.backCommand);
                } catch (Exception e) {
                    return;
                } finally {
                    this.ui.refresh();
                }
                return;
            }
            case 25: {
                // Show file properties
                if (!hasSelection()) {
                    return;
                }
                // Properties are shown only for entries that pass the write check.
                if (!isWritable()) {
                    return;
                }

                ListBuilder info = ListBuilder.create();
                info.setType(1);
                FileHandle file = null;
                try {
                    info.setName("ext:fls" + "-attribute");
                    info.begin();
                    info.resetLayout();
                    info.setTitle(Strings.get(405));

                    // Name
                    info.setColor(3, 1602765);
                    info.beginStyle();
                    info.appendText(Util.format(Strings.get(108), ":").toCharArray());
                    info.endStyle();
                    info.appendText(currentName().toCharArray());
                    info.newLine();

                    // Location
                    info.setColor(3, 1602765);
                    info.beginStyle();
                    info.appendText(Util.format(Strings.get(424), ":").toCharArray());
                    info.endStyle();
                    info.appendText(this.currentPath.toCharArray());
                    info.newLine();

                    file = FileHandle.open( selectedPath(), Connector.READ_WRITE );

                    // Size
                    info.setColor(3, 6535423);
                    info.beginStyle();
                    info.appendText(Util.format(Strings.get(414), ":").toCharArray());
                    info.endStyle();
                    info.appendText(Util.formatSize(file.isDirectory() ? file.directorySize() : file.fileSize()).toCharArray());
                    info.addSeparator();

                    // Modified date
                    info.appendText(Util.format(Strings.get(425), ":").toCharArray());
                    info.appendText(Util.formatDate(-1, file.lastModified()).toCharArray());
                    info.addSeparator();

                    // Flags
                    info.appendText(Util.format(Strings.get(426), ":").toCharArray());
                    info.appendText((file.canRead() ? Strings.get(142) : Strings.get(143)).toCharArray());
                    info.newLine();
                    info.appendText(Util.format(Strings.get(427), ":").toCharArray());
                    info.appendText((file.canWrite() ? Strings.get(142) : Strings.get(143)).toCharArray());
                    info.newLine();
                    info.appendText(Util.format(Strings.get(428), ":").toCharArray());
                    info.appendText((file.isHidden() ? Strings.get(142) : Strings.get(143)).toCharArray());
                    info.newLine();
                    info.endStyle();
                    info.finish();

                    // Show dialog
                    this.ui.showList(info);
                    this.ui.setCommands(null, this.backCommand);
                } catch (Exception e) {
                    return;
                } finally {
                    try {
                        if ((file != null) && !file.isClosed()) {
                            file.close();
                        }	// End of if()
                    } catch (Exception e2) {
                        // Don't care
                    }   // End of try/catch
                    this.ui.refresh();
                }   // End of finally{ }
                return;
            }
            case 100: {
                // Current folder selected
                if (this.mode == TYPE_SELECT_FOLDER) {
                    this.ui.caller.setDirectory(this.currentPath);

                    // Store default folder
                    this.rememberDirectory();

                    // Store default/set folder
                    if (this.variant == 0) {
                        Settings.uploadDirectory = this.currentPath;
                    } else if (this.variant == 1) {
                        Settings.themeDirectory = this.currentPath;
                    }   // End of if (...)
                }

                appContext.closeScreen();
                return;
            }
            case 101: {
                // Store default folder
                rememberDirectory();

                // Close FLS screen
                appContext.closeScreen();
                return;
            }
            case 102: {
                // Selected file
                if (!hasSelection()) {
                    return;
                }
                if (!isWritable()) {
                    return;
                }

                int attribute = getAttributes();
                int canSelect;
                if (attribute == -1) {
                    canSelect = 0;
                } else {
                    canSelect = Util.hasFlag(attribute, 1) ? 0 : 1;
                }
                if (canSelect == 0) {
                    return;
                }

                if (this.mode == TYPE_SELECT_FILE) {
                    if (this.appContext != null) {
                        ListBuilder callerForm = this.ui.caller.currentList();
                        String allowedTypes = callerForm.getAllowedTypes();
                        int maxSize = callerForm.getMaxSize();

                        String path = selectedPath();

                        // A max size of -1 means no limit; fileSize returns -1 on error, which
                        // always passes this check.
                        if ((maxSize != -1) && (maxSize < fileSize( path))) {
                            // File too large
                            this.ui.showAlert(new String[]{Util.format(Strings.get(152), Util.formatSize(maxSize))});
                            return;

                        } else if (Util.notEmpty(allowedTypes)
                                && (Util.find(allowedTypes, FileHandle.getExtension(path).substring(1), 0) == -1)) {
                            // File type not allowed
                            this.ui.showAlert(new String[]{Strings.get(153)});
                            return;

                        } else {
                            // Set text
                            callerForm.setValue(path.toCharArray());

                            // Store default folder
                            Settings.uploadDirectory = this.currentPath;

                            rememberDirectory();
                        }
                    } else {
                        // Store default folder
                        rememberDirectory();

                    }   // End of if (... != null)
                }

                // Close FLS screen
                appContext.closeScreen();
                return;
            }
            case 103: {
                // Clear the text
                if (this.appContext != null) {
                    this.appContext.getEditor().setText( "" );
                }   // End of if()

                // Store default folder
                this.rememberDirectory();
                return;
            }
            case 104: {
                openSelected();
                break;
            }
            default:
                break;
        }	// End of switch( event )

	}	// End of handleAction()


	/* Pastes the remembered file and refreshes
	 *
	 * From: Worker
	 */
	public final void paste() {
		// The folder is refreshed on both outcomes so the list matches the disk before the result
		// is shown.
		if (copyPendingFile()) {
			// Refresh current folder
			navigateTo( "");

            appContext.showDone();
            return;
		}

		// Refresh current folder
		navigateTo( "");

        appContext.showError();
	}	// End of paste()


	/* Checks if a file is waiting to be pasted
	*
	* @return Boolean True if pending name is set
	*/
	public final boolean hasPendingName() {
		return ((this.pendingName != null) && (this.pendingName.length() > 0));
	}	// End of hasPendingName()


    /* Copies bytes from given file (or cached image) to given output
     *
     * @param filename     file to read
     * @param output       OutputStream to write to
     * @param listener     ProgressListener to notify while copy takes place
     * @return boolean     False when reading or writing failed
     */
    public static final boolean copyWithProgress(String filename, OutputStream output, ProgressListener listener, ListBuilder cachedImagesList, int cachedImageIndex,
                                              int numOfCachedImages, boolean fromCache) {

        FileHandle file = null;
        ByteArrayInputStream byteArrayInputStream = null;
        InputStream input = null;
        int totalRead = 0;
        long lastUIUpdate = 0L;
        byte[] inputBytes = null;
        try
        {
            // Open given source
            if (fromCache) {
                if (cachedImagesList != null && cachedImagesList.imageCache != null) {
                    int currentIndex = Integer.parseInt(filename.substring("photo://UC_Photo_".length(), filename.indexOf(".png")));
                    inputBytes = (byte[]) cachedImagesList.imageCache.elementAt(currentIndex);
                }
                if (inputBytes != null) {
                    byteArrayInputStream = new ByteArrayInputStream(inputBytes);
                    input = new DataInputStream(byteArrayInputStream);
                }
            }
            else {
                file = FileHandle.open(filename, Connector.READ_WRITE);
                if (!file.isDirectory() && file.exists())
                {
                    input = file.openInputStream();
                }
            }

            if (input != null)
            {
                byte[] bytes = new byte[10240];

                StringBuffer progress = new StringBuffer(Strings.get(476));
                // In cache mode the size is the cached array length; this only runs when input was
                // set, which requires inputBytes.
                long fileSize = fromCache ? inputBytes.length : file.fileSize();
                int numRead;
                // The copy stops early once the listener goes inactive; the output then holds a
                // partial file.
                while ((numRead = input.read(bytes)) != -1 && listener.isActive())
                {
                    // Write bytes to output
                    output.write(bytes, 0, numRead);

                    // Increase read total
                    totalRead += numRead;

                    // Update UI at most once a second
                    if ((System.currentTimeMillis() - lastUIUpdate) > 1000L)
                    {
                        // Cuts the buffer back to the fixed prefix so each update replaces the old
                        // figures rather than appending.
                        progress.setLength(Strings.get(476).length());
                        if (numOfCachedImages > 1) {
                            // Shows "[2/5]" style counters only when more than one image is being
                            // copied.
                            progress.append(" [").append(cachedImageIndex + 1).append('/').append(numOfCachedImages).append("] ");
                        }
                        progress.append(Util.formatSize(totalRead)).append('/').append(Util.formatSize(fileSize));
                        if (listener.isActive())
                        {
                            listener.setStatus( progress.toString() );
                        }

                        lastUIUpdate = System.currentTimeMillis();

                    }   // End of if((System.currentTimeMillis..))

                }   // End of while(read...)

                Util.freeMemory();

            }   // End of if(input...)

        }   // End of try
        catch (Throwable ex)
        {
            // Resources are released below; the output may be partial
            return false;
        }	// End of catch ()
        finally
        {
            try
            {
                if (input != null)
                {
                    input.close();
                }
            }
            catch (Exception ex)
            {
                // Don't care, attempting to release resources
            }
            try {
                if (byteArrayInputStream != null) {
                    byteArrayInputStream.close();
                }
            }
            catch (IOException ex) {
                // Don't care, attempting to release resources
            }

            if ((file != null) && (!file.isClosed()))
            {
                try
                {
                    file.close();
                }
                catch (IOException ex)
                {
                    // Don't care, attempting to release resources
                }
            }

        }	// End of finally()

        return true;
    }   // End of copyWithProgress()


	/* Copies the remembered file into the current folder
	 *
	 * @return Boolean True if successful
	 */
    private final boolean copyPendingFile() {

        // Nothing to paste, or no folder to paste into
        if ((pendingName == null)
                || (pendingName.length() == 0)
                || isAtRoot()) {
            return false;
        }

        // Pasting into the folder it was copied from leaves the file as it is
        if ((this.currentPath + this.pendingName).equals(this.copiedPath)) {
            return true;
        }

        InputStream inStream = null;
		OutputStream outStream = null;

		FileHandle sourceFile  = null;
		FileHandle targetFile  = null;

		// Assume success
		boolean success = true;

		try {

			// The target keeps the copied file's name.
			targetFile = FileHandle.open( this.currentPath + this.pendingName, Connector.READ_WRITE );
			sourceFile = FileHandle.open( this.copiedPath, Connector.READ_WRITE );


			// If file does not exist then create it
			if (!targetFile.exists()) {
                targetFile.create();
			} else {
                // An existing target is emptied first, so none of its old bytes remain.
                targetFile.truncate(0L);
			}	// End of if()


			// Get file streams
			inStream = sourceFile.openInputStream();
			outStream = targetFile.openOutputStream();


            byte[] buffer = new byte[1024];

			int numRead;

			// Copy file
			while ((numRead = inStream.read(buffer, 0, buffer.length)) > 0) {
				outStream.write(buffer, 0, numRead);
            }   // End of while(read...)


			// Close streams
			inStream.close();
			outStream.close();

		} catch (Exception e) {
			// Not success
            success = false;
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
                }
			} catch (Exception ex) {
				// Don't care
            }

			try {
				if (outStream != null) {
					outStream.close();
                }
			} catch (Exception ex) {
				// Don't care
            }

			try {
				if ((sourceFile != null)
						&& (!sourceFile.isClosed())) {
					sourceFile.close();
                }
			} catch (Exception ex) {
				// No need to store this error
            }

			try {
				if ((targetFile != null)
						&& (!targetFile.isClosed())) {
					targetFile.close();
                }
			} catch (Exception ex) {
				// No need to store this error
            }

		}	// End of try/catch/finally


		return success;

	}	// End of copyPendingFile()


	/* Remembers the selected file for a later paste
	*/
	private final void rememberCopied() {
		// Full source path and bare name are saved together; paste needs both.
		this.copiedPath = selectedPath();
		this.pendingName = currentName();
	}	// End of rememberCopied()


	/* Renames the file named in the rename form
	 *
	 * From: Worker
	 */
	public final void applyRename() {

		// Try and rename file (SYNCHRONOUS)
		if (renameFile(this.pendingNames[1], this.pendingNames[0])) {
			// Refresh current folder
			navigateTo( "");

            appContext.showDone();
            return;
		}

		// Refresh current folder
		navigateTo( "");

        appContext.showError();

	}	// End of applyRename()


	/* Renames file, returns success status
	*
	* @param path Full path of the file to rename
	* @param newName New name for this entry
	*
	* @return Boolean True if successful
	*/
	public static boolean renameFile(String path, String newName) {

		boolean success = false;

		FileHandle targetFile = null;
		try {

			// If we have a path and a new name...
			if (Util.notEmpty( path)
					&& Util.notEmpty( newName)) {

				// Keep filename within limits
				if (newName.length() > 200) {
					newName = newName.substring(0, 200);
                }   // End of if()


				targetFile = FileHandle.open( path, Connector.READ_WRITE );

				// Rename file
				targetFile.rename( newName );
				success = true;
			}	// End of if()


		} catch (Exception e) {
			// Not success
			success = false;
		} finally {
			try {
				if ((targetFile != null)
						&& (!targetFile.isClosed())) {
					targetFile.close();
                }
			} catch (Exception ex) {
				// No need to store this error
            }

		}	// End of try/catch/finally


		return success;

	}	// End of renameFile()


	/* Deletes the selected file and refreshes
	 *
	 * From: Worker
	 */
	public final void deleteCurrent() {

		if (deleteFile( selectedPath())) {
			// Refresh current folder
			navigateTo( "");

            appContext.showDone();
            return;
		}

		// Refresh current folder
		navigateTo( "");

        appContext.showError();

	}	// End of deleteCurrent()


	/* Deletes given file
	*
	* @param filename Filename to delete
	*
	* @return Boolean True if successful
	*/
	public static boolean deleteFile(String filename) {
		// Assume success
		boolean success = true;

        FileHandle targetFile = null;

		try {
			targetFile = FileHandle.open( filename, Connector.READ_WRITE );
			targetFile.delete();

		} catch (Exception e) {
			// Not success
			success = false;
		} finally {
			try {
				if ((targetFile != null)
						&& (!targetFile.isClosed())) {
					targetFile.close();
                }
			} catch (Exception ex) {
				// No need to store this error
            }

		}	// End of try/catch/finally


		return success;

	}	// End of deleteFile()


	/* Handles keys
	 *
	 * @param key Key code
	 * @param keyValues Extra key values, passed on to the UI
	 */
	public final void handleKey(int key, int[] keyValues)
    {
        // An open popup or dialog gets every key first.
        if ((ui.popup != null) && (ui.popup.state == 1))
        {
            ui.popup.keyPressed( key);
            return;
        }
        if ((ui.dialog != null) && (ui.dialog.state == 1)) {
            ui.dialog.keyPressed(key);
            return;
        }
        switch(key)
        {
            // This key deletes the selection and then closes the screen.
            case -8: {
                handleAction((byte) 21);
                appContext.closeScreen();
                return;
            }
            case -7: {
                handleCommand(ui.getRightCommand());
                return;
            }
            case -6: {
                handleCommand(ui.getLeftCommand());
                return;
            }
            case 8:
            case Canvas.KEY_NUM5: {
                // When the selection is not a list row, the key falls through to the UI.
                if (!openSelected()) {
                    break;
                }
                return;
            }
            default:
                break;
        }
        ui.handleKey( key, keyValues );
	}	// End of handleKey()


	/* Checks if selected item has write permission
	 *
	 * @return boolean True if writable
	 */
	public final boolean isWritable() {

		int attribute = getAttributes();

		// Error?
		if (attribute == -1) {
            return false;
        }   // End of if()


		// Read-only?
		if (Util.hasFlag(attribute, 2)) {
			return false;
		}   // End of if()


		return true;

	}	// End of isWritable()


	/* Gets attributes for current selection
	 */
	private final int getAttributes() {
		// Attribute byte is element [1] of the row's byte[] at index 2; bit 1 blocks copy and
		// select, bit 2 marks the entry as read-only or, for folders, the "..." parent entry.
		return ((byte[]) ((Object[]) entryAt( currentEntry()))[2])[1];
	}	// End of getAttributes()


	/* Gets data of the selected entry
	*
	* @return byte[] Entry data, null if nothing is selected
	*/
	private byte[] currentEntry() {
		ListBuilder   list = ui.currentList();

		ByteReader store = list.selectedBlock;
		int        index = list.selectedIndex;


		// Check state of remembered stores
		if ((store != null)
				&& (index >= 0)
				&& (index < store.count)
				&& (list.isSelectable( store, index ))) {

			byte[] entry = null;
			if (store != null && index != -1) {
				// An entry is stored either as a raw byte[] or as a ByteReader wrapping one; both
				// forms must be handled.
				entry = store.entries[index] instanceof byte[] ? (byte[]) store.entries[index] : ((ByteReader) store.entries[index]).data;
			}
			return entry;
		}	// End of if()

		return null;

	}	// End of currentEntry()


	/* Gets the row stored for the entry given
	*
	* @return Object Row values
	*/
	private Object entryAt(byte[] entry) {
		ListBuilder list = ui.currentList();

		// The entry's data holds the row position as an int at Ui.dataOffset; it indexes
		// list.items, so rows must be added to the list in the same order as their entries.
		int position = ByteReader.readInt( entry, Ui.dataOffset, 0 );

		return list.items.elementAt( position );

	}	// End of entryAt()


	/* Opens selected file or folder
	 *
	 * @return Boolean True if event handled
	 */
	private boolean openSelected() {
		byte[] currentEntry = currentEntry();

		// If empty list
		if (currentEntry == null) {
			// An empty list counts as handled so the key is not passed on.
			return true;
		}   // End of if()


		// Only list items are handled
		if (currentEntry[0] != 57) {
            return false;
        }   // End of if()


		Object[] row       = (Object[]) entryAt( currentEntry );
		byte[] rowValues = (byte[]) row[2];

        // Is folder
		if (rowValues[0] == 1) {
			if (Util.hasFlag(rowValues[1], 2)) {
				// Move to parent directory
				navigateTo(null);

			} else {
				// Go to sub-directory
				navigateTo((String) row[1]);
			}   // End of if(Util..)

			// Is file
		} else if (rowValues[0] == 0) {
			if (this.mode == TYPE_SELECT_FOLDER) {
				handleAction( (byte) 100);

			} else if (this.mode == TYPE_SELECT_FILE) {
				handleAction( (byte) 102);

			} else if (this.mode == TYPE_MANAGER && (AppContext.supportsFileOpen() || this.variant == 1)) {
                new Settings(this.appContext).openFile(selectedPath(), this);
            }
        }   // End of if(entryType...) else...


		return true;

	}	// End of openSelected()


	/* Lists a folder relative to the current one
	*
	* @param filename Sub-folder to open, "" to refresh, null for parent
	*/
	private void navigateTo(String filename) {
        StringBuffer path = new StringBuffer(30);
		if (filename == null) {
			// Already at root
			if (isAtRoot()) {
				return;
			}
            // Only reached when not at root; isAtRoot() compares against "/", so a path like "c/"
            // goes through parentPath.
            path.append(parentPath(currentPath));
		} else {
            // An empty filename rebuilds the current path unchanged, which re-lists the folder as
            // a refresh.
            path.append(currentPath).append(filename);
			// Add missing "/" on-to the path
			if (!"".equals(filename) && !filename.endsWith("/")) {
                path.append('/');
			}   // End of if()
		}	// End of if( ... ) else


		// Open selected folder
		startListing(null,  path.toString() );

        ui.refresh();
	}	// End of navigateTo()


	// Gets parent path: cuts the path after the second '/' from the end
	private static String parentPath(String currentPath) {
		String parent = currentPath;

		// Counts slashes until the second one, then holds its index
		int last  = 0;

		// Go right to left
		for (int index = currentPath.length() - 1; index >= 0; index--) {

			if (currentPath.charAt( index ) == '/') {
				if (last == 1) {
					last = index;
					break;
				}	// End of if()
				last++;
            }   // End of if()

		}	// End of for()


		// last is never negative, so the cut always happens.
		if (last >= 0) {
			parent = parent.substring( 0, last + 1 );
        }   // End of if

		return parent;

	}	// End of parentPath()


	/* Paints one list entry: icon and name
	 *
	 * @param g Painter to draw on
	 * @param list List being painted
	 * @param currentEntry Entry data (position and size)
	 * @param row Row values
	 */
	public static boolean drawItem(Painter g, ListBuilder list, byte[] currentEntry, Object row) {
		// Entry position
		int xPos = ByteReader.readFirst(currentEntry, 1);
		// Text starts 2 pixels below the entry top.
		int yPos = ByteReader.readSecond(currentEntry, 1) + 2;

		// Entry space
		int width = ByteReader.readFirst(currentEntry, 5);
		int height = ByteReader.readSecond(currentEntry, 5);

		// Center the icon vertically
		int yIcon = yPos + (height - 15 >> 1);

		// Store row
		Object[] cells         = (Object[]) row;
		String        name     = (String)      cells[0];
		byte[]          rowValues = (byte[])    cells[2];

		// Display type
        Image icon = null;
        if (rowValues[0] == 1) {
			if (Util.hasFlag(rowValues[1], 2)) {
				icon = Icons.get( 27 );
			} else {
                icon = Icons.get( 26 );
			}			// End of if()

		} else if (rowValues[0] == 0) {
            icon = Icons.get( 28 );
		}	// End of if( ... ) else if( ... )


		// Paint image
        if (icon != null) {
            g.drawImage( icon, xPos, yIcon, 20 );
        }   // End if (icon != null)

        g.setFont(Icons.fonts[250]);

		// Set colors
		g.setColor(list.textColor);

        // Paint name
        g.drawText(name, xPos + 13 + 2, yPos, width - 13 - 2, height, 1, 2, "...", true, 0);
        return true;

	}	// End of drawItem()


	/* Builds the menu for the select modes
	 */
	private final void buildMenu(int mode) {
        menu = new Menu( 10, -121, appContext );

        if (mode == TYPE_SELECT_FOLDER) {
            menu.addItem( Strings.get(28),  (byte) 100, null);
            menu.addItem( Strings.get(431), (byte) 101, null);
            return;
		}
        if (mode == TYPE_SELECT_FILE) {
            menu.addItem( Strings.get(432), (byte) 102, null);
            menu.addItem( Strings.get(454), (byte) 103, null);
            menu.addItem( Strings.get(431), (byte) 101, null);
		}

	}	// End of buildMenu()


	/* Builds list of stock folders shown at root level
	*
	* @return Vector List of roots
	*/
	private static Vector buildRoots() {
        Vector rootRows = new Vector( 5 );
		String[] names = new String[5];
		String[] roots = new String[5];


		// Platform 3 is excluded here, so the inner platform 3 branch cannot run and such
		// platforms get no stock roots.
		if ((Util.platform != 0)
				&& (Util.platform != 3)) {
			if (Util.platform == 3 && Util.platformVariant == 1) {
				names[0] = Strings.get( 449 );
				roots[0] = "Nand/picture/";
				names[1] = Strings.get( 450 );
				roots[1] = "Nand/music/";
				names[2] = Strings.get( 453 );
				roots[2] = "Nand/video/";
			}

		} else {
			// Read the system folders
			names[0] = Util.getProperty( "fileconn.dir.graphics.name" );
			roots[0] = Util.getProperty( "fileconn.dir.graphics" );
			names[1] = Util.getProperty( "fileconn.dir.music.name" );
			roots[1] = Util.getProperty( "fileconn.dir.music" );
			names[2] = Util.getProperty( "fileconn.dir.tones.name" );
			roots[2] = Util.getProperty( "fileconn.dir.tones" );
			names[3] = Util.getProperty( "fileconn.dir.photos.name" );
			roots[3] = Util.getProperty( "fileconn.dir.photos" );
			names[4] = Util.getProperty( "fileconn.dir.videos.name" );
			roots[4] = Util.getProperty( "fileconn.dir.videos" );

            String prefix = "file://";

            try {
				// Fallback names
				int[] defaultNames = { 449, 450, 451, 452, 453 };
				for (int index = 0; index < names.length; index++) {
					names[index] = lastSegment(names[index]);
					// Any name starting with a character up to U+0100 is replaced by the built-in
					// name, so only names beginning above that range are kept.
					if (names[index] == null || names[index] != null && names[index].charAt(0) <= '\u0100') {
						names[index] = Strings.get(defaultNames[index]);
					}
				}

				int length = prefix.length();

				// Strip "file://" from the roots
				for (int index = 0; index < roots.length; index++) {
					if ((roots[index] != null
							&& roots[index].startsWith( prefix ))) {
						roots[index] = roots[index].substring( length + 1 );
                    }   // End of if()
                }   // End of for()
            }   // End of try
            catch (Exception e) {
                // Don't care, do nothing
            }   // End of try

		}	// End of if()


        // Add folders
        for (int index = 0; index < names.length; index++) {

            // Roots whose property is missing are left out, so the list may hold fewer than five.
            if (roots[index] != null) {
                rootRows.addElement(
                        new Object[]{names[index], roots[index], new byte[]{1, 1}});
			}	// End of if()
		}	// End of for(index...)


		return rootRows;

	}	// End of buildRoots()


	/* Returns last segment of name/path
	 *
	 * @param name String name/path
	 *
	 * @return String Shortened String
	 */
	private static String lastSegment(String name) {
		if ((name == null)
				|| (name.length() <= 1)) {

			return name;
		}	// End of if()


		int pos;

		try {
			if (name.endsWith( "/" )) {
				// Remove trailing '/'
				name = name.substring( 0, name.length() - 1 );
            }   // End of if()


			pos = name.lastIndexOf('/');

			if ((pos >= 0)
					&& (pos < name.length())) {

				// Remove leading characters
				name = name.substring( pos + 1 );
            }   // End of if()


		} catch (Exception e) { /* ... */ }   // End of try/catch

		return name;

	}	// End of lastSegment()


	/* Returns size of given file
	 *
	 * On error, -1 is returned
	 *
	 * @param name Name of file to check
	 *
	 * @return long File size
	 */
	private static long fileSize(String name) {
		FileHandle file = null;
		try {
			file = FileHandle.open( name, Connector.READ_WRITE );
			return file.fileSize();
		} catch (IOException ex) { /* ... */

		} catch (Exception ex2) { /* ... */
        } finally {
			try {
				if (file != null) {
					file.close();
				}
			} catch (IOException ex) {
				// Don't care, attempting to release resources
			}
        }   // End of try/catch


		// Return default
		return -1L;

	}	// End of fileSize()

}	// End of class FileBrowser
