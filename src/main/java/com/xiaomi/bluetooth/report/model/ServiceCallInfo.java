/*
 * Mutable holder for one service call's API name, parameters and error message, all kept as
 * strings and set either through the three-argument constructor or through the setters.
 */
package com.xiaomi.bluetooth.report.model;

public class ServiceCallInfo {
    private String errorMessage;
    private String serviceParams;
    private String apiName;

    /**
     * Leaves all three fields null until the setters are called.
     */
    public ServiceCallInfo() {
    }

    public ServiceCallInfo(String errorMessage, String serviceParams, String apiName) {
        this.errorMessage = errorMessage;
        this.serviceParams = serviceParams;
        this.apiName = apiName;
    }


    public String getApiName() {
        return apiName;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getServiceParams() {
        return serviceParams;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setServiceParams(String serviceParams) {
        this.serviceParams = serviceParams;
    }
}
