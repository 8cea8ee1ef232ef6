/*
 * Disconnects a device after the user confirms in a dialog. onClick moves to the main thread and
 * keeps the device only while it is connected. It then flatMaps the device into an Observable
 * whose subscription shows the confirm dialog through DialogManager. The confirm button emits the
 * device, and doOnNext records the disconnect reason and subscribes to the DeviceAction
 * disconnect. Dismissing the dialog emits nothing, so no disconnect happens.
 */
package com.xiaomi.bluetooth.functions.click.strategy;

import android.app.Dialog;
import android.view.View;

import com.xiaomi.bluetooth.util.ActivityUtils;
import com.xiaomi.bluetooth.beans.bean.DeviceDetailsItemData;
import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.device.action.DeviceActionManager;
import com.xiaomi.bluetooth.functions.dialog.ActivityDialogController;
import com.xiaomi.bluetooth.functions.dialog.DialogManager;
import com.xiaomi.bluetooth.functions.dialog.DialogPriority;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.report.ReportManager;
import com.xiaomi.bluetooth.ui.dialog.DialogFactory;
import com.xiaomi.bluetooth.util.DeviceStateUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

/**
 * 断开设备
 */
public class DisconnectAction implements ClickStrategy {

  private static final String TAG = "DisconnectStrategy";

  /**
   * Builds a new predicate on each click; only devices that DeviceStateUtils.isConnection accepts
   * pass, so a disconnected device never sees the dialog.
   */
  private Predicate<XmBluetoothDeviceInfo> createConnectedPredicate() {
    LogManager.d(TAG, "createConnectionStatePredicate");
    return new Predicate<XmBluetoothDeviceInfo>() {
      @Override
      public boolean test(XmBluetoothDeviceInfo deviceInfo) {
        return isDeviceConnected(deviceInfo);
      }
    };
  }

  /**
   * The reason is recorded before subscribing, so the record is written whatever the disconnect
   * stream does; the returned Disposable is not kept.
   */
  private static void disconnectDevice(XmBluetoothDeviceInfo info) {
    ReportManager.getInstance()
        .record("bluetooth_connect", "device_disconnect_reason", "device_detail_switch_disconnect");
    DeviceActionManager.getInstance().getAction(info).disconnect().subscribe();
  }

  /**
   * Only forwards to showDisconnectDialog, with the two arguments in swapped order.
   */
  private void requestDisconnectConfirm(XmBluetoothDeviceInfo deviceInfo, final ObservableEmitter<XmBluetoothDeviceInfo> emitter) {
    showDisconnectDialog(emitter, deviceInfo);
  }

  private void showDisconnectDialog(final ObservableEmitter<XmBluetoothDeviceInfo> emitter, final XmBluetoothDeviceInfo deviceInfo) {
    LogManager.d(TAG, "showDisconnectDialog");
    // The controller is bound to the top activity at the moment the dialog is requested;
    // createDialog supplies the dialog, and getPriority ranks it SECOND.
    DialogManager.getInstance().show(new ActivityDialogController(ActivityUtils.getTopActivity()) {
      @Override
      protected Dialog createDialog() {
        return DialogFactory.showDisconnectDialog(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            LogManager.i(TAG, "showDisconnectDialog confirm click");
            // Emitting here is the only path to a disconnect; no cancel listener is given, so
            // closing the dialog any other way leaves the stream without an item.
            emitter.onNext(deviceInfo);
          }
        }, getActivity());
      }

      @Override
      public DialogPriority getPriority() {
        return DialogPriority.SECOND;
      }
    });
  }

  /**
   * Each subscription shows a fresh dialog, and the flatMap subscribes only after the connected
   * filter has passed.
   */
  private ObservableSource createDialogObservable(final XmBluetoothDeviceInfo deviceInfo) {
    return Observable.create(new ObservableOnSubscribe<XmBluetoothDeviceInfo>() {
      @Override
      public void subscribe(final ObservableEmitter<XmBluetoothDeviceInfo> emitter) throws Exception {
        requestDisconnectConfirm(deviceInfo, emitter);
      }
    });
  }

  private Function<XmBluetoothDeviceInfo, ObservableSource<XmBluetoothDeviceInfo>> createDialogFunction() {
    LogManager.d(TAG, "createDialogFunction");
    return new Function<XmBluetoothDeviceInfo, ObservableSource<XmBluetoothDeviceInfo>>() {
      @Override
      public ObservableSource<XmBluetoothDeviceInfo> apply(XmBluetoothDeviceInfo deviceInfo) throws Exception {
        return createDialogObservable(deviceInfo);
      }
    };
  }

  private Consumer<XmBluetoothDeviceInfo> createDisconnectConsumer() {
    LogManager.d(TAG, "createDisconnectActionConsumer");
    return new Consumer<XmBluetoothDeviceInfo>() {
      @Override
      public void accept(XmBluetoothDeviceInfo deviceInfo) {
        disconnectDevice(deviceInfo);
      }
    };
  }

  private static boolean isDeviceConnected(XmBluetoothDeviceInfo bluetoothDeviceExt) {
    int connectionState = bluetoothDeviceExt.getConnectionState();
    return DeviceStateUtils.isConnection(connectionState);
  }

  @Override
  public Disposable onClick(XmBluetoothDeviceInfo deviceInfo, DeviceDetailsItemData itemData, int position) {
    LogManager.d(TAG, "onClick start");
    // observeOn moves the filter, the dialog creation and the disconnect onto the main thread,
    // which Android dialogs require.
    return Observable.just(deviceInfo).observeOn(AndroidSchedulers.mainThread())
        .filter(createConnectedPredicate())
        .flatMap(createDialogFunction())
        .doOnNext(createDisconnectConsumer())
        .subscribe();
  }
}
