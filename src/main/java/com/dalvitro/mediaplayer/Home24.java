/*
 * Main screen. onCreate restarts the UDP and HTTP server services and hides the test buttons, then
 * shows and wires some of them if a test flag is set. onResume refreshes the preferences, loads
 * the logs, draws the address, the ports and the log list, and registers a receiver for
 * LOG_RECEIVER broadcasts that redraws the view. onPause unregisters that receiver. The view
 * buttons and the options menu open the Sounds, Help and Preferences screens or a data-protection
 * web page.
 */
package com.dalvitro.mediaplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvitro.connection.Network;
import com.dalvitro.helper.MyActionBar;
import com.dalvitro.helper.MyStrictMode;
import com.dalvitro.helper.PermissionHelper23;
import com.dalvitro.mediaplayer.log.ServiceLog;
import com.dalvitro.mediaplayer.log.ServiceLogHelper;
import com.dalvitro.mediaplayer.log.ServiceLogList;
import com.dalvitro.mediaplayer.preferences.Help;
import com.dalvitro.mediaplayer.preferences.Home24Preferences;
import com.dalvitro.mediaplayer.preferences.Preferences;
import com.dalvitro.mediaplayer.service.HttpRequestServerHelper;
import com.dalvitro.mediaplayer.service.UDPServerHelper;
import com.dalvitro.mediaplayer.upnp.NetworkLight;
import com.dalvitro.mediaplayer.upnp.NetworkPlayerControl;
import com.dalvitro.mediaplayer.util.Formater;

import java.util.ArrayList;

/**
 * the main activity, that displays UDP, http port, and last error on Server
 * or client site.
 *
 */
public class Home24 extends Activity {
	
	/**
	 * Created in onCreate and used by onResume and getView, so onResume relies on onCreate having
	 * run first.
	 */
	private Home24Preferences preferences = null;
	/**
	 * Non-null only between onResume and onPause, which ensures the receiver is registered at most
	 * once.
	 */
	private BroadcastReceiver mReceiver = null;
	private ListView logListView;
	private ArrayAdapter<String> adapter;
	/**
	 * Set true in onCreate and onResume, and cleared only in onDestroy; the receiver redraws only
	 * while it is true.
	 */
	private boolean isUserOnView = false;
	/**
	 * Cached port values, updated in onResume; getView reads the ports straight from preferences,
	 * not from these fields.
	 */
	private int udpPort, httpPort;
	
