package com.TalbeTra.SimplySmartHome.commtransports.cloud;

import com.google.gson.JsonElement;

/**
 * The outcome of one cloud call: successful when the server answered with a 2xx status,
 * resultMessage the server's "message" (or the HTTP or network error), data the "data" member of
 * the answer as JSON (null when there is none).
 */
public class CloudResult {

    public final boolean successful;
    public final String resultMessage;
    /**
     * This is null when the answer has no "data", but JsonNull when it holds "data": null. Check
     * isJsonArray or isJsonObject, not null alone.
     */
    public final JsonElement data;

    public CloudResult(boolean successful, String resultMessage, JsonElement data) {
        this.successful = successful;
        this.resultMessage = resultMessage;
        this.data = data;
    }

    @Override
    public String toString() {
        // data is left out, as it may be a long list.
        return "CloudResult{successful=" + successful + ", resultMessage=" + resultMessage + "}";
    }
}
