/*
 * Holds a channel's id; being Serializable lets subclasses go into Intent extras.
 */
package com.mm.dss.groupTree.entity;

import java.io.Serializable;

public class ChannelInfo implements Serializable {
    public String szId;

    public ChannelInfo(String szId) {
        this.szId = szId;
    }

    public String getSzId() {
        return szId;
    }
}
