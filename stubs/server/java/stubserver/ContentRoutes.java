// Part of the stub backend: a student's content library, the document folders and files of his
// batches and their video classes, sections and lectures (video links sent encrypted), and the
// batches the signed-in user studies in.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class ContentRoutes {
    /** The key the app opens video links with. */
    static final String VIDEO_KEY = "VIDEO_LIBRARY_KEY_PLACEHOLDER";
    static final int STUDENT = 1;
    private static final SecureRandom RANDOM = new SecureRandom();

    private ContentRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.route("POST", "content-library/content/fetch/batch", call -> {
            JsonObject batch = batchOfMember(store, call);
            JsonArray reply = new JsonArray();
            for (JsonElement e : store.list("contentFolders")) {
                JsonObject folder = e.getAsJsonObject();
                if (folder.getAsJsonArray("batches").contains(batch.get("_id"))) {
                    JsonObject item = new JsonObject();
                    item.add("folderId", folder.get("_id"));
                    item.add("name", folder.get("name"));
                    item.addProperty("files", filesOf(store, folder).size());
                    reply.add(item);
                }
            }
            return reply;
        });
        server.route("POST", "content-library/content/fetchDetails", call -> {
            JsonObject folder = Store.byId(store.list("contentFolders"), call.required("folderId"));
            if (folder == null) throw new StubServer.Failure(404, "Folder not found");
            reader(store, call, folder.get("orgId").getAsString(), folder.getAsJsonArray("batches"));
            JsonArray files = new JsonArray();
            for (JsonObject file : filesOf(store, folder)) {
                JsonObject item = file.deepCopy();
                String url = item.get("url").getAsString();
                if (url.startsWith("files/")) item.addProperty("url", server.address() + url);
                files.add(item);
            }
            JsonObject details = new JsonObject();
            details.add("files", files);
            JsonArray reply = new JsonArray();
            reply.add(details);
            return reply;
        });
        server.route("POST", "content-library/videos/fetch/batch", call -> {
            JsonObject batch = batchOfMember(store, call);
            JsonArray reply = new JsonArray();
            for (JsonElement e : store.list("videoClasses")) {
                JsonObject videoClass = e.getAsJsonObject();
                if (videoClass.getAsJsonArray("classes").contains(batch.get("_id"))) {
                    JsonObject item = new JsonObject();
                    item.add("_id", videoClass.get("_id"));
                    item.add("name", videoClass.get("title"));
                    reply.add(item);
                }
            }
            return reply;
        });
        server.route("POST", "content-library/videos/fetch/section/details/v2", call -> {
            JsonObject videoClass = Store.byId(store.list("videoClasses"), call.required("classId"));
            if (videoClass == null) throw new StubServer.Failure(404, "Video class not found");
            reader(store, call, videoClass.get("orgId").getAsString(), videoClass.getAsJsonArray("classes"));
            JsonArray reply = new JsonArray();
            for (JsonElement s : store.list("videoSections")) {
                JsonObject section = s.getAsJsonObject();
                if (!section.get("classId").equals(videoClass.get("_id"))) continue;
                JsonArray lectures = new JsonArray();
                for (JsonElement l : store.list("videoLectures")) {
                    JsonObject lecture = l.getAsJsonObject();
                    if (!lecture.get("sectionId").equals(section.get("_id"))) continue;
                    JsonObject item = new JsonObject();
                    item.add("_id", lecture.get("_id"));
                    item.add("name", lecture.get("title"));
                    item.add("description", lecture.get("desc"));
                    item.addProperty("videoUrl", encrypt(lecture.get("link").getAsString()));
                    lectures.add(item);
                }
                JsonObject item = new JsonObject();
                item.add("_id", section.get("_id"));
                item.add("name", section.get("name"));
                item.add("lectures", lectures);
                reply.add(item);
            }
            return reply;
        });
        server.route("POST", "content-library/videos/lecture/visit/store", call -> {
            JsonObject lecture = Store.byId(store.list("videoLectures"), call.required("lectureId"));
            if (lecture == null) throw new StubServer.Failure(404, "Lecture not found");
            JsonObject visit = new JsonObject();
            visit.add("lectureId", lecture.get("_id"));
            visit.addProperty("orgId", call.required("orgId"));
            visit.add("userId", call.user.get("_id"));
            visit.addProperty("visitedAt", Instant.now().toString());
            store.insert("lectureVisits", visit);
            return AuthRoutes.message("Visit stored");
        });
    }

    static boolean deleted(JsonObject batch) {
        return batch.has("deletedAt") && !batch.get("deletedAt").isJsonNull();
    }

    /** The batch the body names, when the signed-in user may read its content. */
    private static JsonObject batchOfMember(Store store, StubServer.Call call) {
        JsonObject batch = Store.byId(store.list("batches"), call.required("batchId"));
        if (batch == null) throw new StubServer.Failure(404, "Batch not found");
        JsonArray batches = new JsonArray();
        batches.add(batch.get("_id"));
        reader(store, call, batch.get("orgId").getAsString(), batches);
        return batch;
    }

    /** Staff of the organisation read all its content; a student only that of his batches. */
    static void reader(Store store, StubServer.Call call, String orgId, JsonArray batchIds) {
        if (member(store, call, orgId) != STUDENT) return;
        for (JsonElement id : batchIds) {
            JsonObject batch = Store.byId(store.list("batches"), id.getAsString());
            if (batch != null && batch.getAsJsonArray("students").contains(call.user.get("_id"))) return;
        }
        throw new StubServer.Failure(403, "Not a student of this batch");
    }

    /** The signed-in user's role in the organisation; refuses one who has none. */
    static int member(Store store, StubServer.Call call, String orgId) {
        for (JsonElement r : call.user.getAsJsonArray("roles")) {
            JsonObject role = r.getAsJsonObject();
            if (role.get("orgId").getAsString().equals(orgId)) return role.get("role").getAsInt();
        }
        throw new StubServer.Failure(403, "Not a member of this organisation");
    }

    private static java.util.List<JsonObject> filesOf(Store store, JsonObject folder) {
        java.util.List<JsonObject> files = new java.util.ArrayList<>();
        for (JsonElement f : store.list("contentFiles")) {
            JsonObject file = f.getAsJsonObject();
            if (file.get("folderId").equals(folder.get("_id")) && !deleted(file)) files.add(file);
        }
        return files;
    }

    /** AES-256-CBC under the SHA-256 of the video key, a random IV ahead of the cipher text, in Base64. */
    static String encrypt(String text) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            byte[] key = MessageDigest.getInstance("SHA-256").digest(VIDEO_KEY.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
