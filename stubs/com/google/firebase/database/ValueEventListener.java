// Stand-in for the Firebase Realtime Database interface of the same name (part of a small in-memory database
// kept for the process).
package com.google.firebase.database;

import androidx.annotation.NonNull;

public interface ValueEventListener {
    void onDataChange(@NonNull DataSnapshot snapshot);

    void onCancelled(@NonNull DatabaseError error);
}
