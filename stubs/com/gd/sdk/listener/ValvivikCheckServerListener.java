/** Stand-in for the publisher's game SDK (com.gd.sdk), which no registry serves. */
package com.gd.sdk.listener;

import com.gd.sdk.dto.Server;

public interface ValvivikCheckServerListener {
    void onCheckServer(Server server);
}
