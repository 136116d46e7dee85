/* Stand-in for the Vivo union SDK (a sign-in and billing service no registry serves); see VivoUnionSDK. */
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    private final String cpOrderNumber;
    private final String transNo;
    private final String resultCode;

    OrderResultInfo(String cpOrderNumber, String transNo, String resultCode) {
        this.cpOrderNumber = cpOrderNumber;
        this.transNo = transNo;
        this.resultCode = resultCode;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getResultCode() {
        return resultCode;
    }
}
