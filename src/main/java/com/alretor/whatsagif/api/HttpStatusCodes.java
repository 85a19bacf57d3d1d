package com.alretor.whatsagif.api;

/**
 * 1992 lies outside HTTP's 100 to 599, so it can't clash with a real answer.
 */
public class HttpStatusCodes {
    /**
     * Stands for "no response at all", a code no server sends.
     */
    public static final int CODE_1992 = 1992;
}
