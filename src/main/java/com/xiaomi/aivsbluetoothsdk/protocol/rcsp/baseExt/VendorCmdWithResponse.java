/*
 * Sends vendor requests under opcode 241 and turns whatever response was stored through
 * setResponse into the vendor response class. The constructor copies the vendor and product ids
 * into the param, so the command and its param agree. getResponse converts the response on first
 * use and stores the result, reusing the stored object when it already has the right class.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandWithParamAndResponse;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;

import java.util.function.Supplier;

/**
 * A vendor command (opcode 241) that expects a response. The response is read as the type the
 * response factory makes, so vendor commands get their own response class.
 */
public class VendorCmdWithResponse extends CommandWithParamAndResponse<VendorCommonParam> {
    public static final int OP_VENDOR = 241;
    private final int vendorID;
    private final int productID;
    private final Supplier<? extends VendorCommonResponse> responseFactory;

    public VendorCmdWithResponse(String name, VendorCommonParam param, int vendorID, int productID) {
        this(name, param, vendorID, productID, VendorCommonResponse::new);
    }

    public VendorCmdWithResponse(String name, VendorCommonParam param, int vendorID, int productID,
                                 Supplier<? extends VendorCommonResponse> responseFactory) {
        super(OP_VENDOR, name, param);
        this.responseFactory = responseFactory;
        this.vendorID = vendorID;
        this.productID = productID;
        // A null param is accepted and left alone; the ids are then kept only on the command.
        if (param != null) {
            param.setVendorID(vendorID);
            param.setProductID(productID);
        }
    }

    public int getVendorID() {
        return vendorID;
    }

    public int getProductID() {
        return productID;
    }

    @Override
    public VendorCommonResponse getResponse() {
        CommonResponse response = super.getResponse();
        if (response == null) {
            return null;
        }
        // A fresh instance is made on each call just to learn the factory's class. It is used only
        // when the stored response has to be converted.
        VendorCommonResponse typed = responseFactory.get();
        if (typed.getClass().isInstance(response)) {
            return (VendorCommonResponse) response;
        }
        typed.setXmOpCode(response.getXmOpCode());
        // A plain CommonResponse carries no ids, so the command's own vendor and product ids fill
        // them in.
        typed.setVendorID(response instanceof VendorCommonResponse ? ((VendorCommonResponse) response).getVendorID() : vendorID);
        typed.setProductID(response instanceof VendorCommonResponse ? ((VendorCommonResponse) response).getProductID() : productID);
        typed.data2Response(response.getRawData());
        // Storing the converted object means later calls take the isInstance branch and return
        // that same object.
        setResponse(typed);
        return typed;
    }
}
