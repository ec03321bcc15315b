/*
 * Builds a read-only help screen of three text blocks: the app's version name and code, examples
 * of sending a command over HTTP or UDP using this device's address and the configured ports, and
 * a reference list of the command keywords the player accepts. The ports come from a
 * Home24Preferences read once in onCreate, so the examples show the values stored when the screen
 * opened. The action-bar home item closes the screen.
 */
package com.dalvitro.mediaplayer.preferences;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.dalvitro.connection.Network;
import com.dalvitro.helper.MyActionBar;
import com.dalvitro.helper.MyStrictMode;
import com.dalvitro.mediaplayer.R;

/**
 * Help activity whose whole content is filled in onCreate; it keeps no other state.
 */
public class Help  extends  Activity{
	/**
	 * Gives the configured HTTP and UDP ports for the examples; created on the first onCreate.
	 */
	private Home24Preferences preferences=null;
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// StrictMode is set up before super.onCreate so the checks also cover the rest of the
		// setup; it is skipped below Gingerbread.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			MyStrictMode.setStrictMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        	MyActionBar.setActionBar(this, false);
        
        // The field starts null on each new instance, so this check always creates the object
        // here.
        if(preferences==null)
        	preferences=new Home24Preferences(this);

        
        TextView textview=(TextView)findViewById(R.id.helpTextView0);
        String txt="";
        
        try {
        	// Flag 0 requests only the basic package info, which already holds versionName and
        	// versionCode.
        	PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(),0);
        	txt+="\nVersion Name: "+pi.versionName;
        	txt+="\nVersion Code: "+pi.versionCode+"\n";
        } catch (PackageManager.NameNotFoundException e) {
        	// If the package cannot be found, txt stays empty and the first text view is set to an
        	// empty string.
        	e.printStackTrace();
        }
        
        textview.setText(txt);
        
        
        textview=(TextView)findViewById(R.id.helpTextView1);
        
        // Used only to put the device's current local IP address into the example URL.
        Network myNetwork= new Network(getApplicationContext());
        	
        txt="";
        
        txt+="\nHTTP:";
        txt+="\nstring stdout;";
        txt+="\nstring stderr;";
        txt+="\nstring url=\"http://"+myNetwork.fetchLocalIpAddress()+":"+preferences.getHttpPort()+"/track=Alarm.mp3\";";
        txt+="\nsystem.Exec (\"wget -q -O /dev/null \" # url, &stdout, &stderr);\n\nUDP:\nmessage an Port "+preferences.getUdpPort()+" \"track=Alarm.mp3\"\n";
        // Shows the syntax: commands are joined with "|" and a command's arguments with "&", so
        // one request can play a track, speak text and send a message.
        txt+="\nmehrere Befehle \"Pipe\" und Argumente \"kaufm\u00e4nnisches und\":\n track=Alarm.mp3|tts=Alarm|sms=0150123456&message=Alarm";
        
        
               
        textview.setText(txt);
        
        
        // The third block only lists keyword forms; values in angle brackets are placeholders, and
        // ranges in parentheses are the stated limits.
        textview=(TextView)findViewById(R.id.helpTextView2);
        txt="";
        
        txt+="\nled=red / led=red&flash";
        txt+="\nled=green / led=green&flash";
        txt+="\nled=yellow / led=yellow&flash";
        txt+="\nled=blue / led=blue&flash";
        txt+="\nled=white / led=white&flash";
        txt+="\nled=magenta / led=magenta&flash";
        txt+="\nled=cancel";
        
        
        txt+="\n";
        
        txt+="\nvibrate";
                
        txt+="\n";       
        
        txt+="\nstatusbar=Hello Android";
        txt+="\nstatusbar=cancel";
        
        txt+="\n";
        
        txt+="\ntextsmall=Hallo<br>weiterer Text";
        txt+="\ntextmedium=Hallo<br>weiterer Text";
        txt+="\ntextlarge=Hallo<br>weiterer Text";
        txt+="\ntext=close";
        
        txt+="\n";
        
        txt+="\ninfobox=Hello Android";
        
        txt+="\n";
        
        txt+="\ntts=Hallo HomeMatic";
        
        txt+="\n";
        
        txt+="\nsms=0150123456&message=Hallo";        
        txt+="\ncall=0421123456";
        txt+="\ndial=0421123456";
        
        
        txt+="\n";
        
        txt+="\ncolorscreen=red";
        txt+="\ncolorscreen=green";
        txt+="\ncolorscreen=yellow";
        txt+="\ncolorscreen=blue";
        txt+="\ncolorscreen=white";        
        txt+="\ncolorscreen=magenta";
        txt+="\ncolorscreen=black";
        txt+="\ncolorscreen=ltgray";
        txt+="\ncolorscreen=gray";
        txt+="\ncolorscreen=dkgray";
        txt+="\ncolorscreen=cyan";
        txt+="\ncolorscreen=close";
        
        txt+="\n";
        
        txt+="\nvolume=10 (1-15)";
        
        txt+="\n";
        
        txt+="\nApp Tasker";        
        txt+="\ntasker=<Name der Task>";
        
        txt+="\n";
        
        txt+="\nUPNP/DLNA";
        txt+="\nupnpavtransporturi=<Device Name (nicht die IP verwenden)>&uri=<File URI>";
        txt+="\nupnpplay";
        txt+="\nupnpstop";
        txt+="\nupnppause";
        txt+="\nupnpnext";
        txt+="\nupnppreviouse";
        txt+="\nupnpmuteon";
        txt+="\nupnpmuteoff";
        txt+="\nupnpvolume=<Device Name (nicht die IP verwenden)>&volume=25 (0-100)";
        
        txt+="\n";
        
        txt+="\nSony PartyStreaming";
        txt+="\npartystart=<Host Name>&client=<Client Name>,<Client Name>...";
        txt+="\npartystop=<Host Name>";
        txt+="\npartyentry=<Host Name>&client=<Client Name>,<Client Name>...";
        txt+="\npartyleave=<Host Name>&client=<Client Name>,<Client Name>...";
        
        txt+="\n";
        
        txt+="\nHome24 und Home24-Tablet Klingel Cam";
        txt+="\ncamname=<Cam Name in App>";
        txt+="\ncamname=close";
        txt+="\ncamname=homescreen";
        
        txt+="\n";
        
        // The screen and app commands are labelled with the Android versions they are meant for;
        // the text itself does nothing to enforce this.
        txt+="\nScreen ein und ausschalten bis Android 3.2.1";
        txt+="\nscreenon (continual)";
        txt+="\nscreenoff (funktioniert nur wenn das Display vorher mit screenon eingeschaltet wurde)";
        txt+="\nscreentimeout=10 in sec";
        txt+="\n";
        txt+="\nStarte Standard-Apps ab Android 4.0.3";
        txt+="\nappbrowser";
        txt+="\nappcalendar";
        txt+="\nappcontacts";
        txt+="\nappgallery";
        txt+="\nappmail";
        txt+="\nappmaps";
        txt+="\nappmessaging";
        txt+="\nappmusic";
        
        
        
        
        
        textview.setText(txt);
               
        
    }
	
    /**
     * The actions menu is inflated only on Honeycomb and later, where there is an action bar to
     * hold it; true is returned either way.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	    	inflater.inflate(R.menu.actions, menu);
	    return true;
    }
    
    /**
     * The home item finishes the activity. Every item, including unknown ones, is reported as
     * handled because true is always returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }
}
