// Part of the stub backend: reads a multipart/form-data body (given as ISO-8859-1 text, one char a
// byte) into fields; an uploaded file is kept, its content in FILES, under a name under files/ that
// the server hands back as the file's address.
package stubserver;

import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Multipart {
    /** The content of each file uploaded, by its address. */
    static final Map<String, byte[]> FILES = new HashMap<>();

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
            if (file == null) {
                fields.addProperty(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                String address = "files/" + System.nanoTime() + "-" + file;
                FILES.put(address, value.getBytes(StandardCharsets.ISO_8859_1));
                fields.addProperty(name, address);
            }
        }
        return fields;
    }

    private static String attribute(String head, String attribute) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b" + attribute + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
