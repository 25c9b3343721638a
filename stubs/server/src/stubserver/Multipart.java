// Stand-in for the app's REST server: parses the request bodies the app sends
// (application/x-www-form-urlencoded and multipart/form-data).
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

class Multipart {

    /** One file part: its file name, media type and bytes. */
    static class Part {
        String filename, type;
        byte[] data;
    }

    /** Adds the pairs of a query string or form body to params. */
    static void parseForm(String s, Map<String, String> params) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Text parts go into params, file parts (those with a filename) into files, by part name. */
    static void parse(byte[] body, String contentType, Map<String, String> params, Map<String, Part> files) {
        String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        // ISO-8859-1 maps each byte to one char, so indexes in the string are indexes in the bytes.
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = s.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (s.startsWith("--", start)) break;
            int headersEnd = s.indexOf("\r\n\r\n", start);
            int next = s.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = s.substring(start, headersEnd);
            byte[] data = s.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String name = header(headers, "name"), filename = header(headers, "filename");
            if (filename == null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            } else {
                Part part = new Part();
                part.filename = filename;
                part.data = data;
                String type = headers.replaceAll("(?is).*content-type:\\s*([^\\r\\n;]+).*", "$1");
                part.type = type.equals(headers) ? "application/octet-stream" : type.trim();
                files.put(name, part);
            }
            pos = next + 2;
        }
    }

    /** A parameter of the Content-Disposition header, e.g. name="avatar"; null when absent. */
    private static String header(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }
}
