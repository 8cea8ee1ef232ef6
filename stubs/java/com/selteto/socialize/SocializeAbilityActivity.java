// Stand-in for the share SDK's contract of an activity that can share: the activity itself, and
// where the SDK registers for its activity results.
package com.selteto.socialize;

import android.app.Activity;
import android.content.Intent;

public interface SocializeAbilityActivity {
    interface OnActivityResultObserver {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    Activity asActivity();

    void registerActivityResultObserver(OnActivityResultObserver observer);
}
