/*
 * Shows a directory chooser dialog. When the user picks an entry, its folder path is stored as the
 * media folder in the preferences and the activity closes. Before the dialog opens, read-storage
 * permission is requested on newer Android versions, and the current read and write permission
 * state is logged. The path is saved inside the finish override, so both the chooser listener and
 * a normal close go through the same step.
 */
package com.dalvitro.mediaplayer;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.dalvitro.helper.MyStrictMode;
import com.dalvitro.mediaplayer.preferences.Home24Preferences;
import com.dalvitro.util.AndroidDirChooser;

import java.io.File;

public class Mp3DirChooser extends Activity {

	/**
	 * Stays null until the chooser listener sets it, just before it calls finish.
	 */
	private String dirPath;

	@Override
	public void finish() {
		// The toast is shown on every close, including closes that store nothing.
		Toast.makeText(this, "New MP3 Folder " + dirPath, Toast.LENGTH_LONG)
				.show();
		Home24Preferences pref = new Home24Preferences(getApplicationContext());
		// Back or a cancelled dialog picks nothing and keeps the folder set before.
		if (dirPath != null)
			pref.setMediaFolder(dirPath);
		super.finish();
	}

    /**
     * Request code passed with the read-permission request.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			MyStrictMode.setStrictMode();
		}

        // The request does not block, so the dialog below opens whether or not the permission has
        // been granted yet.
        setReadPermission();
        // r and w are true when the permission is NOT granted; they are only logged.
        boolean r=ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;


        boolean w=ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;

        Log.d("Home24", "R: "+r+ " W: "+w);


        // The listener runs only when something is picked, and it calls finish, so the override
        // above stores the path.
        AndroidDirChooser adc = new AndroidDirChooser(this);
		adc.setDirListener(new AndroidDirChooser.DirSelectedListener() {

			@Override
			public void fileSelected(File dir) {
				// For a picked file, its name is cut from the end to get the folder, so
				// "/sdcard/Music/a.mp3" gives "/sdcard/Music/".
				if (dir.isDirectory()) {
					dirPath = dir.getAbsolutePath();
				} else {
					dirPath = dir.getAbsolutePath().substring(0, dir.getAbsolutePath().lastIndexOf(dir.getName()));
				}
				finish();
			}
		});
		adc.showDialog();
	}


    void setReadPermission()
    {
        // Applies only above API 18, that is from KitKat on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // request only when no explanation is to be shown
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
            }

        }

    }


}
