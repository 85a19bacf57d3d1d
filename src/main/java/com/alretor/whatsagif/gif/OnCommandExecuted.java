/*
 * Callback for an ffmpeg run: one call on success, one with the failure message.
 */
package com.alretor.whatsagif.gif;

public interface OnCommandExecuted {
    void onCommandExecuted();

    void onCommandFailure(String message);
}
