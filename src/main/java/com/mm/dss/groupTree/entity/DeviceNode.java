/*
 * A tree node of type 2 whose id and name come from its DeviceInfo, which later offline checks
 * read.
 */
package com.mm.dss.groupTree.entity;

public class DeviceNode extends GroupTreeNode {
    private final DeviceInfo deviceInfo;

    public DeviceNode(DeviceInfo deviceInfo) {
        super(2, deviceInfo.getId(), deviceInfo.getName());
        this.deviceInfo = deviceInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
