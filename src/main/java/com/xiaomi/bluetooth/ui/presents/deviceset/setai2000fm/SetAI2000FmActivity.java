/*
 * Lets the user pick an FM frequency with a ruler, step buttons or three preset cells, then sends
 * it to the device through the presenter. The ruler's scroll callback is the only place that
 * updates selectedFm, the large frequency text and the grid highlight; the step buttons and
 * presets only move the ruler. savedFm holds the last value known to be on the device. Each ruler,
 * step or preset move enables the finish button only when the shown value, as text, differs from
 * savedFm, and submitting disables it. Spacing is adjusted after the views are found.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.setai2000fm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.mvp.MVPBaseActivity;
import com.xiaomi.bluetooth.ui.widget.RulerView;
import com.xiaomi.bluetooth.util.PreciseMath;

public class SetAI2000FmActivity extends MVPBaseActivity<FmContract.FmView, SetAI2000FmPresenter> implements View.OnClickListener, FmContract.FmView {
    private static final String TAG = "SetAI2000FmActivity";
    private ChooseFmAdapter adapter;
    private TextView fmText, finishButton;
    private RulerView rulerView;
    private RecyclerView recyclerView;
    private static final float MIN_FREQ = 87.0F;
    private static final float MAX_FREQ = 108.0F;
    /**
     * Empty until the ruler reports a value; the step and finish actions do nothing while it is
     * empty.
     */
    private String selectedFm = "";
    /**
     * Compared as text with ruler and preset values, so it must use the same float-to-string form.
     * updateFm and submitFm replace it.
     */
    private String savedFm = "87.5";

    @Override
    protected String getPageTitle() {
        return "";
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_close) {
            finish();
        } else if (viewId == R.id.fm_down) {
            stepDownFm();
        } else if (viewId == R.id.fm_up) {
            stepUpFm();
        } else if (viewId == R.id.set_fm_finish) {
            submitFm();
        } else if (viewId == R.id.tv_help) {
            openHelp();
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_set_ai2000_fm);
        initViews();
        // Must follow initViews, because it sets margins on the views stored there.
        adjustViewSpacing();
    }

    private void setTopMarginDp(View view, float marginDp) {
        // The cast requires each adjusted view to sit directly in a ConstraintLayout, or it throws
        // ClassCastException. requestLayout makes the changed margin take effect.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = ConvertUtils.dp2px(marginDp);
        view.requestLayout();
    }

    // Tightens vertical spacing on screens no taller than 1920 px.
    private void adjustViewSpacing() {
        int screenHeight = ScreenUtils.getScreenHeight();
        LogManager.debug(TAG, "initViewSpace : screenHeight = " + screenHeight);
        // For example, a screen 1920 px tall gets the smaller margins, while a screen 2340 px tall
        // keeps the layout's own.
        if (screenHeight > 1920) {
            return;
        }
        setTopMarginDp(this.fmText, 20.7f);
        setTopMarginDp(this.rulerView, 28.0f);
        setTopMarginDp(this.recyclerView, 33.3f);
        setTopMarginDp(findViewById(R.id.divider_line), 13.3f);
    }

    // The device reports the frequency in units of 0.1 MHz.
    @Override
    public void updateFm(int frequency) {
        float f = frequency / 10.0f;
        // Kept as text, such as "95.8", so it can be compared with ruler results and preset values
        // as strings.
        savedFm = "" + f;
        rulerView.setFirstScale(f);
    }

    private void initViews() {
        rulerView = findViewById(R.id.rule_fm);
        rulerView.setOnChooseResulterListener(new RulerView.ChooseResultListener() {
            @Override
            public void onEndResult(String result) {
                LogManager.error(SetAI2000FmActivity.TAG, "onEndResult : result =" + result);
                // Runs when scrolling ends. Comparing with savedFm disables finish again if the
                // ruler comes back to the value already on the device.
                finishButton.setEnabled(!TextUtils.equals(savedFm, result));
            }

            @Override
            public void onScrollResult(String result) {
                LogManager.error(SetAI2000FmActivity.TAG, "onScrollResult : result =" + result);
                // Repeats of the same value are skipped so the grid is not redrawn on every scroll
                // callback; a non-numeric result would make parseFloat throw.
                if (!TextUtils.equals(selectedFm, result)) {
                    selectedFm = result;
                    fmText.setText(result);
                    adapter.setChooseFm(Float.parseFloat(result));
                }
            }
        });
        fmText = findViewById(R.id.tv_fm);
        findViewById(R.id.tv_close).setOnClickListener(this);
        findViewById(R.id.fm_down).setOnClickListener(this);
        findViewById(R.id.fm_up).setOnClickListener(this);
        recyclerView = findViewById(R.id.choose_fm_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ChooseFmAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // A preset tap only moves the ruler and sets the finish button, leaving selectedFm
                // to onScrollResult. For 87.5 the compared text is "87.5".
                float fmFloat = adapter.getItem(position).getFmFloat();
                rulerView.setFirstScale(fmFloat);
                finishButton.setEnabled(!TextUtils.equals(savedFm, "" + fmFloat));
            }
        });
        fmText = findViewById(R.id.tv_fm);
        fmText.setText(selectedFm);
        findViewById(R.id.tv_close).setOnClickListener(this);
        findViewById(R.id.fm_down).setOnClickListener(this);
        findViewById(R.id.fm_up).setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);
        finishButton = findViewById(R.id.set_fm_finish);
        finishButton.setOnClickListener(this);
    }

    private void openHelp() {
        presenter.startHelp();
    }

    private void submitFm() {
        LogManager.debug(TAG, "setFm : " + selectedFm);
        if (TextUtils.isEmpty(selectedFm)) {
            return;
        }
        savedFm = selectedFm;
        // Converts MHz to the device's 0.1 MHz units by truncating the product, so "87.5" becomes
        // 875. savedFm is updated first so that later comparisons treat this value as saved.
        presenter.setFm((int) (Float.parseFloat(selectedFm) * 10));
        finishButton.setEnabled(false);
    }

    private void stepDownFm() {
        if (TextUtils.isEmpty(selectedFm)) {
            return;
        }
        float parseFloat = Float.parseFloat(selectedFm);
        // Steps 0.1 MHz down only while the value is above 87.0; at 87.0 or below the press is
        // ignored.
        if (parseFloat > 87.0f) {
            float subtract = PreciseMath.subtract(parseFloat, 0.1f);
            rulerView.setFirstScale(subtract);
            finishButton.setEnabled(!TextUtils.equals(savedFm, "" + subtract));
        }
    }

    private void stepUpFm() {
        if (TextUtils.isEmpty(selectedFm)) {
            return;
        }
        float parseFloat = Float.parseFloat(selectedFm);
        // Mirrors stepDownFm: adds 0.1 MHz only below 108.0, so a press at 108.0 is ignored.
        if (parseFloat < 108.0f) {
            float add = PreciseMath.add(parseFloat, 0.1f);
            rulerView.setFirstScale(add);
            finishButton.setEnabled(!TextUtils.equals(savedFm, "" + add));
        }
    }
}
