/*
 * Holds a device's id, name, type, status and zero-encode value, all fixed at construction.
 */
package com.mm.dss.groupTree.entity;

public class DeviceInfo {
    private final String id;
    private final String name;
    private final int devType;
    /**
     * GroupListItem treats 1 as online and any other value as offline.
     */
    private final int status;
    /**
     * GroupListItem.getZeroEncode passes this on unchanged; rows that are not devices report 0
     * instead.
     */
    private final int zeroEncode;

    public DeviceInfo(String id, String name, int devType, int status, int zeroEncode) {
        this.id = id;
        this.name = name;
        this.devType = devType;
        this.status = status;
        this.zeroEncode = zeroEncode;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDevType() {
        return devType;
    }

    public int getStatus() {
        return status;
    }

    public int getZeroEncode() {
        return zeroEncode;
    }
}
