/*
 * Serializes dialog display so that at most one dialog is current at a time, ranking new requests
 * by priority and queueing lower-ranked ones. Callers use addDialog and requestDismiss, which turn
 * each request into a ControllerWrapper event on eventSubject. The constructor's subscriber
 * handles every event on the main thread and routes it to show, showImmediately, addToQueue,
 * dismissController, showFromQueue or dismissOnBackground. Those handlers share current, the queue
 * and the app-state subscription in timerDisposable, and they emit further events instead of
 * calling each other, so follow-up steps run after the running handler returns. Going to
 * background either hides a re-showable dialog until foreground or detaches it.
 */
package com.xiaomi.bluetooth.functions.dialog;

import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.AppStateMonitor;
import com.xiaomi.bluetooth.util.TimerUtils;

import java.util.concurrent.LinkedBlockingQueue;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

class DialogShowOperation {
    private static final String TAG = "XmDialogShowOperation";
    private DialogController current;
    /**
     * Held in arrival order, not priority order; showFromQueue always takes the head.
     */
    private LinkedBlockingQueue<DialogController> queue = new LinkedBlockingQueue<>();
    /**
     * Subscription to app-state changes for the current dialog, cancelled when that dialog stops
     * being current or the app returns to foreground.
     */
    private Disposable timerDisposable;
    private io.reactivex.subjects.PublishSubject<ControllerWrapper> eventSubject = io.reactivex.subjects.PublishSubject.create();

