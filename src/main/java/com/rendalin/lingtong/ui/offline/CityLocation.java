/*
 * Serializable holder for a name plus a longitude and latitude stored as doubles. The coordinates
 * read 0.0 until set. The fixed serialVersionUID keeps saved instances readable as long as the
 * fields stay compatible.
 */
package com.rendalin.lingtong.ui.offline;

import java.io.Serializable;

public class CityLocation implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String name;
    
    private double longitude;
    
    private double latitude;
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
    
    public double getLongitude() {
        return longitude;
    }
    
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    
    public double getLatitude() {
        return latitude;
    }
}
