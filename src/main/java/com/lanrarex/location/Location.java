package com.lanrarex.location;

/**
 * A position in degrees, from the device or from the server's cell and wifi lookup.
 */
public class Location {

	private double latitude;
	private double longitude;

	public Location() {
	}

	/**
	 * Copies the coordinates of a device fix.
	 */
	public Location(android.location.Location location, boolean fromDevice) {
		this.latitude = location.getLatitude();
		this.longitude = location.getLongitude();
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
