/*
 * Sends UPnP commands to the devices of StandInDevices on loopback, which record each action they
 * receive as "Name: Action arg=value" in devices.received. Commands go through ServiceMethods or
 * directly through NetworkPlayerControl, NetworkLight and the schema wrappers, and the recorded
 * strings are compared with the expected ones. Control points search at the address the devices
 * give through a system property set before each test, and the devices are closed after each test.
 */
package com.dalvitro.mediaplayer.upnp;

import static com.dalvitro.mediaplayer.AppTestSupport.app;
import static com.dalvitro.mediaplayer.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvitro.mediaplayer.service.ServiceMethods;
import com.dalvitro.mediaplayer.upnp.schemas.AVTransport;
import com.dalvitro.mediaplayer.upnp.schemas.ConnectionManager;
import com.dalvitro.mediaplayer.upnp.schemas.CpSwitchPower;
import com.dalvitro.mediaplayer.upnp.schemas.PartyStreaming;
import com.dalvitro.mediaplayer.upnp.schemas.RenderingControl;

import opentools.upnp.UPnPControlPoint;
import opentools.upnp.UPnPDevice;
import opentools.upnp.UPnPDeviceHandler;
import opentools.upnp.UPnPService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInDevices;

/**
 * UPnP commands through the app's path (command, broadcast, NetworkPlayerReceiver,
 * NetworkPlayerControl, wrapper, opentools.upnp) to the stand-in devices on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class UpnpTest {

	/**
	 * New for each test; its received list gathers actions from every device.
	 */
	private StandInDevices devices;
	private ServiceMethods methods;

	@Before
	public void setUp() throws Exception {
		devices = new StandInDevices(0, 0);
		// Control points take their search address from this property, so it is set before any
		// command can start a search.
		System.setProperty(UPnPControlPoint.SEARCH_ADDRESS, devices.searchAddress());
		methods = new ServiceMethods(app(), null);
	}

	@After
	public void tearDown() throws Exception {
		// Closing the devices lets the next test start new ones without leftover actions.
		devices.close();
	}

	/**
	 * Runs each command on its own, in the order given.
	 */
	private void send(String... commands) {
		for (String command : commands) {
			methods.createActions(command);
		}
	}

	/** The services of the named devices, found as the app finds them, under "name type". */
	private Map<String, UPnPService> services(int count, String... names) throws Exception {
		// A concurrent map because the device handler fills it while waitFor reads its size.
		Map<String, UPnPService> services = new ConcurrentHashMap<String, UPnPService>();
		UPnPDeviceHandler found = new UPnPDeviceHandler() {
			public void OnAddedDevice(UPnPDevice device) {
				// Only devices whose friendly name is listed are kept; any other device found is
				// ignored.
				if (Arrays.asList(names).contains(device.FriendlyName)) {
					for (String type : new String[] { AVTransport.ServiceType, RenderingControl.ServiceType, ConnectionManager.ServiceType,
							PartyStreaming.ServiceType, CpSwitchPower.ServiceType }) {
						// Only the first service of each type is stored and missing types are
						// skipped, so count must equal the services the named devices really
						// offer.
						if (!device.GetService(type).isEmpty()) {
							services.put(device.FriendlyName + " " + type, device.GetService(type).get(0));
						}
					}
				}
			}

			public void OnRemovedDevice(UPnPDevice device) {
			}
		};
		// One control point for renderers and one for dimmable lights share the handler, so both
		// kinds land in the same map.
		new UPnPControlPoint("urn:schemas-upnp-org:device:MediaRenderer:1", found);
		new UPnPControlPoint("urn:schemas-upnp-org:device:DimmableLight:1", found);
		// An exact size check: the map must reach count within waitFor's limit.
		assertTrue(waitFor(() -> services.size() == count));
		return services;
	}

	/** Waits for the device actions, in any order, and then for the search to end. */
	private void assertReceived(String... actions) throws Exception {
		// The received list is the failure message, so a timeout shows what did arrive.
		assertTrue(devices.received.toString(), waitFor(() -> devices.received.size() >= actions.length));
		// After the expected number arrives, the pause lets late or extra actions be recorded so
		// that they make the comparison fail.
		Thread.sleep(3500);
		List<String> received = new ArrayList<String>(devices.received);
		// Both lists are sorted, so the order of arrival does not matter.
		received.sort(null);
		List<String> expected = new ArrayList<String>(Arrays.asList(actions));
		expected.sort(null);
		assertEquals(expected, received);
	}

	@Test
	public void transportCommandsReachTheNamedRendererOnly() throws Exception {
		// upnpplay=Keller names no device present and must produce no action; the command spelled
		// upnppreviouse maps to the Previous action.
		send("upnpplay=Wohnzimmer", "upnpstop=Wohnzimmer", "upnppause=Wohnzimmer", "upnpnext=Wohnzimmer", "upnppreviouse=Wohnzimmer", "upnpplay=Keller");
		assertReceived("Wohnzimmer: Play InstanceID=0 Speed=1", "Wohnzimmer: Stop InstanceID=0", "Wohnzimmer: Pause InstanceID=0",
				"Wohnzimmer: Next InstanceID=0", "Wohnzimmer: Previous InstanceID=0");
	}

	@Test
	public void renderingCommandsSetMuteAndVolume() throws Exception {
		// muteon and muteoff become DesiredMute 1 and 0, and the volume parameter becomes
		// DesiredVolume.
		send("upnpmuteon=Wohnzimmer", "upnpmuteoff=Wohnzimmer", "upnpvolume=Wohnzimmer&volume=25");
		assertReceived("Wohnzimmer: SetMute InstanceID=0 Channel=Master DesiredMute=1", "Wohnzimmer: SetMute InstanceID=0 Channel=Master DesiredMute=0",
				"Wohnzimmer: SetVolume InstanceID=0 Channel=Master DesiredVolume=25");
	}

	@Test
	public void transportUriStopsSetsTheUriAndPlays() throws Exception {
		// The request line goes through createActionArray first, so the uri reaches the command as
		// the HTTP service would pass it.
		methods.createActions(methods.createActionArray("GET /upnpavtransporturi=Kueche&uri=http://nas/Music/a.mp3 HTTP/1.1")[0]);
		assertTrue(waitFor(() -> devices.received.size() >= 3));
		// Checked by index, not sorted: Stop, then SetAVTransportURI with DIDL-Lite metadata, then
		// Play.
		assertEquals("Kueche: Stop InstanceID=0", devices.received.get(0));
		assertTrue(devices.received.get(1), devices.received.get(1).startsWith(
				"Kueche: SetAVTransportURI InstanceID=0 CurrentURI=http://nas/Music/a.mp3 CurrentURIMetaData=<DIDL-Lite"));
		assertEquals("Kueche: Play InstanceID=0 Speed=1", devices.received.get(2));
	}

	@Test
	public void partyStartLooksUpTheClientsThenStartsOnTheHost() throws Exception {
		send("partystart=Wohnzimmer&client=Kueche");
		// The client is looked up first through GetProtocolInfo, then X_Start on the host lists
		// its udn uuid:kueche.
		assertReceived("Kueche: GetProtocolInfo", "Wohnzimmer: X_Start PartyMode=PARTY ListenerList=uuid:kueche");
	}

	@Test
	public void partyEntryLeaveAndStopAskForTheSessionFirst() throws Exception {
		send("partyentry=Wohnzimmer&client=Kueche");
		// Entry needs the session id, so X_GetState comes first and X_Entry carries id 1.
		assertReceived("Kueche: GetProtocolInfo", "Wohnzimmer: X_GetState", "Wohnzimmer: X_Entry SingerSessionID=1 ListenerList=uuid:kueche");
		devices.received.clear();
		send("partyleave=Wohnzimmer&client=Kueche");
		assertReceived("Kueche: GetProtocolInfo", "Wohnzimmer: X_GetState", "Wohnzimmer: X_Leave SingerSessionID=1 ListenerList=uuid:kueche");
		devices.received.clear();
		send("partystop=Wohnzimmer");
		assertReceived("Wohnzimmer: X_GetState", "Wohnzimmer: X_Abort SingerSessionID=1");
		devices.received.clear();
		// A second stop finds no session and sends only X_GetState.
		send("partystop=Wohnzimmer");
		assertReceived("Wohnzimmer: X_GetState");
	}

	@Test
	public void aControlUsedAgainCollectsAfreshForgetsAStoppedSessionAndEscapesTheUri() throws Exception {
		// One control reused for every action below.
		NetworkPlayerControl control = new NetworkPlayerControl("Wohnzimmer");
		control.actionPartyStartWithClient("Kueche");
		assertReceived("Kueche: GetProtocolInfo", "Wohnzimmer: X_Start PartyMode=PARTY ListenerList=uuid:kueche");
		devices.received.clear();
		// Starting again collects the client afresh, so the listener list still holds a single
		// uuid:kueche.
		control.actionPartyStartWithClient("Kueche");
		assertReceived("Kueche: GetProtocolInfo", "Wohnzimmer: X_Start PartyMode=PARTY ListenerList=uuid:kueche");
		devices.received.clear();
		control.actionPartyStop();
		// X_Abort carries the session id reported at that moment, 3 here.
		assertReceived("Wohnzimmer: X_GetState", "Wohnzimmer: X_Abort SingerSessionID=3");
		devices.received.clear();
		// After the stop the control holds no session, so entry sends only X_GetState.
		control.actionPartyEntry("uuid:kueche");
		assertReceived("Wohnzimmer: X_GetState");
		devices.received.clear();

		// The '&' goes as it is into CurrentURI but is escaped as &amp; inside the res element of
		// the metadata.
		control.actionSetAVTransportURI("http://nas/a.mp3?album=1&track=2");
		assertTrue(waitFor(() -> devices.received.size() >= 3));
		assertTrue(devices.received.get(1), devices.received.get(1).startsWith("Wohnzimmer: SetAVTransportURI InstanceID=0 CurrentURI=http://nas/a.mp3?album=1&track=2 "));
		assertTrue(devices.received.get(1), devices.received.get(1).contains("\">http://nas/a.mp3?album=1&amp;track=2</res>"));
	}

	@Test
	public void networkLightSwitchesTheNamedLight() throws Exception {
		// Only the light with the matching friendly name gets SetTarget; Other Light matches no
		// device.
		new NetworkLight("Network Light (CR42)").networkLightOn();
		new NetworkLight("Other Light").networkLightOn();
		assertReceived("Network Light (CR42): SetTarget newTargetValue=1");
		devices.received.clear();
		new NetworkLight("Network Light (CR42)").networkLightOff();
		assertReceived("Network Light (CR42): SetTarget newTargetValue=0");
	}

	@Test
	public void eachWrapperDrivesItsOwnDeviceAndReadsTheTarget() throws Exception {
		// Ten services: four each for the two renderers (AVTransport, RenderingControl,
		// ConnectionManager, PartyStreaming) plus one CpSwitchPower per light, 4 + 4 + 1 + 1.
		Map<String, UPnPService> services = services(10, "Wohnzimmer", "Kueche", "Network Light (CR42)", "Flurlicht");
		AVTransport avTransport = new AVTransport(services.get("Wohnzimmer " + AVTransport.ServiceType));
		// The wrappers built on the second device are never invoked, and only the first device's
		// actions may appear.
		new AVTransport(services.get("Kueche " + AVTransport.ServiceType));
		avTransport.actionStop.Invoke(null, null);
		RenderingControl rendering = new RenderingControl(services.get("Wohnzimmer " + RenderingControl.ServiceType));
		new RenderingControl(services.get("Kueche " + RenderingControl.ServiceType));
		rendering.actionSetMute.Invoke("1", null, null);
		ConnectionManager connections = new ConnectionManager(services.get("Wohnzimmer " + ConnectionManager.ServiceType));
		new ConnectionManager(services.get("Kueche " + ConnectionManager.ServiceType));
		connections.actionGetProtocolInfo.Invoke(null, null);
		PartyStreaming party = new PartyStreaming(services.get("Wohnzimmer " + PartyStreaming.ServiceType));
		new PartyStreaming(services.get("Kueche " + PartyStreaming.ServiceType));
		party.actionGetState.Invoke(null, null);
		CpSwitchPower light = new CpSwitchPower(services.get("Network Light (CR42) " + CpSwitchPower.ServiceType));
		new CpSwitchPower(services.get("Flurlicht " + CpSwitchPower.ServiceType));
		light.action_SetTarget.Invoke(true, null, null);
		assertReceived("Wohnzimmer: Stop InstanceID=0", "Wohnzimmer: SetMute InstanceID=0 Channel=Master DesiredMute=1", "Wohnzimmer: GetProtocolInfo",
				"Wohnzimmer: X_GetState", "Network Light (CR42): SetTarget newTargetValue=1");

		List<Boolean> target = new ArrayList<Boolean>();
		// Records true only when status is 0 and the target read back is true after the SetTarget
		// above.
		light.action_GetTarget.Invoke(null, new CpSwitchPower.InvokeHandler() {
			public void OnGetStatus(int status, boolean value, Object sender) {
			}

			public void OnGetTarget(int status, boolean value, Object sender) {
				target.add(status == 0 && value);
			}

			public void OnSetTarget(int status, Object sender) {
			}
		});
		// The result arrives through the handler, so the test waits for it.
		assertTrue(waitFor(() -> target.size() == 1));
		assertTrue(target.get(0));
	}

	@Test
	public void wrappersLoadTheirScpdAndGetTheEventedStatus() throws Exception {
		Map<String, UPnPService> found = services(5, "Wohnzimmer", "Network Light (CR42)");
		Map<String, UPnPService> services = new ConcurrentHashMap<String, UPnPService>();
		// Cuts the friendly name and its space from each key, for example "Wohnzimmer urn:..."
		// becomes "urn:...", leaving the service type as key.
		found.forEach((key, service) -> services.put(key.substring(key.indexOf(" urn:") + 1), service));

		List<String> loaded = new ArrayList<String>(), status = new ArrayList<String>();
		AVTransport avTransport = new AVTransport(services.get(AVTransport.ServiceType));
		avTransport.EventCallback = value -> status.add("AVTransport " + value);
		// LoadSCPD reports success through its callback, possibly in any order, hence the sorted
		// comparison.
		avTransport.LoadSCPD(null, (sender, success, user) -> loaded.add("AVTransport " + success));
		RenderingControl rendering = new RenderingControl(services.get(RenderingControl.ServiceType));
		rendering.EventCallback = value -> status.add("RenderingControl " + value);
		rendering.LoadSCPD(null, (sender, success, user) -> loaded.add("RenderingControl " + success));
		ConnectionManager connections = new ConnectionManager(services.get(ConnectionManager.ServiceType));
		connections.EventCallback = value -> status.add("ConnectionManager " + value);
		connections.LoadSCPD(null, (sender, success, user) -> loaded.add("ConnectionManager " + success));
		PartyStreaming party = new PartyStreaming(services.get(PartyStreaming.ServiceType));
		party.EventCallback = value -> status.add("PartyStreaming " + value);
		party.LoadSCPD(null, (sender, success, user) -> loaded.add("PartyStreaming " + success));
		CpSwitchPower light = new CpSwitchPower(services.get(CpSwitchPower.ServiceType));
		light.EventCallback = value -> status.add("CpSwitchPower " + value);
		light.LoadSCPD(null, (sender, success, user) -> loaded.add("CpSwitchPower " + success));
		assertTrue(waitFor(() -> loaded.size() == 5));
		assertEquals(Arrays.asList("AVTransport true", "ConnectionManager true", "CpSwitchPower true", "PartyStreaming true", "RenderingControl true"),
				sorted(loaded));
		// After loading, the action fields follow this device's description: GetTarget is null
		// here while the Status variable is present.
		assertNotNull(avTransport.actionSetAVTransportURI);
		assertNotNull(party.actionGetState);
		assertNotNull(light.action_SetTarget);
		assertNull(light.action_GetTarget);
		assertTrue(light.hasStateVariable_Status());

		// Each subscription reports once through EventCallback; CpSwitchPower reports false and
		// the other four true.
		avTransport.SubscribeEvents();
		rendering.SubscribeEvents();
		connections.SubscribeEvents();
		party.SubscribeEvents();
		light.SubscribeEvents();
		assertTrue(waitFor(() -> status.size() == 5));
		assertEquals(Arrays.asList("AVTransport true", "ConnectionManager true", "CpSwitchPower false", "PartyStreaming true", "RenderingControl true"),
				sorted(status));
	}

	/**
	 * Sorts a copy so the caller's list keeps its arrival order.
	 */
	private static List<String> sorted(List<String> list) {
		List<String> copy = new ArrayList<String>(list);
		copy.sort(null);
		return copy;
	}
}
