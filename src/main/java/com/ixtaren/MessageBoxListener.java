package com.ixtaren;

/**
 * Told of a press in a dialog shown by GameActivity.showDialog, with the dialog's tag.
 */
public interface MessageBoxListener {
	void okPressed(int tag);

	void cancelPressed(int tag);
}
