/*
 * Shows the personal and shared tone lists and lets the user pick or manage a tone. onCreate binds
 * the views and two ToneAdapters, then creates ToneSettingPresenter, adds it as a lifecycle
 * observer and passes it the shared vendor id from the intent. The presenter then calls the show
 * and hide methods below to switch which views are visible. A tap on a row goes to ToneHelper, and
 * a long press opens a ToneOperationDialogController.
 */
package com.xiaomi.xiaoailite.presenter.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.tone.ToneHelper;
import com.xiaomi.xiaoailite.model.tone.ToneModel;
import com.xiaomi.xiaoailite.presenter.presenter.ToneSettingPresenter;
import com.xiaomi.xiaoailite.ui.adapter.CommonRecyclerViewAdapter;
import com.xiaomi.xiaoailite.ui.adapter.CommonRecyclerViewHolder;
import com.xiaomi.xiaoailite.ui.dialog.ToneOperationDialogController;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice (tone) settings screen: the official tones, the user's own tones and the tones shared
 * with the user. Tapping a tone makes it the current one; a long press opens its operations
 * (rename, remove). {@link ToneSettingPresenter} fills the lists and follows sign-in.
 */
public class ToneSettingActivity extends BaseActivity {
    /** A vendor id given to the screen is added as a shared tone (after sign-in if needed). */
    public static final String EXTRA_SHARE_VENDOR_ID = "vendor_id";

    private ToneSettingPresenter presenter;
    private ToneAdapter personalAdapter;
    private ToneAdapter shareAdapter;
    private View personalTitle;
    private RecyclerView personalList;
    private RecyclerView shareList;
    private View shareEmpty;
    private View loginTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tone_setting);
        setupToolbar(findViewById(R.id.toolbar), R.string.tone_setting_title);
        personalTitle = findViewById(R.id.tv_personal_tone_title);
        personalList = findViewById(R.id.rv_personal_tone);
        shareList = findViewById(R.id.rv_share_tone);
        shareEmpty = findViewById(R.id.tv_share_tone_empty);
        loginTip = findViewById(R.id.tv_tone_login);
        // Each adapter starts with its own empty list until the presenter supplies tones.
        personalAdapter = new ToneAdapter();
        shareAdapter = new ToneAdapter();
        personalList.setLayoutManager(new LinearLayoutManager(this));
        personalList.setAdapter(personalAdapter);
        shareList.setLayoutManager(new LinearLayoutManager(this));
        shareList.setAdapter(shareAdapter);
        // The tip starts the account login with this activity.
        loginTip.setOnClickListener(v -> VAApplication.getInstance().getAccountUserCase().login(this));

        // Created after the views and adapters are set, so its callbacks find them ready.
        presenter = new ToneSettingPresenter(this);
        getLifecycle().addObserver(presenter);
        // getStringExtra returns null when the extra is missing, and addShareTone receives that
        // null unchanged.
        presenter.addShareTone(getIntent().getStringExtra(EXTRA_SHARE_VENDOR_ID));
    }

    /**
     * Leaves loginTip as it is.
     */
    public void hidePersonalToneList() {
        personalTitle.setVisibility(View.GONE);
        personalList.setVisibility(View.GONE);
    }

    public void showPersonalToneList(List<ToneModel> tones) {
        personalTitle.setVisibility(View.VISIBLE);
        personalList.setVisibility(View.VISIBLE);
        loginTip.setVisibility(View.GONE);
        // Passes a copy, so later changes to the caller's list do not reach the adapter without a
        // new setData.
        personalAdapter.setData(new ArrayList<>(tones));
    }

    /**
     * Each of the three share methods leaves exactly one of shareList, shareEmpty and loginTip
     * visible.
     */
    public void showShareToneList(List<ToneModel> tones) {
        shareList.setVisibility(View.VISIBLE);
        shareEmpty.setVisibility(View.GONE);
        loginTip.setVisibility(View.GONE);
        shareAdapter.setData(new ArrayList<>(tones));
    }

    public void showShareToneEmpty() {
        shareList.setVisibility(View.GONE);
        shareEmpty.setVisibility(View.VISIBLE);
        loginTip.setVisibility(View.GONE);
    }

    public void showCustomToneNotLogin() {
        shareList.setVisibility(View.GONE);
        shareEmpty.setVisibility(View.GONE);
        loginTip.setVisibility(View.VISIBLE);
    }

    /** The current tone changed: the lists mark it again. */
    public void updateCurrentTone() {
        // Rebinding every row reruns convert, which works out again which row matches the current
        // vendor id.
        personalAdapter.notifyDataSetChanged();
        shareAdapter.notifyDataSetChanged();
    }

    private final class ToneAdapter extends CommonRecyclerViewAdapter<ToneModel> {
        ToneAdapter() {
            super(ToneSettingActivity.this, new ArrayList<>(), R.layout.item_tone_setting);
        }

        @Override
        public void convert(CommonRecyclerViewHolder holder, ToneModel item, int position) {
            holder.setText(R.id.tv_tone_name, item.getName());
            // TextUtils.equals treats two null ids as equal.
            boolean current = TextUtils.equals(item.getVendor_id(), ToneHelper.getInstance().getCurrentVendorId());
            // INVISIBLE rather than GONE keeps the mark's space, so the names stay aligned.
            holder.setVisibility(R.id.tv_tone_state, current ? View.VISIBLE : View.INVISIBLE);
            // The listeners are set on each bind, so a recycled row acts on the tone now bound to
            // it. A tap changes the current tone but does not rebind; the mark moves when
            // updateCurrentTone runs.
            holder.itemView.setOnClickListener(v ->
                    ToneHelper.getInstance().setCurrentTone(item.getVendor(), item.getVendor_id(), item.getSpeaker()));
            holder.itemView.setOnLongClickListener(v -> {
                DialogManager.getInstance().askForShow(
                        new ToneOperationDialogController(ToneSettingActivity.this, item));
                // Returning true consumes the long press, so the tap listener does not fire as
                // well.
                return true;
            });
        }
    }
}
