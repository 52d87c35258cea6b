/*
 * XML text for the replacement backend's answers (see BackendServer).
 */
package backend;

import java.util.Map;

public final class Xml {

    private Xml() {
    }

    public static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** An element whose attributes are the row's columns. */
    public static String element(String name, Map<String, String> row) {
        StringBuilder sb = new StringBuilder("<").append(name);
        for (Map.Entry<String, String> column : row.entrySet()) {
            sb.append(' ').append(column.getKey()).append("=\"").append(esc(column.getValue())).append('"');
        }
        return sb.append("/>").toString();
    }

    /** A text element. */
    public static String text(String name, String value) {
        return "<" + name + ">" + esc(value) + "</" + name + ">";
    }
}
