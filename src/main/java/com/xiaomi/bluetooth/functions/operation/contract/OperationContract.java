/*
 * Interface with no members; it declares no operations.
 */
package com.xiaomi.bluetooth.functions.operation.contract;

public interface OperationContract {
}
