/*
 * Holds an enabled flag and an interval, off and zero by default.
 */
package com.selridor.restart916.houhou.ad_dialog;

class AdUnitBundle {

    protected boolean enabled = false;
    protected int interval = 0;
}
