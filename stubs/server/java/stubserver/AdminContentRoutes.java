// Part of the stub backend: the admin's content library, on the collections the student's
// content screens read (ContentRoutes serves the reads both sides share): document folders
// ("contentFolders") shared with batches and their files ("contentFiles"), and video classes
// ("videoClasses") shared with batches, their sections ("videoSections") and lectures
// ("videoLectures", links sent encrypted as to the student) added by YouTube link, with who
// watched them ("lectureVisits"). Also the YouTube video details the add-lecture screen fetches.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AdminContentRoutes {
    private AdminContentRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.route("POST", "content-library/content/store/folder", call -> {
            String orgId = call.required("orgId");
            AdminHomeworkRoutes.staff(call, orgId);
            JsonObject folder = new JsonObject();
            folder.addProperty("name", call.required("folderName").trim());
            folder.addProperty("orgId", orgId);
            folder.add("batches", new JsonArray());
            store.insert("contentFolders", folder);
            JsonObject reply = new JsonObject();
            reply.add("_id", folder.get("_id"));
            return reply;
        });
        server.route("POST", "content-library/content/update/folder", call -> {
            String orgId = call.required("orgId");
            AdminHomeworkRoutes.staff(call, orgId);
            JsonObject folder = owned(store, "contentFolders", call.required("folderId"), orgId, "Folder not found");
            String name = call.required("folderName").trim();
            folder.add("batches", batchesOf(store, call, "batchIds", orgId));
            folder.addProperty("name", name);
            return AuthRoutes.message("Folder saved");
        });
        server.route("POST", "content-library/content/delete/folder", call -> {
            String orgId = call.required("orgId");
            AdminHomeworkRoutes.staff(call, orgId);
            JsonObject folder = owned(store, "contentFolders", call.required("folderId"), orgId, "Folder not found");
            store.list("contentFolders").remove(folder);
            removeWhere(store, "contentFiles", "folderId", folder.get("_id"));
            return AuthRoutes.message("Folder deleted");
        });
        server.route("POST", "content-library/content/store/file", call -> {
            String orgId = call.required("orgId");
            AdminHomeworkRoutes.staff(call, orgId);
            JsonObject folder = owned(store, "contentFolders", call.required("folderId"), orgId, "Folder not found");
            JsonArray files = call.body.has("files") && call.body.get("files").isJsonArray() ? call.body.getAsJsonArray("files") : new JsonArray();
            if (files.isEmpty()) throw new StubServer.Failure(422, "Add a file to upload");
            List<JsonObject> added = new ArrayList<>();
            for (JsonElement f : files) {
                JsonObject sent = f.getAsJsonObject();
                if (!AdminHomeworkRoutes.isSet(sent, "link") || sent.get("link").getAsString().isEmpty()) {
                    throw new StubServer.Failure(422, "A file has no upload");
                }
                if (!AdminHomeworkRoutes.isSet(sent, "name") || sent.get("name").getAsString().isBlank()) {
                    throw new StubServer.Failure(422, "A file has no name");
                }
                JsonObject file = new JsonObject();
                file.add("folderId", folder.get("_id"));
                file.add("name", sent.get("name"));
                file.add("url", sent.get("link"));
                file.add("contentType", sent.get("type"));
                file.add("size", sent.get("size"));
                file.addProperty("downloadable", true);
                file.addProperty("orgId", orgId);
                file.addProperty("visits", 0);
                file.addProperty("created_at", FeeRoutes.now());
                added.add(file);
            }
            for (JsonObject file : added) store.insert("contentFiles", file);
            return AuthRoutes.message(added.size() == 1 ? "File uploaded" : added.size() + " files uploaded");
        });
        server.route("POST", "content-library/content/update/file", call -> {
            String orgId = call.required("orgId");
            AdminHomeworkRoutes.staff(call, orgId);
            JsonObject file = owned(store, "contentFiles", call.required("fileId"), orgId, "File not found");
            file.addProperty("name", call.required("newName").trim());
            return AuthRoutes.message("File renamed");
        });
        server.route("POST", "content-library/content/delete/file", call -> {
            String orgId = call.required("orgId");
            AdminHomeworkRoutes.staff(call, orgId);
            store.list("contentFiles").remove(owned(store, "contentFiles", call.required("fileId"), orgId, "File not found"));
            return AuthRoutes.message("File deleted");
        });

        server.route("POST", "content-library/videos/create", call -> {
            String orgId = call.required("orgId");
            AdminHomeworkRoutes.staff(call, orgId);
            JsonObject videoClass = new JsonObject();
            videoClass.addProperty("title", call.required("title").trim());
            videoClass.addProperty("description", call.required("description").trim());
            videoClass.addProperty("orgId", orgId);
            videoClass.add("classes", batchesOf(store, call, "classes", orgId));
            store.insert("videoClasses", videoClass);
            return AuthRoutes.message("Video class created");
        });
        server.route("POST", "content-library/videos/update", call -> {
            JsonObject videoClass = videoClassOf(store, call, call.required("classId"));
            String name = call.required("newName").trim();
            videoClass.add("classes", batchesOf(store, call, "classes", videoClass.get("orgId").getAsString()));
            videoClass.addProperty("title", name);
            return AuthRoutes.message("Video class updated");
        });
        server.route("POST", "content-library/videos/delete", call -> {
            JsonObject videoClass = videoClassOf(store, call, call.required("classId"));
            if (!videoClass.get("orgId").getAsString().equals(call.required("orgId"))) throw new StubServer.Failure(404, "Video class not found");
            store.list("videoClasses").remove(videoClass);
            removeWhere(store, "videoSections", "classId", videoClass.get("_id"));
            removeWhere(store, "videoLectures", "classId", videoClass.get("_id"));
            return AuthRoutes.message("Video class deleted");
        });
        server.route("POST", "content-library/videos/section/create", call -> {
            JsonObject videoClass = videoClassOf(store, call, call.required("classId"));
            JsonObject section = new JsonObject();
            section.add("classId", videoClass.get("_id"));
            section.addProperty("name", call.required("name").trim());
            section.addProperty("desc", call.required("desc").trim());
            store.insert("videoSections", section);
            return AuthRoutes.message("Section created");
        });
        server.route("POST", "content-library/videos/section/update", call -> {
            JsonObject section = sectionOf(store, call, call.required("sectionId"));
            section.addProperty("name", call.required("newName").trim());
            return AuthRoutes.message("Section renamed");
        });
        server.route("POST", "content-library/videos/section/delete", call -> {
            JsonObject section = sectionOf(store, call, call.required("sectionId"));
            store.list("videoSections").remove(section);
            removeWhere(store, "videoLectures", "sectionId", section.get("_id"));
            return AuthRoutes.message("Section deleted");
        });
        server.route("POST", "content-library/videos/fetch/lecture/details/v2", call -> {
            JsonObject section = sectionOf(store, call, call.required("sectionId"));
            JsonArray reply = new JsonArray();
            for (JsonElement e : store.list("videoLectures")) {
                JsonObject lecture = e.getAsJsonObject();
                if (!lecture.get("sectionId").equals(section.get("_id"))) continue;
                JsonObject item = new JsonObject();
                item.add("_id", lecture.get("_id"));
                item.add("name", lecture.get("title"));
                item.add("duration", lecture.get("duration"));
                item.addProperty("videoUrl", ContentRoutes.encrypt(lecture.get("link").getAsString()));
                item.add("created_at", lecture.get("created_at"));
                reply.add(item);
            }
            return reply;
        });
        server.route("POST", "content-library/videos/lecture/add", call -> {
            JsonObject section = sectionOf(store, call, call.required("sectionId"));
            if (!section.get("classId").getAsString().equals(call.required("classId"))) throw new StubServer.Failure(404, "Section not found");
            String link = call.required("link").trim();
            if (!link.contains("youtube") && !link.contains("youtu.be")) throw new StubServer.Failure(422, "Add a YouTube link");
            JsonObject lecture = new JsonObject();
            lecture.add("classId", section.get("classId"));
            lecture.add("sectionId", section.get("_id"));
            lecture.addProperty("title", call.required("title").trim());
            lecture.addProperty("desc", call.required("desc").trim());
            lecture.addProperty("link", link);
            lecture.addProperty("duration", call.str("duration") == null ? 0 : AdminHomeworkRoutes.number(call.str("duration"), "duration"));
            lecture.addProperty("created_at", FeeRoutes.now());
            store.insert("videoLectures", lecture);
            return AuthRoutes.message("Lecture added");
        });
        server.route("POST", "content-library/videos/lecture/update", call -> {
            JsonObject lecture = lectureOf(store, call, call.required("lectureId"));
            lecture.addProperty("title", call.required("newName").trim());
            return AuthRoutes.message("Lecture renamed");
        });
        server.route("POST", "content-library/videos/lecture/delete", call -> {
            store.list("videoLectures").remove(lectureOf(store, call, call.required("lectureId")));
            return AuthRoutes.message("Lecture deleted");
        });
        server.route("POST", "content-library/videos/lecture/fetch/visit/details", call -> {
            JsonObject lecture = lectureOf(store, call, call.required("lectureId"));
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonElement e : store.list("lectureVisits")) {
                JsonObject visit = e.getAsJsonObject();
                if (visit.get("lectureId").equals(lecture.get("_id"))) counts.merge(visit.get("userId").getAsString(), 1, Integer::sum);
            }
            List<Map.Entry<String, Integer>> byCount = new ArrayList<>(counts.entrySet());
            byCount.sort((a, b) -> b.getValue() - a.getValue());
            JsonArray reply = new JsonArray();
            for (Map.Entry<String, Integer> entry : byCount) {
                JsonObject user = Store.byId(store.list("users"), entry.getKey());
                JsonObject visitBy = new JsonObject();
                visitBy.add("name", user == null ? null : user.get("name"));
                JsonObject item = new JsonObject();
                item.add("visitBy", visitBy);
                item.addProperty("count", entry.getValue());
                reply.add(item);
            }
            return reply;
        });

        // The YouTube Data API's video details, for the videos the seed data knows.
        server.openRoute("GET", "youtube/v3/videos", call -> {
            JsonArray items = new JsonArray();
            // Unlike the YouTube Data API, which reads id as a comma-separated list of video ids
            // and needs an API key, this stub matches the whole id string against one stored _id
            // and ignores key and part. A request naming several ids, or no id at all, therefore
            // gets an empty items array, where the API returns an error for a missing filter.
            JsonObject video = Store.byId(store.list("youtubeVideos"), call.query.getOrDefault("id", ""));
            if (video != null) {
                JsonObject medium = new JsonObject();
                medium.add("url", video.get("thumbnail"));
                JsonObject thumbnails = new JsonObject();
                thumbnails.add("medium", medium);
                JsonObject snippet = new JsonObject();
                snippet.add("title", video.get("title"));
                snippet.add("description", video.get("description"));
                snippet.add("thumbnails", thumbnails);
                JsonObject contentDetails = new JsonObject();
                contentDetails.add("duration", video.get("duration"));
                // Each item always carries id, the snippet (title, description and only a medium
                // thumbnail url, with no width or height) and contentDetails with duration,
                // whatever part asks for, whereas the API returns only the parts that part names.
                JsonObject item = new JsonObject();
                item.add("id", video.get("_id"));
                item.add("snippet", snippet);
                item.add("contentDetails", contentDetails);
                items.add(item);
            }
            // The reply holds only items, without the kind, etag and pageInfo fields of the API's
            // list response.
            JsonObject reply = new JsonObject();
            reply.add("items", items);
            return reply;
        });
    }

    /** An object of the collection that belongs to the organisation. */
    private static JsonObject owned(Store store, String collection, String id, String orgId, String missing) {
        JsonObject object = Store.byId(store.list(collection), id);
        if (object == null || !object.get("orgId").getAsString().equals(orgId)) throw new StubServer.Failure(404, missing);
        return object;
    }

    /** The batch ids the body names under the field, each a batch of the organisation; at least one. */
    private static JsonArray batchesOf(Store store, StubServer.Call call, String field, String orgId) {
        JsonArray sent = call.body.has(field) && call.body.get(field).isJsonArray() ? call.body.getAsJsonArray(field) : new JsonArray();
        if (sent.isEmpty()) throw new StubServer.Failure(422, "Select at least 1 class");
        JsonArray ids = new JsonArray();
        for (JsonElement id : sent) {
            JsonElement batchId = AdminHomeworkRoutes.batchOf(store, orgId, id.getAsString()).get("_id");
            if (!ids.contains(batchId)) ids.add(batchId);
        }
        return ids;
    }

    /** A video class the signed-in user may change: he is staff of its organisation. */
    private static JsonObject videoClassOf(Store store, StubServer.Call call, String classId) {
        JsonObject videoClass = Store.byId(store.list("videoClasses"), classId);
        if (videoClass == null) throw new StubServer.Failure(404, "Video class not found");
        AdminHomeworkRoutes.staff(call, videoClass.get("orgId").getAsString());
        return videoClass;
    }

    private static JsonObject sectionOf(Store store, StubServer.Call call, String sectionId) {
        JsonObject section = Store.byId(store.list("videoSections"), sectionId);
        if (section == null) throw new StubServer.Failure(404, "Section not found");
        videoClassOf(store, call, section.get("classId").getAsString());
        return section;
    }

    private static JsonObject lectureOf(Store store, StubServer.Call call, String lectureId) {
        JsonObject lecture = Store.byId(store.list("videoLectures"), lectureId);
        if (lecture == null) throw new StubServer.Failure(404, "Lecture not found");
        videoClassOf(store, call, lecture.get("classId").getAsString());
        return lecture;
    }

    private static void removeWhere(Store store, String collection, String field, JsonElement value) {
        JsonArray items = store.list(collection);
        for (int i = items.size() - 1; i >= 0; i--) {
            if (value.equals(items.get(i).getAsJsonObject().get(field))) items.remove(i);
        }
    }
}
