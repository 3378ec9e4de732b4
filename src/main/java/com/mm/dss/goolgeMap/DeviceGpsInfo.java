/*
 * Mutable entry shared through DeviceGpsInfoManager. DssApplication changes position, speed, angle
 * and status in place on each GPS report, so anyone holding the object sees the newest values
 * without looking it up again.
 */
package com.mm.dss.goolgeMap;

/** A channel on the map: where it is, how it moves, its state (1 online) and its device's details. */
public class DeviceGpsInfo {
    /**
     * Channel id, and the key under which DeviceGpsInfoManager stores this entry; changing it
     * after adding leaves the entry under its old key.
     */
    private String szid;
    private String name;
    /**
     * Entries created from GPS reports get 3 in DssApplication.
     */
    private int type;
    private double longitude;
    /**
     * Spelled latidude throughout, including in its getter and setter, which DssApplication calls.
     */
    private double latidude;
    private int status;
    private double angle;
    private double speed;
    /**
     * DssApplication sets none of the device fields from here through deviceCode, so entries it
     * creates keep 0 and null in them.
     */
    private int deviceType;
    private String manufacture;
    private String orgName;
    private String deviceCode;

    public String getSzid() {
        return szid;
    }

    public void setSzid(String szid) {
        this.szid = szid;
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

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatidude() {
        return latidude;
    }

    public void setLatidude(double latidude) {
        this.latidude = latidude;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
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
