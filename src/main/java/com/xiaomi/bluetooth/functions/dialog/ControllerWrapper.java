/*
 * Holds a DialogController inside one of six marker subclasses named show, attach, release, empty,
 * detach and dismiss. The subclasses add no fields or behavior, so the only difference between
 * them is the runtime type, and EmptyWrapper starts with a null controller.
 */
package com.xiaomi.bluetooth.functions.dialog;

abstract class ControllerWrapper {
    private DialogController xmBaseController;

    ControllerWrapper(DialogController controller) {
        this.xmBaseController = controller;
    }

    public DialogController getXmBaseController() {
        return xmBaseController;
    }

    /**
     * The wrapped controller can be swapped after construction, so a wrapper is not bound to the
     * controller it was built with.
     */
    public void setXmBaseController(DialogController controller) {
        this.xmBaseController = controller;
    }

    static class ShowWrapper extends ControllerWrapper {
        ShowWrapper(DialogController controller) {
            super(controller);
        }
    }

    static class AttachWrapper extends ControllerWrapper {
        AttachWrapper(DialogController controller) {
            super(controller);
        }
    }

    static class ReleaseWrapper extends ControllerWrapper {
        ReleaseWrapper(DialogController controller) {
            super(controller);
        }
    }

    static class EmptyWrapper extends ControllerWrapper {
        EmptyWrapper() {
            super(null);
        }
    }

    static class DetachWrapper extends ControllerWrapper {
        DetachWrapper(DialogController controller) {
            super(controller);
        }
    }

    static class DismissWrapper extends ControllerWrapper {
        DismissWrapper(DialogController controller) {
            super(controller);
        }
    }
}
