/*
 * Robolectric tests of settings screens opened from the personal centre through openFromCentre,
 * which checks that a row starts the expected class before launching it. RomUtils keeps the phone
 * maker in its static "bean" field. The shortcut tests set a maker through ShadowBuild and clear
 * that field before the app starts, and @After clears it again. The tests cover in-app voice
 * wake-up with and without the microphone, choosing an official tone, and the schedule shortcut
 * with its maker-specific tutorial.
 */
package com.xiaomi.xiaoailite.presenter.activity;

import static com.xiaomi.xiaoailite.presenter.info.PersonalApp.click;
import static com.xiaomi.xiaoailite.presenter.info.PersonalApp.idle;
import static com.xiaomi.xiaoailite.presenter.info.PersonalApp.launch;
import static com.xiaomi.xiaoailite.presenter.info.PersonalApp.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.RomUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.tone.ToneHelper;
import com.xiaomi.xiaoailite.presenter.info.PersonalApp;
import com.xiaomi.xiaoailite.presenter.info.PersonalInfoActivity;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The settings the personal centre opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VAApplication.class)
public class SettingsJobTest {

    /** The phone maker is read once per process (RomUtils): forget it so others read their own. */
    @After
    public void forgetPhoneMaker() {
        PersonalApp.closeScreens();
        ReflectionHelpers.setStaticField(RomUtils.class, "bean", null);
    }

