package com.miralio.premiumtaxi.client;

/**
 * Holds the C2D_MESSAGE permission name, qualified by this app's package.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.miralio.premiumtaxi.client.permission.C2D_MESSAGE";
    }
}
