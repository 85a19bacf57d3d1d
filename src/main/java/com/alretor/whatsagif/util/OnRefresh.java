/*
 * Listener that BaseActivity calls with the Post the server returns after a favourite change.
 */
package com.alretor.whatsagif.util;

public interface OnRefresh {
    void onEvent(Object o);
}
