/** Stand-in for the publisher's game SDK (com.gd.sdk), which no registry serves. */
package com.gd.sdk.listener;

public interface ValvivikMemberListener {
    void onLogout();
}
