/*
 * Parses the payment client's result string once, in the constructor, into a map the getters read.
 * A null string gives an empty map, and then every getter returns null.
 */
package cn.bradalin.tmred.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * A payment result as the Alipay client returns it: fields written key={value} and separated by
 * semicolons, e.g. resultStatus={9000};memo={};result={...}.
 */
public class AlixResult {
    private final Map<String, String> fields = new HashMap<String, String>();

    public AlixResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            int eq = part.indexOf('=');
            // Parts without '=' or with an empty key, such as "=x", are skipped.
            if (eq <= 0) {
                continue;
            }
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            // Braces are stripped only as a pair: "{9000}" gives 9000, while "9000" stays as it
            // is.
            if (value.startsWith("{") && value.endsWith("}")) {
                value = value.substring(1, value.length() - 1);
            }
            fields.put(key, value);
        }
    }

    /** 9000 is a completed payment; other codes are failures or cancellations. */
    public String getResultStatus() {
        return fields.get("resultStatus");
    }

    public String getMemo() {
        return fields.get("memo");
    }

    public String getResult() {
        return fields.get("result");
    }
}
