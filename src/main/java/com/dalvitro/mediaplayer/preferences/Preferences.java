/*
 * Settings activity for the HTTP port, UDP port, media folder and call permission. Each onResume
 * builds a Home24Preferences, which normalizes and saves the folder, then shows the current values
 * as summaries and re-registers the change and click listeners. The change listeners save the new
 * text and update the summary themselves and return false, so the raw value is stored as typed.
 * When the activity is destroyed, the UDP and HTTP server services are restarted.
 */
package com.dalvitro.mediaplayer.preferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.dalvitro.helper.MyActionBar;
import com.dalvitro.helper.MyStrictMode;
import com.dalvitro.helper.PermissionHelper23;
import com.dalvitro.mediaplayer.Mp3DirChooser;
import com.dalvitro.mediaplayer.R;
import com.dalvitro.mediaplayer.service.HttpRequestServerHelper;
import com.dalvitro.mediaplayer.service.UDPServerHelper;

public class Preferences extends PreferenceActivity {
	
	/**
	 * Declared but never assigned in this class; the listeners use the preference objects
	 * directly.
	 */
	SharedPreferences myPreferences;  
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			MyStrictMode.setStrictMode();
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        	MyActionBar.setActionBar(this, false);
		
	}
	
	@Override
	protected void onResume() {
		
		
		// Building this normalizes the stored folder before the folder fields are filled below.
		Home24Preferences pref=new Home24Preferences(this);
		
				
		EditTextPreference httpPortPref = (EditTextPreference) this.findPreference("port");
		 	
		
		// The summary shows the raw stored text; if the user enters "abc", the summary shows "abc"
		// while Home24Preferences falls back to 50000.
		httpPortPref.setSummary(httpPortPref.getText());
		
		httpPortPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				EditTextPreference etp=(EditTextPreference)preference;
								
				// setText saves the value to storage; false then stops the framework from saving
				// it a second time.
				etp.setText(""+newValue);
				etp.setSummary(""+newValue);
				
				return false;
			}
		});	
		
		
		EditTextPreference udpPortPref = (EditTextPreference) this.findPreference("udpPort");
		 	
		
		udpPortPref.setSummary(udpPortPref.getText());
		
		// Same handling as the HTTP port, for the UDP port key.
		udpPortPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				EditTextPreference etp=(EditTextPreference)preference;
								
				etp.setText(""+newValue);
				etp.setSummary(""+newValue);
				
				return false;
			}
		});
		
		final PreferenceScreen folderScreen= (PreferenceScreen) this.findPreference("folderScreen");
		folderScreen.setSummary(pref.getMediaFolder());
		
		PreferenceScreen folderChooser = (PreferenceScreen) this.findPreference("folderChooser");
		folderChooser.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				
				// From Android M on, if the read permission is missing, this click only requests
				// it and does not open the chooser, so the user must tap again once it is granted.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					
					PermissionHelper23 permissionHelper=new PermissionHelper23(getApplicationContext());
					if(!permissionHelper .checkReadExternalStorage()){					
						permissionHelper .setReadExternalStorage(Preferences.this);
					}else{
						openMp3DirChooser();
					}
				}else 
					openMp3DirChooser();
					
				
				return false;
			}
		});
		
		
		PreferenceScreen prefCallPermission = (PreferenceScreen) this.findPreference("prefCallPermission");
		// The entry stays enabled only on M and later and only while the call permission is not
		// yet granted; below M it is always disabled.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			prefCallPermission.setEnabled(true);
			
			PermissionHelper23 permissionHelper=new PermissionHelper23(getApplicationContext());
			if(permissionHelper .checkCall()){					
				prefCallPermission.setEnabled(false);
			}
			
			
		}else
			prefCallPermission.setEnabled(false);
		
		prefCallPermission.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						
			@Override
			public boolean onPreferenceClick(Preference preference) {
				
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					PermissionHelper23 permissionHelper=new PermissionHelper23(getApplicationContext());
					permissionHelper .setCall(Preferences.this);
				}else 
					Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
					
				
				return false;
			}
		});
		
		final EditTextPreference folder = (EditTextPreference) this.findPreference("folder");
		
		// Shows the normalized path, for example "/Music/" for a stored "Music".
		folder.setText(pref.getMediaFolder());
		
		folder.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				EditTextPreference etp=(EditTextPreference)preference;
				
				// The summary and stored text take the raw input; the leading and trailing "/" are
				// added only the next time a Home24Preferences is built, such as on the next
				// resume.
				folderScreen.setSummary(newValue+"");
				etp.setText(""+newValue);
				
				return false;
			}
		});
		
		
		// super.onResume runs last, after all preferences and listeners are set up.
		super.onResume();
	}
	
	private void openMp3DirChooser(){
		Intent intent=new Intent(this, Mp3DirChooser.class);
    	startActivity(intent);
	}
	
	
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	    	inflater.inflate(R.menu.actions, menu);
	    return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }
	
	
	/**
	 * Runs on every destroy, whether or not a value changed. Each helper restarts its server
	 * service and is then closed, so ports edited here are used only after this point.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UDPServerHelper udpServerHelper = new UDPServerHelper(getApplicationContext());
		udpServerHelper.reStartService();
		udpServerHelper.close();
		
		HttpRequestServerHelper httpServerHelper=new HttpRequestServerHelper(getApplicationContext());
		httpServerHelper.reStartService();
		httpServerHelper.close();
	}     
}
