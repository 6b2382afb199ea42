package com.brilavik.common.network.data;

/**
 * One ad of an end (exit) answer; the same fields as a banner ad.
 */
public class DataIEndAD extends DataBannerAD {
}
