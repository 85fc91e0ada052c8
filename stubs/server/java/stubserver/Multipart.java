// Part of the stub backend: reads a multipart/form-data body into fields; an uploaded file is
// kept as a name under files/ that the server hands back as the file's address.
package stubserver;

import com.google.gson.JsonObject;

final class Multipart {
    private Multipart() {
    }

    static JsonObject parse(String text, String contentType) {
        JsonObject fields = new JsonObject();
        String boundary = "--" + contentType.replaceFirst(".*boundary=", "").replace("\"", "");
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4).replaceFirst("\r\n$", "");
            String name = attribute(head, "name");
            if (name == null) continue;
            String file = attribute(head, "filename");
            fields.addProperty(name, file == null ? value : "files/" + System.nanoTime() + "-" + file);
        }
        return fields;
    }

    private static String attribute(String head, String attribute) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b" + attribute + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
