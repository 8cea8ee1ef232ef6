/*
 * UI hooks that an OTA flow calls: the confirmation, sync-wait and result dialogs, plus start,
 * end, progress and error reporting.
 */
package com.xiaomi.bluetooth.functions.device.action;

public interface OtaCallback {
    void showConfirmation();

    void showWaitSynDialog();

    void showSuccessSynOtaDialog();

    void showFailSynOtaDialog(String msg);

    void otaReloadHeader();

    void showNeedOtaSupDevice();

    void showOtaStart();

    void showOtaEnd();

    void showOtaError(String message, int errorCode);

    void showOtaProgress(int progress);
}