    /**
     * Uses VAApplication.getInstance, so PersonalApp.startAgreed must run earlier in the same
     * test. If the row starts another screen, the class-name assertion fails with both names.
     */
    private static <T extends android.app.Activity> T openFromCentre(int row, Class<T> type) {
        VAApplication app = VAApplication.getInstance();
        PersonalInfoActivity centre = launch(PersonalInfoActivity.class, new Intent(app, PersonalInfoActivity.class));
        click(centre, row);
        Intent next = nextStarted(centre);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    private static Switch rowSwitch(android.app.Activity screen, int row) {
        return screen.findViewById(row).findViewById(R.id.switch_setting);
    }

    /** With the microphone allowed, in-app wake-up is switched on, smart blocking with it, and the engine starts. */
    @Test
    public void voiceWakeupSwitchesOn() {
        VAApplication app = PersonalApp.startAgreed();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SettingVoiceWakeupActivity screen = openFromCentre(R.id.tv_voice_trigger, SettingVoiceWakeupActivity.class);
        Switch block = rowSwitch(screen, R.id.layout_voice_wakeup_block);
        // Smart blocking stays disabled until foreground wake-up is on.
        assertFalse(block.isEnabled());

        rowSwitch(screen, R.id.layout_voice_wakeup_foreground).performClick();
        // Runs the posted work so the stored values and switch states are settled before they are
        // read.
        idle();
        MmkvSharedPrefs prefs = MmkvSharedPrefs.getDefaultInstance();
        assertTrue(prefs.getBoolean("key_voice_wakeup_switch_state", false));
        assertTrue(prefs.getBoolean("key_voice_wakeup_block_switch_state", false));
        assertTrue(block.isChecked() && block.isEnabled());

        // Switched off again, background wake-up and blocking go off with it.
        rowSwitch(screen, R.id.layout_voice_wakeup_foreground).performClick();
        idle();
        assertFalse(prefs.getBoolean("key_voice_wakeup_switch_state", true));
        // The default is true, so this passes only when the background setting was written false.
        assertFalse(prefs.getBoolean("key_voice_wakeup_background_switch_state", true));
        assertFalse(block.isChecked() || block.isEnabled());
    }

    /** Error path: the microphone refused, the switch falls back and nothing is stored. */
    @Test
    public void voiceWakeupWithoutMicrophoneStaysOff() {
        // The microphone is not granted, so the permission request fails and the switch must fall
        // back.
        PersonalApp.startAgreed();
        SettingVoiceWakeupActivity screen = openFromCentre(R.id.tv_voice_trigger, SettingVoiceWakeupActivity.class);
        Switch foreground = rowSwitch(screen, R.id.layout_voice_wakeup_foreground);
        foreground.performClick();
        idle();
        assertFalse(foreground.isChecked());
        assertFalse(MmkvSharedPrefs.getDefaultInstance().getBoolean("key_voice_wakeup_switch_state", false));
    }

    /** The official tones are listed; choosing one makes it the speaking voice, kept for the next start. */
    @Test
    public void toneChoiceBecomesTheVoice() {
        PersonalApp.startAgreed();
        ToneSettingActivity screen = openFromCentre(R.id.tone_setting, ToneSettingActivity.class);
        RecyclerView tones = screen.findViewById(R.id.official_tone_layout).findViewById(R.id.recycler_view);
        // The whole official-tone container is measured, then only the list is laid out; this is
        // enough to bind its rows.
        screen.findViewById(R.id.official_tone_layout).measure(1080, 1920);
        tones.layout(0, 0, 1080, 1920);
        // Four official tones; row 2 is 泡芙.
        assertEquals(4, tones.getAdapter().getItemCount());
        // Nobody signed in: the custom tones ask for a sign-in.
        assertTrue(screen.findViewById(R.id.tv_tone_login).isShown());

        RecyclerView.ViewHolder paofu = tones.findViewHolderForAdapterPosition(2);
        assertEquals("泡芙", ((TextView) paofu.itemView.findViewById(R.id.tv_official_tone_name)).getText().toString());
        paofu.itemView.performClick();
        idle();
        assertTrue(ToneHelper.getInstance().isCurrentPaoFu());
        assertEquals("泡芙", ((TextView) screen.findViewById(R.id.tone_name)).getText().toString());
        // The choice is kept in its own "tone_setting" MMKV instance, which is what a later start
        // reads. The empty defaults make the assertions pass only if the values were written.
        MmkvSharedPrefs stored = MmkvSharedPrefs.getInstance("tone_setting");
        assertEquals("XiaoMi", stored.getString("key_current_vendor", ""));
        assertEquals("xinran", stored.getString("key_current_speaker", ""));
    }

    /**
     * The laboratory puts the class schedule on the desktop; on a phone whose launcher may refuse it silently,
     * the tip leads to the shortcut tutorial, whose button opens the app's system settings.
     */
    @Test
    public void scheduleShortcutAndItsTutorial() {
        // The maker is set to HUAWEI, then RomUtils' cached value is cleared so the app reads the
        // new maker when it starts.
        ShadowBuild.setManufacturer("HUAWEI");
        ShadowBuild.setBrand("HUAWEI");
        ReflectionHelpers.setStaticField(RomUtils.class, "bean", null);
        VAApplication app = PersonalApp.startAgreed();
        SettingLaboratoryActivity lab = openFromCentre(R.id.tv_laboratory, SettingLaboratoryActivity.class);

        click(lab, R.id.tv_laboratory_schedule);
        // Exactly one pinned shortcut after the tap, labelled with the schedule string.
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(app.getString(R.string.personal_info_laboratory_schedule), pinned.get(0).getShortLabel().toString());

        PersonalApp.waitForQuietly(() -> !org.robolectric.shadows.ShadowDialog.getShownDialogs().isEmpty());
        android.app.Dialog tip = PersonalApp.shownDialog();
        // In this tip dialog, the btn_cancel view carries the "to the guide" text and leads to the
        // tutorial.
        TextView toGuide = tip.findViewById(R.id.btn_cancel);
        assertEquals(app.getString(R.string.shortcut_tip_guide), toGuide.getText().toString());
        toGuide.performClick();
        idle();
        Intent guideIntent = nextStarted(lab);
        assertEquals(ShortcutGuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        ShortcutGuideActivity guide = launch(ShortcutGuideActivity.class, guideIntent);
        RecyclerView steps = guide.findViewById(R.id.recycler_view);
        // The tutorial shows three steps for this maker.
        assertEquals(3, steps.getAdapter().getItemCount());
        click(guide, R.id.tv_go_setting);
        Intent settings = nextStarted(guide);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    /** Other phones have no tutorial; the page closes at once. */
    @Test
    public void noTutorialForOtherPhones() {
        // A maker with no tutorial. The cache is cleared again so the HUAWEI value from another
        // test does not carry over.
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setBrand("google");
        ReflectionHelpers.setStaticField(RomUtils.class, "bean", null);
        VAApplication app = PersonalApp.startAgreed();
        ShortcutGuideActivity guide = launch(ShortcutGuideActivity.class, new Intent(app, ShortcutGuideActivity.class));
        assertTrue(guide.isFinishing());
    }
}
