/*
 * Plain flag holder that a screen fills in before handing it to the group list adapter;
 * GisMapGroupListActivity, for one, turns on single selection and map device mode.
 */
package com.mm.dss.groupTree;

/**
 * How the group list behaves; by default it selects several channels and disables nothing.
 */
public class AdapterMode {
    private boolean singleSelected = false;
    private boolean zeroChannelMode = false;
    private boolean mapDeviceMode = false;
    /**
     * The disable flags only store the choice; what they disable is decided by whatever reads
     * them.
     */
    private boolean disableOfflineNode = false;
    private boolean disableNoLivePreviewRightNode = false;
    private boolean disableNoPlayBackRightNode = false;

    public boolean isSingleSelected() {
        return singleSelected;
    }

    /**
     * Not a separate flag: it is always the opposite of singleSelected, so
     * setSingleSelected(false) is how multiple selection is chosen.
     */
    public boolean isMultipleSelected() {
        return !singleSelected;
    }

    public void setSingleSelected(boolean singleSelected) {
        this.singleSelected = singleSelected;
    }

    public boolean isZeroChannelMode() {
        return zeroChannelMode;
    }

    public void setZeroChannelMode(boolean zeroChannelMode) {
        this.zeroChannelMode = zeroChannelMode;
    }

    public boolean isMapDeviceMode() {
        return mapDeviceMode;
    }

    public void setMapDeviceMode(boolean mapDeviceMode) {
        this.mapDeviceMode = mapDeviceMode;
    }

    public boolean isDisableOfflineNode() {
        return disableOfflineNode;
    }

    public void setDisableOfflineNode(boolean disableOfflineNode) {
        this.disableOfflineNode = disableOfflineNode;
    }

    public boolean isDisableNoLivePreviewRightNode() {
        return disableNoLivePreviewRightNode;
    }

    public void setDisableNoLivePreviewRightNode(boolean disableNoLivePreviewRightNode) {
        this.disableNoLivePreviewRightNode = disableNoLivePreviewRightNode;
    }

    public boolean isDisableNoPlayBackRightNode() {
        return disableNoPlayBackRightNode;
    }

    public void setDisableNoPlayBackRightNode(boolean disableNoPlayBackRightNode) {
        this.disableNoPlayBackRightNode = disableNoPlayBackRightNode;
    }
}
