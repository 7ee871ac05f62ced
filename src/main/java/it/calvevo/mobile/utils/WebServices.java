/*
 * One static field shared by the whole process; it is null until setServer runs.
 */
package it.calvevo.mobile.utils;

/**
 * Holds the base address that JSONReader puts in front of each page it reads.
 */
public class WebServices {

    private static String server;

    public static void setServer(String server) {
        WebServices.server = server;
    }

    public static String getServer() {
        return server;
    }
}
