// Stand-in for the iPayNow plugin's PreSignMessageUtil: the order fields joined as
// "name=value&..." in name order, empty fields left out, for the merchant server to sign.
package com.ipaynow.plugin.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Values are joined as given, with no URL-encoding, so appId "a" and mhtOrderNo "1" with all else
 * null give "appId=a&mhtOrderNo=1".
 */
public class PreSignMessageUtil {
    public String appId;
    public String mhtOrderNo;
    public String mhtOrderName;
    public String mhtOrderType;
    public String mhtCurrencyType;
    public String mhtOrderAmt;
    public String mhtOrderDetail;
    public String mhtOrderTimeOut;
    public String mhtOrderStartTime;
    public String notifyUrl;
    public String mhtCharset;
    public String payChannelType;
    public String mhtReserved;

    public String generatePreSignMessage() {
        Map<String, String> fields = new TreeMap<>();
        fields.put("appId", appId);
        fields.put("mhtOrderNo", mhtOrderNo);
        fields.put("mhtOrderName", mhtOrderName);
        fields.put("mhtOrderType", mhtOrderType);
        fields.put("mhtCurrencyType", mhtCurrencyType);
        fields.put("mhtOrderAmt", mhtOrderAmt);
        fields.put("mhtOrderDetail", mhtOrderDetail);
        fields.put("mhtOrderTimeOut", mhtOrderTimeOut);
        fields.put("mhtOrderStartTime", mhtOrderStartTime);
        fields.put("notifyUrl", notifyUrl);
        fields.put("mhtCharset", mhtCharset);
        fields.put("payChannelType", payChannelType);
        fields.put("mhtReserved", mhtReserved);
        StringBuilder message = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getValue() != null && !field.getValue().isEmpty()) {
                if (message.length() > 0) {
                    message.append('&');
                }
                message.append(field.getKey()).append('=').append(field.getValue());
            }
        }
        return message.toString();
    }
}
