package com.TalbeTra.SimplySmartHome.commtransports.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to the trigger-association list: data holds a JSON array of triggers.
 */
public class AutomationListResult extends CloudResult {

    public AutomationListResult(boolean successful, String resultMessage, JsonElement data) {
        super(successful, resultMessage, data);
    }

    /**
     * The triggers in data; an empty list when there is no data.
     */
    public List<Trigger> parseAutomations() {
        // A missing "data" member, a JSON null or an object all give an empty list here instead of
        // a Gson error.
        if (data == null || !data.isJsonArray()) {
            return new ArrayList<>();
        }
        // Members are matched to Trigger's fields by name.
        return new Gson().fromJson(data, new TypeToken<List<Trigger>>() {
        }.getType());
    }
}
