/*
 * Holds a page size, the corners of a map box and an optional type for a channel query. Each field
 * has a setter, and all but type have getters.
 */
package com.mm.dss.webservice.entity;

/** A query for the channels inside a map box; a null type asks for every type. */
public class QueryChannelsEntity {
    private int pageSize;
    /**
     * The min and max pairs are stored as given, with no check of their order.
     */
    private double minMapX;
    private double minMapY;
    private double maxMapX;
    private double maxMapY;
    /**
     * Boxed so that null can mean no type filter; setType(null) clears an earlier filter.
     */
    private Integer type;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public double getMinMapX() {
        return minMapX;
    }

    public void setMinMapX(double minMapX) {
        this.minMapX = minMapX;
    }

    public double getMinMapY() {
        return minMapY;
    }

    public void setMinMapY(double minMapY) {
        this.minMapY = minMapY;
    }

    public double getMaxMapX() {
        return maxMapX;
    }

    public void setMaxMapX(double maxMapX) {
        this.maxMapX = maxMapX;
    }

    public double getMaxMapY() {
        return maxMapY;
    }

    public void setMaxMapY(double maxMapY) {
        this.maxMapY = maxMapY;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
