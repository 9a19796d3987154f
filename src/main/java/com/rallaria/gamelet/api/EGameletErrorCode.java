/*
 * Numbers each result of the SDK's public calls, from Success at 0 upward; callers compare
 * getValue() against these integers, as the test does through its code helper.
 */
package com.rallaria.gamelet.api;

/** Result codes of the SDK's public calls. */
public enum EGameletErrorCode {
    Success(0),
    NotInMainThread(1),
    NotInitialized(2),
    NotOpened(3),
    ContextIsNull(4),
    InvalidArgs(5),
    InternalError(6),
    InvalidMode(7),
    NotAuthorized(8),
    ConfigFileNotFound(9),
    SetConfigFileError(10),
    ConfigFileDecodeError(11),
    AppIdNotFound(12),
    ViewIdNotFound(13),
    ViewNotFound(14);

    private final int value;

    EGameletErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