	//-------------------------------------------Testcode ----------------------------------------------------
	private LinearLayout testButtonLayout;
	private Button lightToggleButton, lightToggleOffButton, toggleStartButton, toggleStopButton, toggleAVFileButton;
	private Button partyStart, partyStop, partyEntry, partyLeave;
	/**
	 * Friendly names of the UPnP devices the test buttons control; they stay empty unless a test
	 * flag is on.
	 */
	private String upnpFriendlyName = "";
	private String upnpTestFriendlyName = "";
	//--------------------------------------------Testcode ---------------------------------------------------
	
	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			MyStrictMode.setStrictMode();
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// set action bar
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			MyActionBar.setActionBar(this, false);

		}

		isUserOnView = true;
		
		// A fresh activity instance always has null here, so the preferences and ports are loaded
		// once per instance.
		if(preferences == null) {
			preferences = new Home24Preferences(this);
			udpPort = preferences.getUdpPort();
			httpPort = preferences.getHttpPort();
		}
		
		// Each helper is used for a single restart of its service and then closed.
		UDPServerHelper udpServerHelper = new UDPServerHelper(getApplicationContext());
		udpServerHelper.reStartService();
		udpServerHelper.close();
		
		HttpRequestServerHelper httpRequestServerHelper = new HttpRequestServerHelper(getApplicationContext());
		httpRequestServerHelper.reStartService();
		httpRequestServerHelper.close();
		
		//Testcode
		getButton();
		// getButton must run before the test methods, because they use the button fields it fills.
		if(GlobalDataPool.TEST_UPNP_NETWORK_PLAYER) {
			upnpFriendlyName = "Wohnzimmer";
			testPlayerControl();
		}
		
		if(GlobalDataPool.TEST_UPNP_LIGHT) {
			upnpTestFriendlyName = "Network Light (CR42)";
			upnpNetworkLight();
		}
		
		if(GlobalDataPool.TEST_UPNP_PARTY) {
			upnpFriendlyName = "Wohnzimmer";
			testUpnpParty();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Refreshed before the ports are compared, so changes made in the Preferences screen are
		// seen on return.
		preferences.refreshPreferences();
		isUserOnView = true;
		
		if(udpPort != preferences.getUdpPort()) {
			udpPort = preferences.getUdpPort();
		}
		
		if(httpPort != preferences.getHttpPort()) {
			httpPort = preferences.getHttpPort();
		}
		
		
		// Logs are loaded before getView builds the list from ServiceLogList.
		ServiceLogHelper helper = new ServiceLogHelper(this);
		helper.getLogs();	
		
		//draw default view
		getView();
		
		try {
			IntentFilter intentFilter = new IntentFilter(GlobalDataPool.LOG_RECEIVER);
			// A receiver is created and registered only when none exists; onPause sets the field
			// to null, so each resume registers a new one.
			if(mReceiver == null) {
				mReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						// Broadcasts that arrive while the flag is false are ignored.
						if(isUserOnView) {
							getView();
						}
					}
				};
				registerReceiver(mReceiver, intentFilter);
			}
			
		} catch (Exception e) {
			// Registration failures are only logged, and the screen keeps the view drawn above.
			Log.e(GlobalDataPool.APP_NAME, e.getMessage(), e);
		}
	}
	
	@Override
	protected void onPause() {
		// Undoes the registration from onResume, so no broadcasts are handled while the activity
		// is paused.
		if(mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onPause();
	}
	
	/**
	 * Handles a button in the layout: it clears the stored log and reloads it, but does not call
	 * getView, so the list on screen is not redrawn here.
	 */
	public void onClearLog(View view) {
		ServiceLogHelper helper = new ServiceLogHelper(this);
		helper.clearLog();
		helper.getLogs();	
	}
	
	//-------------------------------------------Testcode ----------------------------------------------------
	private void getButton() {
		
		// Looks up all test controls and hides them; the test methods later show only the ones
		// they need.
		testButtonLayout = (LinearLayout) findViewById(R.id.testButtonLayout);
		testButtonLayout.setVisibility(View.GONE);
		
		lightToggleButton = (Button) findViewById(R.id.lightswitch);
		lightToggleButton.setVisibility(View.GONE);
		
		lightToggleOffButton = (Button) findViewById(R.id.lightswitchoff);
		lightToggleOffButton.setVisibility(View.GONE);
		
		toggleStartButton = (Button) findViewById(R.id.Button01);
		toggleStartButton.setVisibility(View.GONE);
		
		toggleStopButton = (Button) findViewById(R.id.Button02);
		toggleStopButton.setVisibility(View.GONE);

		toggleAVFileButton = (Button) findViewById(R.id.Button03);
		toggleAVFileButton.setVisibility(View.GONE);
		
		partyStart = (Button) findViewById(R.id.partyStart);
		partyStart.setVisibility(View.GONE);
		
		partyStop = (Button) findViewById(R.id.partyStop);
		partyStop.setVisibility(View.GONE);
		
		partyEntry = (Button) findViewById(R.id.partyEntry);
		partyEntry.setVisibility(View.GONE);
		
		partyLeave = (Button) findViewById(R.id.partyLeave);
		partyLeave.setVisibility(View.GONE);
	}

	/**
	 * Each click builds a new NetworkPlayerControl for upnpFriendlyName and sends one party
	 * command with a fixed client name.
	 */
	private void testUpnpParty() {
		testButtonLayout.setVisibility(View.VISIBLE);
		partyStart.setVisibility(View.VISIBLE);
		partyStart.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	NetworkPlayerControl npc = new NetworkPlayerControl(upnpFriendlyName);	
		    	npc.actionPartyStartWithClient("Kueche");
		    }
		});
		
		partyStop.setVisibility(View.VISIBLE);
		partyStop.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	NetworkPlayerControl npc = new NetworkPlayerControl(upnpFriendlyName);	
		    	npc.actionPartyStop();
		    }
		});
		
		partyEntry.setVisibility(View.VISIBLE);
		partyEntry.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	NetworkPlayerControl npc = new NetworkPlayerControl(upnpFriendlyName);	
		    	npc.actionPartyEntryClient("Kueche");
		    }
		});
		
		partyLeave.setVisibility(View.VISIBLE);
		partyLeave.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	NetworkPlayerControl npc = new NetworkPlayerControl(upnpFriendlyName);	
		    	npc.actionPartyLeaveClient("Kueche");
		    }
		});
	}
	
	/**
	 * Wires the play, stop and set-transport-URI test buttons, each creating its own
	 * NetworkPlayerControl per click.
	 */
	private void testPlayerControl() {
		testButtonLayout.setVisibility(View.VISIBLE);
		toggleStartButton.setVisibility(View.VISIBLE);
		toggleStartButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	NetworkPlayerControl npc = new NetworkPlayerControl(upnpFriendlyName);	
				npc.actionPlay("1");
		    }
		});
		
		toggleStopButton.setVisibility(View.VISIBLE);
		toggleStopButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	NetworkPlayerControl npc = new NetworkPlayerControl(upnpFriendlyName);	
		    	npc.actionStop();
		    }
		});
		
		toggleAVFileButton.setVisibility(View.VISIBLE);
		toggleAVFileButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	NetworkPlayerControl npc = new NetworkPlayerControl(upnpFriendlyName);
		    	String currentURI = "local://192.168.199.220/a/proc/bivl2129%3aa%60favorites%230%7e0%5efavorites%60%230%7e1%5e38646"; 
		    	// Sends the fixed URI built just above as the player's new transport source.
		    	npc.actionSetAVTransportURI(currentURI);
		    	
		    }
		});
	}
	
	/**
	 * Wires the on and off buttons for the network light named by upnpTestFriendlyName.
	 */
	private void upnpNetworkLight() {
		testButtonLayout.setVisibility(View.VISIBLE);
		lightToggleButton.setVisibility(View.VISIBLE);
		lightToggleButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	NetworkLight nl = new NetworkLight(upnpTestFriendlyName);	
		    	nl.networkLightOn();
		    }
		});
		
		lightToggleOffButton.setVisibility(View.VISIBLE);
		lightToggleOffButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	NetworkLight nl = new NetworkLight(upnpTestFriendlyName);	
		    	nl.networkLightOff();
		    }
		});
	}
	//-------------------------------------------Testcode ----------------------------------------------------
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clearing the flag makes any receiver callback that still arrives skip the redraw.
		isUserOnView = false;
		finish();
	}

	private void getView() {
		Network network = new Network(getApplicationContext());
		
		TextView myTextView = (TextView) findViewById(R.id.mainTextView1);
		myTextView.setText("HTTP: http://" + network.fetchLocalIpAddress() + ":" + preferences.getHttpPort() 
			        + "\nUDP Port: "  + preferences.getUdpPort() 
			        );
		
		// get logging
		logListView = (ListView)findViewById(R.id.logListView);
		String[] arr = fetchLog();
		       
		// The list shows the entries in the reverse of ServiceLogList's order.
		reverse(arr);
		
        adapter = new ArrayAdapter<String>(this, R.layout.row_log, R.id.rowLogTextView, arr );
        logListView.setAdapter(adapter);
	}
	
	/**
	 * Turns each ServiceLog into the text of one row: the formatted date, a line break, then the
	 * log text.
	 */
	private String[] fetchLog() {
		ArrayList<String> arrlist = new ArrayList<String>();
		
		String formattedDate;
		for (Object entry: ServiceLogList.toArray()) {
			ServiceLog log = (ServiceLog) entry;
			formattedDate = Formater.formatDateToString(log.getDateTime());
			arrlist.add(formattedDate + "\n" + log.getText());
		}
		
		return arrlist.toArray(new String[arrlist.size()]);
	}
	
	/**
	 * Reverses the array in place. For length 5 it swaps (0,4) and (1,3), then swaps index 2 with
	 * itself. For length 0, right starts at -1 and the loop never runs.
	 */
	public void reverse(String[] array) {
		    for (int left = 0, right = array.length - 1; left <= right; left++, right--) {
		        // Swap the values
		    	String temp = array[left];
		        array[left] = array[right];
		        array[right] = temp;  
		    }
		}
	
	/**
	 * On Android M and later, a missing read permission is requested instead of opening Sounds, so
	 * the user has to tap again once it is granted.
	 */
	public void onSound(View view) {
		// check if permission for read from sd card
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			PermissionHelper23 permissionHelper = new PermissionHelper23(
					getApplicationContext());
			if (!permissionHelper.checkReadExternalStorage()) {
				permissionHelper.setReadExternalStorage(this);
			} else {
				Intent i = new Intent(this, Sounds.class);
				startActivity(i);
			}
		} else {

			Intent i = new Intent(this, Sounds.class);
			startActivity(i);
		}
	}
	
	public void onHelp(View view) {
		Intent i = new Intent(this, Help.class);
		startActivity(i);
	}

	public void onSettings(View view) {
		Intent i = new Intent(this, Preferences.class);
		startActivity(i);
	}
	
	/*
	 * ==========================================================================
	 * OptionMenu
	 * ==========================================================================
	 */ 
	/* 
	   Initiate the menu from the xml
	*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
  		MenuInflater inflater = getMenuInflater();
  		inflater.inflate(R.menu.menu, menu);
  		return true;
	}
 
    /* 
    	Event occurred when selected an option on the menu 
    */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	Intent i;	  
		// Items not listed here fall through, and the method still returns true.
		switch (item.getItemId()) {
			case R.id.menuPref: 
				i = new Intent(this, Preferences.class);
 				startActivity(i);
				break;
			case R.id.menuHelp:
				i = new Intent(this, Help.class);
				startActivity(i);
				break;
			case R.id.dataProtection:
				// Opens the data-protection page in whichever app handles ACTION_VIEW for the
				// link.
				i = new Intent();
				i.setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse("http://vendor.example/index.php?page=sites/datenschutz_apps.php"));
				startActivity(i);
				break;
    	}
		return true;
		
	}//public boolean onOptionsItemSelected(MenuItem item) {
  	
}// public class
