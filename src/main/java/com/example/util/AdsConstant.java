/*
 * Keeps process-wide mutable statics for ad counters and search state, shared by whatever code
 * reads or assigns them.
 */
package com.example.util;

import java.io.Serializable;

public class AdsConstant implements Serializable {
	private static final long serialVersionUID = 1L;
	public static int ADS = 0;
	public static int SWIPE_ADS = 0;
	public static String SEARCH;
	public static boolean ISSEARCH = false;
	public static boolean ISSEARCHSINGLE = false;
	public static String[] SINGLEIDS ;
	
}
