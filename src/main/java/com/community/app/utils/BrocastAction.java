/*
 * Defines two action strings, one for village updates and one for location updates.
 */
package com.community.app.utils;

public class BrocastAction {

    public static final String ACTION_VILLAGE_UPDATE = "com.community.village.update";
    public static final String ACTION_LOCATION_UPDATE = "com.community.location.update";
}
