// Stand-in for the Firebase Realtime Database class of the same name (part of a small in-memory database kept
// for the process): TIMESTAMP is stored as the current time in milliseconds, increment(d) as the stored number plus d.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");

    public static Object increment(long delta) {
        return Collections.singletonMap(".sv", Collections.singletonMap("increment", delta));
    }

    private ServerValue() {
    }
}
