/*
 * Four levels, from EPxLogLog at ordinal 0 to EPxLogError at ordinal 3, with no fields.
 */
package com.rallaria.gamelet.api;

/** The renderer's log levels, in the order of its level numbers. */
public enum EPxLogLevel {
    EPxLogLog,
    EPxLogDebug,
    EPxLogWarn,
    EPxLogError
}
