/*
 * Adds a name, rights and status that are fixed at construction, plus a mutable selected flag that
 * the search screen toggles on the shared object. toString gives the name, which ArrayAdapter rows
 * display.
 */
package com.mm.dss.groupTree.entity;

/**
 * A channel of the group tree. Right bit 1 is live preview, bit 2 playback; status 1 is online.
 */
public class ChannelInfoExt extends ChannelInfo {
    private final String szName;
    private final long right;
    private final int status;
    /**
     * This is the only mutable field, and it is serialised with the rest into Intent extras.
     */
    private boolean selected = false;

    public ChannelInfoExt(String szId, String szName, long right, int status) {
        super(szId);
        this.szName = szName;
        this.right = right;
        this.status = status;
    }

    public String getSzName() {
        return szName;
    }

    public long getRight() {
        return right;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return szName;
    }
}
