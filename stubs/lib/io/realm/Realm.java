// Stand-in for Realm (served, but its Android native library and build-time transformer cannot
// run here): one default database that keeps copies of the stored objects in memory and writes
// them, as JSON, to the app's files folder at each commit; init reads them back.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class Realm {

    private static final Gson GSON = new Gson();
    private static Realm defaultInstance;

    private final File file;
    final List<RealmObject> objects = new ArrayList<>();

    private Realm(File file) {
        this.file = file;
    }

    public static void init(Context context) {
        defaultInstance = new Realm(new File(context.getFilesDir(), "default.realm"));
        defaultInstance.load();
    }

    public static Realm getDefaultInstance() {
        return defaultInstance;
    }

    private void load() {
        if (!file.exists()) return;
        try {
            String text = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
            for (JsonElement element : JsonParser.parseString(text).getAsJsonArray()) {
                JsonObject entry = element.getAsJsonObject();
                Class<?> type = Class.forName(entry.get("class").getAsString());
                RealmObject object = (RealmObject) GSON.fromJson(entry.get("object"), type);
                object.realm = this;
                objects.add(object);
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    /**
     * This is empty in this stub, so writes outside a transaction pass, unlike Realm, which throws
     * IllegalStateException for them.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        JsonArray array = new JsonArray();
        for (RealmObject object : objects) {
            JsonObject entry = new JsonObject();
            entry.addProperty("class", object.getClass().getName());
            entry.add("object", GSON.toJsonTree(object));
            array.add(entry);
        }
        try {
            FileUtils.writeStringToFile(file, array.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    /**
     * Stores a copy of the object and returns it; later changes to the given object are not
     * stored.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        E copy = (E) GSON.fromJson(GSON.toJsonTree(object), object.getClass());
        copy.realm = this;
        objects.add(copy);
        return copy;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, type);
    }

    /**
     * This does nothing in this stub, unlike Realm, where an instance closed for the last time can
     * no longer be used.
     */
    public void close() {
    }
}
