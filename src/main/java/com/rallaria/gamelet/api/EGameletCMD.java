/*
 * Pairs each command with the number carried in a message's cmd field, so getValue encodes a
 * command and fromValue decodes one.
 */
package com.rallaria.gamelet.api;

/** Commands exchanged with the JS SDK ("cmd" of its JSON messages). */
public enum EGameletCMD {
    /** Any value this side does not know. */
    Unknown(-1),
    G_SEND_MESSAGE_TO_APP(1),
    S2E_SDK_INITIALIZED(2),
    S2E_ON_CGI_PROCESS_COMPLETE(3);

    private final int value;

    EGameletCMD(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values() in order; a number with no constant, such as 999, yields Unknown rather than
     * null.
     */
    public static EGameletCMD fromValue(int value) {
        for (EGameletCMD cmd : values()) {
            if (cmd.value == value) {
                return cmd;
            }
        }
        return Unknown;
    }
}
