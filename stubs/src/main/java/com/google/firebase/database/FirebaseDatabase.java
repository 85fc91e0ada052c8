// Stand-in for the Firebase Realtime Database (a service not rebuilt): one in-memory tree per database URL that stores the values set and calls the value listeners on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    /** Children are ordered as the database orders keys: integer keys by value first, then the rest by text. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long x = integerKey(a);
        Long y = integerKey(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareTo(b);
    };

    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private final TreeMap<String, Object> root = new TreeMap<>(KEY_ORDER);
    private final List<Listening> listenings = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        FirebaseDatabase database = instances.get(url);
        if (database == null) {
            database = new FirebaseDatabase();
            instances.put(url, database);
        }
        return database;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    synchronized void write(List<String> path, Object value) {
        List<Object> before = new ArrayList<>();
        for (Listening listening : listenings) {
            before.add(read(listening.path));
        }
        // Plain objects go through Gson, which reads their fields; Firebase maps objects through
        // public getters and fields, so the stored names and members can differ.
        Object node = toNode(value == null ? null : gson.toJsonTree(value));
        if (path.isEmpty()) {
            root.clear();
            if (node instanceof TreeMap) {
                root.putAll(castNode(node));
            }
        } else {
            put(root, path, 0, node);
        }
        List<Listening> current = new ArrayList<>(listenings);
        for (int i = 0; i < current.size(); i++) {
            Object after = read(current.get(i).path);
            if (!Objects.equals(before.get(i), after)) {
                deliver(current.get(i), after);
            }
        }
    }

    synchronized void listen(List<String> path, ValueEventListener listener) {
        Listening listening = new Listening(path, listener);
        listenings.add(listening);
        deliver(listening, read(path));
    }

    synchronized void stopListening(List<String> path, ValueEventListener listener) {
        listenings.removeIf(l -> l.listener == listener && l.path.equals(path));
    }

    private void deliver(Listening listening, Object value) {
        DataSnapshot snapshot = new DataSnapshot(value);
        mainThread.post(() -> {
            boolean stillListening;
            synchronized (this) {
                stillListening = listenings.contains(listening);
            }
            if (stillListening) {
                listening.listener.onDataChange(snapshot);
            }
        });
    }

    /** A copy of the value at the path: a TreeMap for a node with children, a leaf value, or null. */
    private Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof TreeMap)) {
                return null;
            }
            node = castNode(node).get(key);
        }
        if (node == root) {
            return root.isEmpty() ? null : copy(root);
        }
        return copy(node);
    }

    /** Sets the value under node at path[index..]; returns whether node is left empty. */
    private static boolean put(TreeMap<String, Object> node, List<String> path, int index, Object value) {
        String key = path.get(index);
        if (index == path.size() - 1) {
            if (value == null) {
                node.remove(key);
            } else {
                node.put(key, value);
            }
        } else {
            Object child = node.get(key);
            if (!(child instanceof TreeMap)) {
                if (value == null) {
                    return node.isEmpty();
                }
                child = new TreeMap<String, Object>(KEY_ORDER);
                node.put(key, child);
            }
            if (put(castNode(child), path, index + 1, value)) {
                node.remove(key);
            }
        }
        return node.isEmpty();
    }

    /** Turns a JSON value into the stored form: nodes as TreeMaps (lists keyed by index), integers as Long. */
    private static Object toNode(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                double number = primitive.getAsDouble();
                return number == Math.rint(number) && Math.abs(number) < 9007199254740992d
                        ? (Object) (long) number : (Object) number;
            }
            return primitive.getAsString();
        }
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        // Lists are stored by index as keys "0", "1" and so on, and reads here always give them
        // back as maps; Firebase's getValue turns such numbered children back into a List.
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                Object child = toNode(array.get(i));
                if (child != null) {
                    node.put(String.valueOf(i), child);
                }
            }
        } else {
            JsonObject object = json.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                Object child = toNode(entry.getValue());
                if (child != null) {
                    node.put(entry.getKey(), child);
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    static Object copy(Object node) {
        if (!(node instanceof TreeMap)) {
            return node;
        }
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> entry : castNode(node).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    static TreeMap<String, Object> castNode(Object node) {
        return (TreeMap<String, Object>) node;
    }

    private static Long integerKey(String key) {
        // Treats 1 to 18 digits without a leading zero as integers, so "10" sorts after "9";
        // Firebase counts only keys that fit a 32-bit integer, negatives included, so "-1" and
        // very long digit strings order differently there.
        if (key.isEmpty() || key.length() > 18 || (key.length() > 1 && key.charAt(0) == '0')) {
            return null;
        }
        for (int i = 0; i < key.length(); i++) {
            if (!Character.isDigit(key.charAt(i))) {
                return null;
            }
        }
        return Long.parseLong(key);
    }

    private static final class Listening {
        final List<String> path;
        final ValueEventListener listener;

        Listening(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
