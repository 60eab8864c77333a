/*
 * Converts objects to and from pretty-printed JSON through one shared Gson instance, writing a
 * null object as the text "null" and reading null, blank or "null" input back as null.
 */
package pl.mellatia.nClan.libs.nUtils.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class Serializer {

    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .create();

    private Serializer() {
    }

    /**
     * Serializuje obiekt do JSON
     */
    public static <T> String serialize(T object) {
        if (object == null) return "null";
        return GSON.toJson(object);
    }

    /**
     * Deserializuje JSON do obiektu
     */
    public static <T> T deserialize(String json, Class<T> clazz) {
        // Returning null here mirrors serialize, which writes a null object as the text "null".
        if (json == null || json.isBlank() || json.equals("null")) return null;
        return GSON.fromJson(json, clazz);
    }
}
