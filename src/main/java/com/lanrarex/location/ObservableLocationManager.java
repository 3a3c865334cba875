/*
 * Extends the location contract so java.util.Observer instances can register and unregister for
 * location updates.
 */
package com.lanrarex.location;

import java.util.Observer;

public interface ObservableLocationManager extends LocationManager {

    public void addUpdateObserver(Observer observer);
    
    public void removeUpdateObserver(Observer observer);
}
