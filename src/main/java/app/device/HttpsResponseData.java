/*
 * Holds a response body string and an int named encrypt, both set only in the constructor and read
 * through getters; toString prints both, including the full body text.
 */
package app.device;

public class HttpsResponseData {
    private String respData;
    private int encrypt;

    public HttpsResponseData(String respData, int encrypt) {
        this.respData = respData;
        this.encrypt = encrypt;
    }

    public int getEncrypt() {
        return encrypt;
    }

    public String getRespData() {
        return respData;
    }

    @Override
    public String toString() {
        return "HttpsRespData{" +
                "respData='" + respData + '\'' +
                ", encrypt=" + encrypt +
                '}';
    }
}
