/*
 * Holds a single group, EPxLogGroupScript, with ordinal 0 and no fields.
 */
package com.rallaria.gamelet.api;

/** The renderer's log groups, in the order of its group numbers. */
public enum EPxLogGroup {
    EPxLogGroupScript
}
