// Stand-in for the Umeng push SDK's page for a message opened from the phone maker's push channel:
// the system notification's tap starts it with the message JSON in the extra "body", and it hands
// the intent to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onMessage(intent);
    }

    /** The opened message; subclasses read it from the extra "body". */
    public void onMessage(Intent intent) {
    }
}
