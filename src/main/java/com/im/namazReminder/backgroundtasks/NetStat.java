/*
 * Reports internet access by resolving a host name through DNS: true when the lookup succeeds,
 * false on any exception.
 */
package com.im.namazReminder.backgroundtasks;

import java.net.InetAddress;

public class NetStat {
    public static boolean isInternetAvailable() {
        try {

            InetAddress ipAddr = InetAddress.getByName("google.com");
            return !ipAddr.equals("");

        } catch (Exception e) {
            return false;
        }
    }
}
