/*
 * Request bean with a sign string, a WriteFailInfo object and a card type string, all set through
 * setters.
 */
package com.ralvalor.safeclient.certcreation.bean.request;

public class WriteFailRequest extends BaseRequest {
    private String sign;

    private WriteFailInfo info;
    /**
     * 卡类型
     */
    private String cardType;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public WriteFailInfo getInfo() {
        return info;
    }

    public void setInfo(WriteFailInfo info) {
        this.info = info;
    }

    @Override
    public String toString() {
        // Debug-style text with unquoted keys. Concatenation turns a null info or cardType into
        // null instead of throwing, and cardType is not wrapped in quotes.
        return "{" +
                "sign:'" + sign + '\'' +
                ", info:" + info +
                ", cardType:" + cardType +
                '}';
    }
}
