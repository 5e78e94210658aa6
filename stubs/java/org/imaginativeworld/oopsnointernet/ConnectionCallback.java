/*
 * Replacement for Oops-No-Internet 1.x's ConnectionCallback (org.imaginativeworld.oopsnointernet),
 * a library not served here: told each connectivity change that NoInternetDialog sees.
 */
package org.imaginativeworld.oopsnointernet;

public interface ConnectionCallback {

    void hasActiveConnection(boolean hasActiveConnection);
}
