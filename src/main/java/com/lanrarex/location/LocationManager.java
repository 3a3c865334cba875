/*
 * Declares starting and stopping location updates and reading the current location, which can fail
 * with FoxflyException.
 */
package com.lanrarex.location;

import com.lanrarex.error.FoxflyException;

public interface LocationManager {
    
    public void requestLocationUpdate();
    
    public void removeLocationUpdate();
    
    public Location getCurrentLocation() throws FoxflyException;

}
