/*
 * Client for the message module: it lists message types, fetches the messages of one type, marks a
 * message as read and checks for new messages. Each method makes one createService().request call,
 * and only setRead and getMessages send a parameter.
 */
package com.dravavik.mall.api2;

import com.dravavik.mall.util.ResponseCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public class MessageApi extends BaseApi {
    private static final String module = "message";

    private static final String getTypesMethod = "getTypes";
    private static final String getMessagesMethod = "getMessages";
    private static final String setReadMethod = "setRead";
    private static final String hasNewMessageMethod = "hasNewMessage";

    public void getTypes(final String tag, final ResponseCallback callback) {
        createService().request(tag, module, getTypesMethod, null, callback);
    }

    public void setRead(final String tag, final String msgId, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // msgId is sent as given; a null stays a null value in the map.
        params.put("msgId", msgId);
        createService().request(tag, module, setReadMethod, params, callback);
    }


    public void getMessages(final String tag, final String type_id, final ResponseCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // The type_id argument goes out under the camel-case key typeId.
        params.put("typeId", type_id);
        createService().request(tag, module, getMessagesMethod, params, callback);
    }

    public void hasNewMessage(final String tag, final ResponseCallback callback) {
        // Takes no arguments, so it passes null instead of a map.
        createService().request(tag, module, hasNewMessageMethod, null, callback);
    }
}
