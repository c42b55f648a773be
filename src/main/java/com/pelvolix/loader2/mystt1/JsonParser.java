package com.pelvolix.loader2.mystt1;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {

    /**
     * The text of one json result of the recognizer: the first candidate of each word, in order.
     * A malformed result gives the text read up to the fault.
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                ret.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
