package com.ralnevio.common.http;

import com.ralnevio.common.utils.RegulaLog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/**
 * One request or reply on the channel between the engine and the library: a command, a binary
 * buffer and a JSON text (as bytes). The engine passes its own object; its public fields of the
 * same names are copied in (setRequestResponse), and a reply is handed back as an object of the
 * engine's class (getRequestResponse).
 */
public class RequestResponseData {
    public int command;
    public byte[] buffer;
    public byte[] json;

    /** The engine's request class, learned from its first request. */
    private static Class<?> coreClass;

    public String getJson() {
        return json != null ? new String(json, StandardCharsets.UTF_8) : null;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public void setRequestResponse(Object requestResponse) {
        if (requestResponse == null)
            return;
        coreClass = requestResponse.getClass();
        try {
            command = field("command").getInt(requestResponse);
            buffer = (byte[]) field("buffer").get(requestResponse);
            json = (byte[]) field("json").get(requestResponse);
        } catch (ReflectiveOperationException e) {
            RegulaLog.e(e);
        }
    }

    public Object getRequestResponse() {
        if (coreClass == null)
            return null;
        try {
            Object requestResponse = coreClass.getDeclaredConstructor().newInstance();
            field("command").setInt(requestResponse, command);
            field("buffer").set(requestResponse, buffer);
            field("json").set(requestResponse, json);
            return requestResponse;
        } catch (ReflectiveOperationException e) {
            RegulaLog.e(e);
            return null;
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        return coreClass.getField(name);
    }
}
