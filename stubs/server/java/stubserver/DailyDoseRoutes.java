// Part of the stub backend: the question of the day of a course, taken in turn from the course's
// daily dose questions one day after another, the daily activity a student records and his streak.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

final class DailyDoseRoutes {
    private DailyDoseRoutes() {
    }

    static void register(StubServer server, Store store) {
        server.route("POST", "dailyDose/question/fetch", call -> {
            String courseId = call.required("courseId");
            long day = day(call.required("date"));
            List<JsonObject> questions = new ArrayList<>();
            for (JsonElement e : store.list("dailyDoseQuestions")) {
                if (e.getAsJsonObject().get("course").getAsString().equals(courseId)) questions.add(e.getAsJsonObject());
            }
            if (questions.isEmpty()) throw new StubServer.Failure(404, "No question of the day for this course");
            return questions.get((int) Math.floorMod(day, (long) questions.size()));
        });
        server.route("POST", "dailyDose/activity/store", call -> {
            JsonObject activity = new JsonObject();
            activity.add("userId", call.user.get("_id"));
            activity.addProperty("courseId", call.str("courseId"));
            activity.addProperty("dailyDoseType", Integer.parseInt(call.required("dailyDoseType")));
            activity.addProperty("date", call.required("date"));
            store.insert("dailyActivities", activity);
            return AuthRoutes.message("Activity stored");
        });
        // The streak: the days in a row, up to today, on which the student recorded daily activity.
        server.route("POST", "streak/show", call -> {
            java.util.Set<String> days = new java.util.HashSet<>();
            for (JsonElement e : store.list("dailyActivities")) {
                if (e.getAsJsonObject().get("userId").equals(call.user.get("_id"))) days.add(e.getAsJsonObject().get("date").getAsString());
            }
            int streak = 0;
            for (LocalDate day = LocalDate.now(); days.contains(day.toString()); day = day.minusDays(1)) streak++;
            JsonObject reply = new JsonObject();
            reply.addProperty("days", String.valueOf(streak));
            return reply;
        });
    }

    /** The date (yyyy-MM-dd) as a count of days. */
    private static long day(String date) {
        try {
            return LocalDate.parse(date).toEpochDay();
        } catch (DateTimeParseException e) {
            throw new StubServer.Failure(422, "date must be yyyy-MM-dd");
        }
    }
}
