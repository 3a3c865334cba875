/*
 * Locates the device without GPS. It gathers the serving cell and nearby Wi-Fi access points,
 * serializes them to JSON through ServiceUtil, and hands that to the application's service
 * provider, which returns a Location. The constructor registers a receiver for scan results.
 * getCellAndWifiInfo starts a scan and blocks on `lock` until that receiver has filled wifiInfo
 * and set scanDone. Cell data is read only when the SIM is ready. Any failure is wrapped in a
 * LocationException. Requesting or removing updates does nothing.
 */
package com.lanrarex.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.lanrarex.android.Application;
import com.lanrarex.android.log.Log;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.ContextProvider;
import com.lanrarex.error.LocationException;
import com.lanrarex.error.PlainException;
import com.lanrarex.location.Location;
import com.lanrarex.service.ServiceUtil;
import com.lanrarex.type.CellInfo;
import com.lanrarex.type.LocationHeadInfo;
import com.lanrarex.type.WifiInfo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class WifiCellLocationManager extends LocationManager implements ContextProvider {

	private static final String VERSION = "1.1.0";
	private static final String HOST = "maps.google.com";
	private static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
	private static final String ADDRESS_LANGUAGE = "zh-CN";
	private static final boolean REQUEST_ADDRESS = true;
	
	private TelephonyManager tm;
	private WifiManager wifi;
	private Context context;
	private String radioType;
	private String mcc;
	private String mnc;
	private int lac;
	private int cellId;
	
	private LocationHeadInfo headInfo;
	private CellInfo cellInfo;
	private List<WifiInfo> wifiInfo;
	private ObjectMapper mapper;
	
	/**
	 * Guards wifiInfo and scanDone, which the receiver callback and the thread in
	 * getCellAndWifiInfo both touch.
	 */
	private Object lock = new Object();
	private boolean scanDone;
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Any scan-results broadcast appends to wifiInfo and sets scanDone, including
			// broadcasts from scans this class did not start.
			if(intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)){
				List<ScanResult> scanResults = wifi.getScanResults();
				synchronized (lock) {
					if(scanResults != null){
						for (ScanResult scanResult : scanResults) {
							WifiInfo info = new WifiInfo(scanResult.BSSID, scanResult.SSID, scanResult.frequency, scanResult.level);
							wifiInfo.add(info);
						}
					}
					// Set even when the results are null, so the waiting caller is still released.
					scanDone = true;
					lock.notify();
				}
			}
		}
	};
	private IntentFilter filter;
	
	public WifiCellLocationManager(Context context) {
		this.context = context;
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		wifiInfo = new ArrayList<WifiInfo>();
		wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		context.registerReceiver(receiver, filter);
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public Location getCurrentLocation() throws LocationException {
		try{
			// Any exception, from gathering the data or from the service call, ends in the catch
			// below as a LocationException.
			Location location = Application.getServiceProvider().getLocation(getCellAndWifiInfo());
			
			if (ApplicationUtil.isDebuggable()) {
				String message = String.format("Foxfly Location: %g, %g",
						location.getLatitude(), location.getLongitude());
				Log.d("Foxfly", message);
				Log.i("Foxfly", "Located with Cell or Wifi");
			}
			return location;
		}catch(Exception e){
			throw new LocationException(e);
		}
	}

	@Override
	public void removeLocationUpdate() {
		
	}

	@Override
	public void requestLocationUpdate() {

	}
	
	private String getRadioType(){
		// Example: NETWORK_TYPE_EDGE gives "gsm" and NETWORK_TYPE_HSPA gives "wcdma"; any type not
		// listed leaves null, which still goes into the header.
		int nwt = tm.getNetworkType();
		String type = null;
		switch(nwt){
		case TelephonyManager.NETWORK_TYPE_GPRS:
			type = "gsm";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			type = "gsm";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			type = "cdma";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			type = "wcdma";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			type = "wcdma";
			break;
		}
		return type;
	}
	
	private String getCellAndWifiInfo() throws PlainException{
		mapper = new ObjectMapper();
		
		radioType = getRadioType();
		
		headInfo = new LocationHeadInfo(VERSION,HOST,ACCESS_TOKEN,ADDRESS_LANGUAGE,REQUEST_ADDRESS, radioType);
		// Cell info is only read when the SIM is ready
		if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
			CellLocation cl = tm.getCellLocation();
			// The GSM branch reads cell id, LAC and MNC. The CDMA branch fills the same slots with
			// base station id, network id and system id.
			if (cl instanceof GsmCellLocation) {
				GsmCellLocation gsmLocation = (GsmCellLocation) cl;
				this.cellId = gsmLocation.getCid();
				this.lac = gsmLocation.getLac();
				// The operator string is MCC then MNC, so "310260" gives mnc "260" here and mcc
				// "310" below.
				this.mnc = tm.getSimOperator().substring(3);
			} else if (cl instanceof CdmaCellLocation) {
				CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cl;
				this.cellId = cdmaCellLocation.getBaseStationId();
				this.lac = cdmaCellLocation.getNetworkId();
				this.mnc = String.valueOf(cdmaCellLocation.getSystemId());
			}
			// If the cell location is neither type, cellId, lac and mnc keep their values from an
			// earlier call.
			this.mcc = tm.getSimOperator().substring(0, 3);
			cellInfo = new CellInfo(mcc,mnc,cellId,lac);
        }else {
            cellInfo = null;
        }
		
		synchronized (lock) {
			// Cleared first so the list holds only results delivered during this call.
			wifiInfo.clear();
		}
		if(wifi.isWifiEnabled()){
			synchronized (lock) {
				try{
					scanDone = false;
					// If Wi-Fi is off, or startScan returns false, there is no wait and the empty
					// list is sent.
					if (wifi.startScan()) {
						// The loop waits again after a wakeup that did not come from the receiver,
						// until scanDone is true.
						while (!scanDone) {
							lock.wait();
						}
					}
				}catch(InterruptedException e){
					Log.e("Foxfly",e.getMessage());
				}
			}
		}
		// Serialized under lock so the receiver cannot append while the JSON is built.
		synchronized (lock) {
			return ServiceUtil.makeCellAndWifiInfoJson(headInfo,cellInfo,wifiInfo,mapper);
		}
	}

}
