/*
 * Plain two-value enum; GameletAPI.setMode takes one of these constants.
 */
package com.rallaria.gamelet.api;

/** Gamelet: apps opened through the JS SDK. Standalone: pages opened directly, behind the licence check. */
public enum EGameletMode {
    Gamelet,
    Standalone
}
