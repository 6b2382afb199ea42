/*
 * Declares an empty ad dialog class with no members.
 */
package com.selridor.restart916.houhou.ad_dialog;

public class AdExelBidDialog {
}
