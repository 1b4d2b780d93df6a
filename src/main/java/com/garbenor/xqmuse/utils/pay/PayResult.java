/*
 * Parses a raw payment result made of semicolon-separated key={value} pairs and keeps only the
 * resultStatus value.
 */
package com.garbenor.xqmuse.utils.pay;

import android.text.TextUtils;

public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            // Null or empty input leaves resultStatus null, which getResultStatus and toString
            // then report.
            return;
        }

        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            // If several parameters start with resultStatus, the last one wins.
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus
                + "}";
    }

    private String gatValue(String content, String key) {
        String prefix = key + "={";
        // Takes the text after "key={" up to the last "}", so "resultStatus={abc}" yields "abc".
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    /**
    * @return the resultStatus
    */
    public String getResultStatus() {
        return resultStatus;
    }
}
