/*
 * Carries one channel as the platform answers it: ids and names, its type, map coordinates, state
 * and device details. Every field has a plain getter and setter with no checks. The class is
 * Serializable, so whole entities can go into Intent extras. Fields never set stay null or zero.
 */
package com.mm.dss.webservice.entity;

import java.io.Serializable;

/** A channel's map entry as the platform answers it. Type 3 is a car, 9 an MPT, any other a camera. */
public class ChannelEntity implements Serializable {
    private String channelId;
    private String name;
    private int type;
    /**
     * The coordinates are plain doubles with no range check, and zero is also their unset value.
     */
    private double mapX;
    private double mapY;
    /**
     * A bare int; the map screens turn it into text such as online or offline.
     */
    private int state;
    private int deviceType;
    private String manufacture;
    private String orgName;
    private String deviceCode;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getMapX() {
        return mapX;
    }

    public void setMapX(double mapX) {
        this.mapX = mapX;
    }

    public double getMapY() {
        return mapY;
    }

    public void setMapY(double mapY) {
        this.mapY = mapY;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getManufacture() {
        return manufacture;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }
}
