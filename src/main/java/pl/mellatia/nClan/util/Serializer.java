package pl.mellatia.nClan.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON conversion through one shared pretty-printing Gson instance.
 */
public final class Serializer {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private Serializer() {
    }

    /**
     * Serializes an object to a JSON String representation
     * @param object object to serialize
     * @return JSON representation of the object, or "null" for a null object
     */
    public static <T> String serialize(final T object) {
        // Null is written as the literal "null", which deserialize maps back to null.
        if ( object == null ) return "null";
        return GSON.toJson(object);
    }

    /**
     * Deserialize a JSON String to an object
     * @param json JSON String
     * @param clazz Class of the object
     * @return Deserialized object
     */
    public static <T> T deserialize(final String json, final Class<T> clazz) {
        // Null sprawdzanie dla json
        if (json == null || json.isBlank() || json.equals("null")) return null;
        // Null, blank or "null" input never reaches Gson and yields null.
        return GSON.fromJson(json, clazz);
    }


}
