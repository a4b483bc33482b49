// Stand-in for Google Play Games (not served by any registry here): where the games popups
// would show; nothing pops up here.
package com.google.android.gms.games;

import android.view.View;

public final class GamesClient {
    public void setViewForPopups(View view) {
    }

    public void setGravityForPopups(int gravity) {
    }
}
