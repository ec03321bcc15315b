/*
 * Browses folders with a chain of list dialogs that share one field, currentDir, which starts at
 * external storage. Each item click moves currentDir and opens a new dialog built from listDirs,
 * and OK passes whatever folder is open at that moment to the listener, if one is set.
 */
package com.dalvitro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A dialog that browses the folders below external storage. A click on a folder opens it, ".."
 * goes up, and "OK" hands the open folder to the listener.
 */
public class AndroidDirChooser {

	public interface DirSelectedListener {
		void fileSelected(File dir);
	}

	private static final String PARENT_DIR = "..";

	private Activity activity;
	private File currentDir;
	private DirSelectedListener dirListener;

	public AndroidDirChooser(Activity activity) {
		this.activity = activity;
		this.currentDir = Environment.getExternalStorageDirectory();
	}

	public void setDirListener(DirSelectedListener dirListener) {
		this.dirListener = dirListener;
	}

	public void showDialog() {
		final String[] names = listDirs();
		new AlertDialog.Builder(activity).setTitle(currentDir.getAbsolutePath())
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// At the root getParentFile is null, so currentDir stays as it is and the
						// same folder is shown again.
						File chosen = names[which].equals(PARENT_DIR) ? currentDir.getParentFile() : new File(currentDir, names[which]);
						if (chosen != null) {
							currentDir = chosen;
						}
						dialog.dismiss();
						// The item array is fixed when a dialog is built, so the dialog has to be
						// rebuilt for the new folder.
						showDialog();
					}
				}).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dirListener != null) {
							dirListener.fileSelected(currentDir);
						}
					}
				}).show();
	}

	private String[] listDirs() {
		List<String> names = new ArrayList<String>();
		if (currentDir.getParentFile() != null) {
			names.add(PARENT_DIR);
		}
		// listFiles returns null if the folder can't be read, and then only ".." is listed, or
		// nothing at all at the root.
		File[] dirs = currentDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isDirectory();
			}
		});
		if (dirs != null) {
			for (File dir : dirs) {
				names.add(dir.getName());
			}
		}
		String[] sorted = names.toArray(new String[names.size()]);
		// The sort is case-sensitive, and '.' sorts before digits and letters: ["music", "..",
		// "DCIM"] becomes ["..", "DCIM", "music"].
		Arrays.sort(sorted);
		return sorted;
	}
}
