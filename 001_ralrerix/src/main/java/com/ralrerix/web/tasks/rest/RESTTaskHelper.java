/*
 * Static helpers that convert between JSON and model objects with Gson, and build a small
 * message-ID block. A new Gson instance is created on each call, so the methods share no state.
 */
package com.ralrerix.web.tasks.rest;

import com.google.gson.Gson;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;

import java.util.List;

public class RESTTaskHelper {

    public static String covertToJson(Object object) {
        return new Gson().toJson(object);
    }

    public static <T> T convertJsonToModel(Class<T> type, String json) {
        return new Gson().fromJson(json, type);
    }

    public static <T> List<T> convertJsonToListModel(Class<T> type, String json) {
        // Wrapping the element class in ListParameterizedType lets Gson see the element type,
        // which a plain List.class would lose to erasure.
        return new Gson().fromJson(json, new ListParameterizedType(type));
    }

    public static <T> List<T> getNullOrList(Class<T> type, String json) {
        List<T> list = null;
        // Null or empty input returns null without reaching Gson, so callers must handle a null
        // list.
        if (StringUtils.isNotEmpty(json)) {
            list = convertJsonToListModel(type, json);
        }
        return list;
    }

    public static Block getMessageIDBlock(String messageId) {
        Block block = null;
        // A null ID gives a null block, while an empty string still produces a block.
        if (messageId != null) {
            block = BlockFactory.getInstance().newBlock();
            block.setName("MSG_ID");
            block.setOrCreateProperty("msgid",  "String", messageId);
        }
        return block;
    }
}
