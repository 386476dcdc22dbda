/*
 * Plain holder for an address, coordinates and take time, all as strings.
 */
package com.bean;

public class LocationPositionBean {
    public String address;
    public String longitude;
    public String latitude;
    public String takeTime;

}
