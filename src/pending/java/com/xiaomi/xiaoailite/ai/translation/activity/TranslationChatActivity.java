package com.xiaomi.xiaoailite.ai.translation.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.translation.fragment.TranslationChatFragment;
import com.xiaomi.xiaoailite.presenter.activity.BaseActivity;

/**
 * The conversation-translation screen: it hosts {@link TranslationChatFragment}, which reads the
 * launch intent itself; an intent that reaches the running screen is handed to the fragment too.
 */
public class TranslationChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translation_chat);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.translation_chat_container, new TranslationChatFragment())
                    .commitNow();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.translation_chat_container);
        if (fragment instanceof TranslationChatFragment) {
            ((TranslationChatFragment) fragment).updateInfoWhenLaunch(intent);
        }
    }
}
