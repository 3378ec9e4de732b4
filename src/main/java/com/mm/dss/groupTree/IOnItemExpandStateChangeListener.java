/*
 * Reports that the row at a position was expanded or collapsed.
 */
package com.mm.dss.groupTree;

public interface IOnItemExpandStateChangeListener {
    void onItemExpandStateChange(int position, boolean expanded);
}
