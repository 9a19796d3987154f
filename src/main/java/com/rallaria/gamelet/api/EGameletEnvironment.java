/*
 * Holds one environment, Product, numbered 0; getValue returns that number for lookups.
 */
package com.rallaria.gamelet.api;

/** The server environment the JS SDK opens against; its value keys general.serverConfig in config.json. */
public enum EGameletEnvironment {
    Product(0);

    private final int value;

    EGameletEnvironment(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
