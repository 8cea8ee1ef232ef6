package com.xiaomi.xiaoailite.ai.translation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.translation.fragment.TranslationChatFragment;
import com.xiaomi.xiaoailite.ai.translation.widget.ShortcutPopupWindow;
import com.xiaomi.xiaoailite.application.manager.RedDotManager;
import com.xiaomi.xiaoailite.presenter.activity.BaseActivity;

/**
 * The conversation-translation screen: it hosts {@link TranslationChatFragment}, which reads the
 * launch intent itself; an intent that reaches the running screen is handed to the fragment too.
 * Its toolbar leads to the simultaneous translation, that translation's history, the headset help,
 * and the "more" popup (add to desktop), whose red dot goes once it is opened.
 */
public class TranslationChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translation_chat);
        setupToolbar(findViewById(R.id.toolbar), R.string.translation_chat_title);
        findViewById(R.id.tv_simultaneous).setOnClickListener(v -> {
            Intent intent = new Intent(this, TranslationSimultaneousActivity.class);
            intent.putExtra("from", "对话翻译");
            startActivityForResult(intent, TranslationSimultaneousActivity.REQUEST_CODE_SIMULTANEOUS);
        });
        findViewById(R.id.tv_simul_history).setOnClickListener(
                v -> startActivity(new Intent(this, SimulHistoryActivity.class)));
        findViewById(R.id.tv_headset_help).setOnClickListener(
                v -> startActivity(new Intent(this, HeadsetTranslationHelpActivity.class)));
        RedDotManager.getInstance().bindState(RedDotManager.KEY_TRANSLATION_MORE_RED_DOT, findViewById(R.id.more_red_dot));
        findViewById(R.id.fl_more).setOnClickListener(this::showMore);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.translation_chat_container, new TranslationChatFragment())
                    .commitNow();
        }
    }

    private void showMore(View anchor) {
        RedDotManager.getInstance().setState(RedDotManager.KEY_TRANSLATION_MORE_RED_DOT, false);
        new ShortcutPopupWindow(this).show(anchor);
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
