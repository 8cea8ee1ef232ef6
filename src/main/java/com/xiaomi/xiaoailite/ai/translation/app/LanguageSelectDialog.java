/*
 * Shows two wheel lists for choosing a translation pair in which one side is always Chinese and
 * the other is a foreign language. Display names and locale codes come from two resource arrays
 * that are matched by index. The lists are seeded from the currently stored source and target
 * codes. The swap button moves Chinese to the opposite side and carries the foreign choice across.
 * On confirm, the shown names are mapped back to codes and handed to the listener, then the names
 * are reported for statistics.
 */
package com.xiaomi.xiaoailite.ai.translation.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.translation.utils.LanguageUtils;
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.TranslationOneTrackReporter;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 翻译语言选择对话框
 */

public class LanguageSelectDialog extends MessageDialog {
    private static final String TAG = "LanguageSelectDialog";

    public interface DialogConfirmListener {
        /**
         * 选择语言的回调
         *
         * @param srcLang  源语言 zh-CN 格式
         * @param destLang 目标语言 zh-CN 格式
         */
        void onDialogConfirmClick(String srcLang, String destLang);
    }

    private DialogConfirmListener listener;
    private LanguageSelectListView srcLanguageView;
    private LanguageSelectListView destLanguageView;
    /**
     * Holds exactly one entry, the Chinese display name. A list view given this list shows a
     * single, non-scrollable item.
     */
    private List<String> chineseDescList = new ArrayList<>(1);
    /**
     * foreignDescList and foreignContextList are index-aligned. Entry i of the first is the label
     * for code i of the second, and every name-to-code lookup here depends on that pairing.
     */
    private List<String> foreignDescList = new ArrayList<>();
    private List<String> foreignContextList = new ArrayList<>();

    public LanguageSelectDialog(Context context, DialogConfirmListener listener, int themeResId) {
        super(context, themeResId, true);
        this.listener = listener;
    }

    /**
     * The order matters: findViews needs the layout set, and populateLanguages needs both list
     * views found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_language_select);
        setCanceledOnTouchOutside(true);
        findViews();
        bindButtons();
        populateLanguages();
    }

    private void findViews() {
        srcLanguageView = findViewById(R.id.exchange_src_language);
        destLanguageView = findViewById(R.id.exchange_dest_language);
    }

    private void bindButtons() {
        findViewById(R.id.exchange_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeLanguages();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // clickSure runs after dismiss. It still works because it reads the list views through
        // fields that stay set after dismiss.
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                clickSure();
            }
        });
    }

    private void populateLanguages() {
        Resources resources = VAApplication.getContext().getResources();

        chineseDescList.add(resources.getString(R.string.translation_language_chinese));
        // 理论上 res/array/language_select_foreign_desc 和 res/array/ language_select_foreign_context 数据长度相等（一一对应）
        String[] langDesArray = resources.getStringArray(R.array.language_select_foreign_desc);
        foreignDescList.addAll(Arrays.asList(langDesArray));
        String[] langContextArray = resources.getStringArray(R.array.language_select_foreign_context);
        foreignContextList.addAll(Arrays.asList(langContextArray));

        String srcContext = LanguageUtils.getSrcAsrContextLanguage();
        String destContext = LanguageUtils.getDestAsrContextLanguage();
        // If the stored source is "zh-CN", Chinese goes on the source side and the target list
        // selects the stored target code. When no code matches, selectId stays 0, so the first
        // foreign language is shown.
        if ("zh-CN".equals(srcContext)) {
            srcLanguageView.setData(chineseDescList, 0);
            int selectId = 0;
            for (int i = 0; i < foreignContextList.size(); i++) {
                if (TextUtils.equals(foreignContextList.get(i), destContext)) {
                    selectId = i;
                    break;
                }
            }
            destLanguageView.setData(foreignDescList, selectId);
        } else {
            // Otherwise Chinese is fixed as the target, and the source list selects the stored
            // source code, with the same fallback to index 0.
            destLanguageView.setData(chineseDescList, 0);
            int selectId = 0;
            for (int i = 0; i < foreignContextList.size(); i++) {
                if (TextUtils.equals(foreignContextList.get(i), srcContext)) {
                    selectId = i;
                    break;
                }
            }
            srcLanguageView.setData(foreignDescList, selectId);
        }
    }

    /**
     * 交换数据 交换dest language和src language
     */
    private void exchangeLanguages() {
        String srcDesc = srcLanguageView.getLanguageDesc();
        String destDesc = destLanguageView.getLanguageDesc();

        Logger2.logDebug(TAG, "exchangeData: srcLanguageDesc = " + srcDesc
                + ", destLanguageDesc = " + destDesc);

        int srcIndex = 0;
        int destIndex = 0;
        // Decides which side currently holds Chinese by comparing names. For example, if the
        // source shows Chinese and the target shows the third foreign name, Chinese moves to the
        // target and the source list is set to the foreign list at index 2.
        if (chineseDescList.get(0).equals(srcDesc)) {
            destLanguageView.setData(chineseDescList, 0);

            for (int i = 0; i < foreignDescList.size(); i++) {
                if (TextUtils.equals(foreignDescList.get(i), destDesc)) {
                    srcIndex = i;
                    break;
                }
            }
            Logger2.logDebug(TAG, "exchangeData: srcIndex = " + srcIndex);
            // Each setData call also resets that view's scroll offset, so the swapped lists appear
            // at rest.
            srcLanguageView.setData(foreignDescList, srcIndex);
        } else {
            srcLanguageView.setData(chineseDescList, 0);

            for (int i = 0; i < foreignDescList.size(); i++) {
                if (TextUtils.equals(foreignDescList.get(i), srcDesc)) {
                    destIndex = i;
                    break;
                }
            }
            Logger2.logDebug(TAG, "exchangeData: destIndex = " + destIndex);
            destLanguageView.setData(foreignDescList, destIndex);
        }

    }

    /**
     * Translates the shown names back into codes. The stored codes are loaded first as defaults,
     * so a name that matches no foreign entry leaves that side's previous code unchanged.
     */
    public void clickSure() {
        if (listener == null) {
            return;
        }

        String srcDesc = srcLanguageView.getLanguageDesc();
        String destDesc = destLanguageView.getLanguageDesc();

        String srcContext = LanguageUtils.getSrcAsrContextLanguage();
        String destContext = LanguageUtils.getDestAsrContextLanguage();
        // Chinese on the source side forces the source to "zh-CN" and looks up the target code.
        // Otherwise the target is forced to "zh-CN" and the source is looked up.
        if (chineseDescList.get(0).equals(srcDesc)) {
            srcContext = "zh-CN";

            for (int i = 0; i < foreignDescList.size(); i++) {
                if (TextUtils.equals(foreignDescList.get(i), destDesc)) {
                    destContext = foreignContextList.get(i);
                    break;
                }
            }
        } else {
            destContext = "zh-CN";

            for (int i = 0; i < foreignDescList.size(); i++) {
                if (TextUtils.equals(foreignDescList.get(i), srcDesc)) {
                    srcContext = foreignContextList.get(i);
                    break;
                }
            }
        }

        // The listener receives codes such as "zh-CN", while the statistics report that follows
        // receives the display names.
        listener.onDialogConfirmClick(srcContext, destContext);

        //打点
        TranslationOneTrackReporter.companion.reportTranslationLanguagePicker(srcDesc, destDesc);
    }
}
