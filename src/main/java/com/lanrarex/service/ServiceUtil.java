/*
 * Turns a location head, an optional serving cell and a list of wifi readings into one JSON
 * string. It fills insertion-ordered maps and lists, then hands them to the caller's Jackson
 * ObjectMapper, rethrowing its IOException as PlainException.
 */
package com.lanrarex.service;

import com.lanrarex.error.PlainException;
import com.lanrarex.type.CellInfo;
import com.lanrarex.type.LocationHeadInfo;
import com.lanrarex.type.WifiInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Builds request bodies for the service.
 */
public class ServiceUtil {

	/**
	 * The location request in the geolocation protocol that LocationHeadInfo names (version,
	 * host, access_token, ...): the head, the serving cell (none without one) and the wifi access
	 * points seen.
	 */
	public static String makeCellAndWifiInfoJson(LocationHeadInfo head, CellInfo cell,
			List<WifiInfo> wifis, ObjectMapper mapper) throws PlainException {
		// LinkedHashMap keeps insertion order, so the keys appear in the JSON in the order they
		// are put here.
		Map<String, Object> request = new LinkedHashMap<String, Object>();
		request.put("version", head.getVersion());
		request.put("host", head.getHost());
		request.put("access_token", head.getAccessToken());
		request.put("address_language", head.getAddressLanguage());
		request.put("request_address", head.getRequestAddress());
		request.put("radio_type", head.getRadioType());
		// A null cell still yields an empty cell_towers array rather than leaving the key out.
		List<Map<String, Object>> towers = new ArrayList<Map<String, Object>>();
		if (cell != null) {
			Map<String, Object> tower = new LinkedHashMap<String, Object>();
			tower.put("cell_id", cell.getCellId());
			tower.put("location_area_code", cell.getLac());
			tower.put("mobile_country_code", cell.getMCC());
			tower.put("mobile_network_code", cell.getMNC());
			towers.add(tower);
		}
		request.put("cell_towers", towers);
		List<Map<String, Object>> points = new ArrayList<Map<String, Object>>();
		// wifis must be non-null; an empty list gives an empty wifi_towers array, and each reading
		// becomes one object in list order.
		for (WifiInfo wifi : wifis) {
			Map<String, Object> point = new LinkedHashMap<String, Object>();
			point.put("mac_address", wifi.getMacAddress());
			point.put("ssid", wifi.getSSID());
			point.put("channel", wifi.getChannel());
			point.put("signal_strength", wifi.getSignalStrength());
			points.add(point);
		}
		request.put("wifi_towers", points);
		try {
			// The mapper comes from the caller, so its configuration decides how values and nulls
			// are written.
			return mapper.writeValueAsString(request);
		} catch (IOException e) {
			throw new PlainException(e);
		}
	}
}
