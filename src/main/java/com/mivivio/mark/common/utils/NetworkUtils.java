package com.mivivio.mark.common.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Request signing. Called once per request after every parameter is in the map: it adds
 * "timestamp" (unix seconds) and "sign", the md5 of "key=value" pairs sorted by key and joined
 * with "&" (a null value counts as ""), to the same map.
 */
public class NetworkUtils {
    public static void generateSignatureNew(HashMap<String, String> params) {
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        List<String> keys = new ArrayList<>(params.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) sb.append('&');
            String value = params.get(key);
            sb.append(key).append('=').append(value == null ? "" : value);
        }
        params.put("sign", CommUtils.md5(sb.toString()));
    }
}