    DialogShowOperation() {
        // All dialog state changes are handled one after another on the main thread
        eventSubject.observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ControllerWrapper>() {
                    @Override
                    public void accept(ControllerWrapper wrapper) {
                        // Release shows the controller, replacing any other current dialog; Detach
                        // dismisses it or drops it from the queue; Empty pulls the next queued
                        // one.
                        if (wrapper instanceof ControllerWrapper.ReleaseWrapper) {
                            show(wrapper.getXmBaseController());
                        }
                        else if (wrapper instanceof ControllerWrapper.DetachWrapper) {
                            dismissController(wrapper.getXmBaseController());
                        }
                        else if (wrapper instanceof ControllerWrapper.AttachWrapper) {
                            addToQueue(wrapper.getXmBaseController());
                        }
                        else if (wrapper instanceof ControllerWrapper.EmptyWrapper) {
                            showFromQueue();
                        }
                        else if (wrapper instanceof ControllerWrapper.DismissWrapper) {
                            dismissOnBackground(wrapper.getXmBaseController());
                        }
                        else if (wrapper instanceof ControllerWrapper.ShowWrapper) {
                            showImmediately(wrapper.getXmBaseController());
                        }
                    }
                })
                .subscribe();
    }

    private void showFromQueue() {
        LogManager.debug(TAG, "showDialogForQueue");
        // With nothing waiting, current stays null until the next addDialog.
        if (queue.size() == 0) {
            LogManager.debug(TAG, "showDialogForQueue : queue size is empty");
            return;
        }
        DialogController controller = queue.poll();
        if (controller != null) {
            // Routed through Release so show runs as its own event after this handler returns.
            eventSubject.onNext(new ControllerWrapper.ReleaseWrapper(controller));
        }
    }

    private void show(DialogController controller) {
        LogManager.debug(TAG, "show : xmBaseController = " + controller);
        // When addDialog has already set current to this controller, this check fails and nothing
        // is dismissed; any other current dialog is hidden and its app-state subscription
        // cancelled first.
        if (current != null && current != controller) {
            LogManager.debug(TAG, "show : xmBaseController dismiss old dialog");
            current.dismiss();
            TimerUtils.cancelTimer(timerDisposable);
            current = null;
        }
        controller.addOnControllerStateListener(this, new DialogController.DismissListener() {
            @Override
            public void onDismiss() {
                // Only the dialog that is still current detaches and advances the queue; a dialog
                // dismissed after being replaced triggers nothing.
                boolean needNext = current == controller;
                LogManager.debug(TAG, "show : onDismiss = " + needNext);
                if (needNext) {
                    eventSubject.onNext(new ControllerWrapper.DetachWrapper(current));
                }
            }
        });
        controller.show();
        current = controller;
        // Each later app-state change is checked against this controller's re-show flags.
        timerDisposable = AppStateMonitor.getInstance().registerAppStatusChangedListener()
                .doOnNext(new Consumer<AppStateMonitor.AppState>() {
                    @Override
                    public void accept(AppStateMonitor.AppState appState) {
                        if (appState instanceof AppStateMonitor.AppState.Foreground) {
                            // Only a dialog that needs re-showing and was hidden by
                            // dismissOnBackground is shown again, through show, which registers a
                            // fresh listener and subscription; the old subscription is cancelled
                            // just below.
                            if (controller.isNeedReShow() && controller.isReShowPending()) {
                                if (current != null) {
                                    current.setReShowPending(false);
                                    eventSubject.onNext(new ControllerWrapper.ReleaseWrapper(current));
                                }
                            }
                            LogManager.debug(TAG, "onForeground");
                            TimerUtils.cancelTimer(timerDisposable);
                        }
                        else {
                            // Re-showable dialogs are only hidden and marked pending; others are
                            // detached, which also starts the next queued dialog.
                            if (controller.isNeedReShow()) {
                                if (current != null) {
                                    eventSubject.onNext(new ControllerWrapper.DismissWrapper(current));
                                }
                            }
                            else {
                                if (current != null) {
                                    TimerUtils.cancelTimer(timerDisposable);
                                    eventSubject.onNext(new ControllerWrapper.DetachWrapper(current));
                                }
                            }
                            LogManager.debug(TAG, "onBackground");
                        }
                    }
                })
                .subscribe();
    }

    private void showImmediately(DialogController controller) {
        // Re-adding the dialog that is already current is ignored, so it is not shown twice.
        if (current == controller) {
            LogManager.debug(TAG, "showImmediately controller is same");
            return;
        }
        if (current != null) {
            current.dismiss();
            TimerUtils.cancelTimer(timerDisposable);
            current = null;
        }
        show(controller);
    }

    private void addToQueue(DialogController controller) {
        LogManager.debug(TAG, "addDialogForQueue : xmBaseController = " + controller);
        queue.offer(controller);
    }

    private void dismissController(DialogController controller) {
        LogManager.debug(TAG, "dismiss : xmBaseController = " + controller.getPriority());
        // A dialog that is not current is taken out of the queue if it is waiting there; otherwise
        // nothing changes.
        if (controller != current) {
            queue.remove(controller);
        }
        else {
            // Reached only when both controller and current are null.
            if (current == null) {
                LogManager.debug(TAG, "dismiss : mCurrentShowController  = null ");
                return;
            }
            current.dismiss();
            TimerUtils.cancelTimer(timerDisposable);
            current = null;
            // Empty makes showFromQueue show the next waiting dialog.
            eventSubject.onNext(new ControllerWrapper.EmptyWrapper());
        }
    }

    private void dismissOnBackground(DialogController controller) {
        // A detach queued earlier may already have replaced or cleared current.
        if (current != controller) {
            return;
        }
        // Marks the dialog so that the next foreground event shows it again.
        current.setReShowPending(true);
        controller.dismissOnBackground();
    }


    void addDialog(DialogController controller) {
        if (current == null) {
            LogManager.debug(TAG, "addDialog: xmBaseController ShowState mCurrentShowController is null");
            // Taken as current at once, so a dialog asked for before this one shows is ranked
            // against it instead of replacing it.
            current = controller;
            eventSubject.onNext(new ControllerWrapper.ReleaseWrapper(controller));
        }
        else {
            // While a FIRST dialog is current, a SECOND request shows only if the FIRST is not
            // showing, in which case show hides the FIRST; any other non-FIRST request is neither
            // shown nor queued.
            if (controller.getPriority() != DialogPriority.FIRST
                    && current.getPriority() == DialogPriority.FIRST) {
                if (!current.isShowing() && controller.getPriority() == DialogPriority.SECOND) {
                    eventSubject.onNext(new ControllerWrapper.ReleaseWrapper(controller));
                }
                LogManager.debug(TAG, "addDialog currentDialog is ota");
            }
            else {
                // Smaller priority values rank higher, and ties replace current: with current at
                // value 2, a request at 1 or 2 is shown now and one at 3 waits in the queue.
                if (controller.getPriority().getPriority() <= current.getPriority().getPriority()) {
                    LogManager.debug(TAG, "addDialog: xmBaseController ShowImmediatelyState");
                    eventSubject.onNext(new ControllerWrapper.ShowWrapper(controller));
                }
                else {
                    LogManager.debug(TAG, "addDialog: xmBaseController AddQueueState");
                    eventSubject.onNext(new ControllerWrapper.AttachWrapper(controller));
                }
            }
        }
    }

    void requestDismiss(DialogController controller) {
        if (controller != null) {
            // The Detach event dismisses the dialog if it is current, or removes it from the
            // queue.
            eventSubject.onNext(new ControllerWrapper.DetachWrapper(controller));
        }
    }

}
