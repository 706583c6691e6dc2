/*
 * Registers an event, adds a listener, registers the same name again and then notifies it: the
 * listener must still get the data exactly once, and the name must appear once in the registered
 * events.
 */
package com.obbenor.ui.web.framework.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class SCUIEventRegisteryTest {

    @Test
    void registeringAnEventAgainKeepsItsListeners() {
        List<Object> seen = new ArrayList<Object>();
        // The registry is reached through static calls, so the event name is unique to this test.
        SCUIEventRegistery.registerEvent("registeredTwice");
        SCUIEventRegistery.addListener("registeredTwice", (event, data) -> seen.add(data));
        SCUIEventRegistery.registerEvent("registeredTwice");
        SCUIEventRegistery.notifyEvent("registeredTwice", "x");
        assertEquals(List.of("x"), seen);
        assertEquals(1, Collections.frequency(SCUIEventRegistery.getRegisterdEvents(), "registeredTwice"));
    }
}
