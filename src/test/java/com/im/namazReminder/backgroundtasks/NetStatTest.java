/*
 * Checks NetStat.isInternetAvailable against whether google.com resolves on the machine running
 * the test, so the expected value follows that machine's network and DNS.
 */
package com.im.namazReminder.backgroundtasks;

import org.junit.Test;

import java.net.InetAddress;
import java.net.UnknownHostException;

import static org.junit.Assert.assertEquals;

public class NetStatTest {

    @Test
    public void internetIsAvailableExactlyWhenTheNameResolves() {
        boolean resolves;
        try {
            InetAddress.getByName("google.com");
            resolves = true;
        } catch (UnknownHostException e) {
            resolves = false;
        }
        assertEquals(resolves, NetStat.isInternetAvailable());
    }
}
