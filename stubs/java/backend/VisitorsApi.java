/*
 * The replacement backend's visitor paths (see BackendServer): visitors (con_Visitors) and the
 * residents' permissions for them (VisitorsPermissions), message passes (VisitorPasses), the visitor
 * log (VisitorLogs), visitor parking spaces and passes (VisitorParkingSpaces, VisitorParkingPasses),
 * visitor photos, a single-column update of any table, and the print forms of passes and badges.
 * Dates in answers are "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"; pass dates are "yyyyMMdd".
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class VisitorsApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private VisitorsApi() {
    }

    private static String value(Map<String, String> row, String column) {
        String v = row == null ? null : row.get(column);
        return v == null ? "" : v;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A visitor as getVisitors.asp answers it, for the permission's unit (or the visitor's own). */
    private static Map<String, String> visitor(Store store, Map<String, String> v, Map<String, String> permission) {
        String unitID = permission != null ? value(permission, "unitID") : value(v, "unitID");
        String userID = permission != null ? value(permission, "userID") : value(v, "userID");
        Map<String, String> unit = store.find("Units", "unitID", unitID);
        Map<String, String> complex = unit == null ? null : store.find("Complexes", "complexID", value(unit, "complexId"));
        Map<String, String> user = store.find("Users", "userID", userID);
        Map<String, String> row = new LinkedHashMap<>();
        row.put("visitorID", value(v, "visitorID"));
        row.put("name", value(v, "name"));
        row.put("lastName", value(v, "lastName"));
        row.put("unit", value(unit, "unit"));
        row.put("unitID", unitID);
        row.put("userID", userID);
        row.put("userFirstname", value(user, "firstName"));
        row.put("userLastname", value(user, "lastName"));
        row.put("vehicle1", value(v, "vehicle1"));
        row.put("vehicle3", value(v, "vehicle3"));
        row.put("license", value(v, "license"));
        row.put("company", value(v, "company"));
        row.put("complex", value(complex, "complex"));
        row.put("contactPhone", value(v, "contactPhone"));
        row.put("typeID", value(v, "typeID"));
        row.put("accessType", value(permission, "accessType"));
        return row;
    }

    static void register(BackendServer server) {
        Store store = server.store;

        server.route("modules/concierge/getVisitorPass.aspx", request -> {
            StringBuilder xml = new StringBuilder("<visitorPasses>");
            for (Map<String, String> pass : store.select("VisitorPasses", p -> p.get("passID").equals(request.get("passID")))) {
                xml.append(Xml.element("visitorPass", pass));
            }
            return BackendServer.Answer.xml(xml.append("</visitorPasses>").toString());
        });

        // visitorID, or name and lastName (parts of them); registered=1 only those a resident has
        // authorized (one <visitor> a permission), registered=0 only those with no permission.
        server.route("interfaces/concierge_portal/getVisitors.asp", request -> {
            String id = request.get("visitorID"), name = request.get("name").toLowerCase(),
                    lastName = request.get("lastName").toLowerCase(), registered = request.get("registered");
            List<Map<String, String>> visitors = new ArrayList<>(store.select("con_Visitors", v ->
                    (id.isEmpty() || id.equals(v.get("visitorID")))
                            && value(v, "name").toLowerCase().contains(name)
                            && value(v, "lastName").toLowerCase().contains(lastName)));
            visitors.sort((a, b) -> number(b.get("visitorID")) - number(a.get("visitorID")));
            StringBuilder xml = new StringBuilder("<visitors success=\"1\">");
            for (Map<String, String> v : visitors) {
                List<Map<String, String>> permissions = store.select("VisitorsPermissions", p -> p.get("visitorID").equals(v.get("visitorID")));
                if (permissions.isEmpty() && !registered.equals("1")) {
                    xml.append(Xml.element("visitor", visitor(store, v, null)));
                }
                if (!registered.equals("0")) {
                    for (Map<String, String> permission : permissions) {
                        xml.append(Xml.element("visitor", visitor(store, v, permission)));
                    }
                }
            }
            return BackendServer.Answer.xml(xml.append("</visitors>").toString());
        });

        server.route("interfaces/concierge_portal/getVisitorsPermissions.asp", request -> {
            StringBuilder xml = new StringBuilder("<permissions>");
            for (Map<String, String> p : store.select("VisitorsPermissions", p -> p.get("visitorID").equals(request.get("visitorID"))
                    && (request.get("unitID").isEmpty() || p.get("unitID").equals(request.get("unitID"))))) {
                Map<String, String> row = new LinkedHashMap<>();
                for (String column : new String[]{"accessType", "from", "to", "accessUntil", "recurrence"}) {
                    row.put(column, value(p, column));
                }
                xml.append(Xml.element("permission", row));
            }
            return BackendServer.Answer.xml(xml.append("</permissions>").toString());
        });

        // A new visitor (visitorID 0 or unknown) or new data for a known one.
        server.route("modules/concierge/setVisitor.aspx", request -> {
            if (request.get("name").isEmpty() && request.get("lastName").isEmpty()) {
                return BackendServer.Answer.xml("<setVisitor success=\"0\" error=\"The visitor has no name.\"/>");
            }
            Map<String, String> v = store.find("con_Visitors", "visitorID", request.get("visitorID"));
            if (v == null) {
                v = new LinkedHashMap<>();
                v.put("visitorID", "0");
                for (String column : new String[]{"name", "lastName", "company", "contactPhone", "license", "vehicle1", "vehicle3", "typeID", "unitID", "userID"}) {
                    v.put(column, request.get(column));
                }
                store.insert("con_Visitors", "visitorID", v);
            } else {
                for (String column : new String[]{"name", "lastName", "company", "contactPhone", "license", "vehicle1", "vehicle3", "typeID"}) {
                    if (!request.get(column).isEmpty()) {
                        v.put(column, request.get(column));
                    }
                }
            }
            return BackendServer.Answer.xml("<setVisitor success=\"1\" visitorID=\"" + v.get("visitorID") + "\"/>");
        });

        server.route("modules/concierge/setVisitorPhoto.aspx", request -> {
            if (store.find("con_Visitors", "visitorID", request.get("visitorID")) == null || request.body.length == 0) {
                return BackendServer.Answer.xml("<r success=\"0\"/>");
            }
            store.file("graphics/visitors/V-" + request.get("visitorID") + ".jpg", request.body);
            return BackendServer.Answer.xml("<r success=\"1\"/>");
        });

        server.route("modules/concierge/logVisitorIn.aspx", request -> {
            if (store.find("con_Visitors", "visitorID", request.get("visitorID")) == null) {
                return BackendServer.Answer.xml("<logVisitorIn success=\"0\" error=\"Unknown visitor\"/>");
            }
            Map<String, String> log = new LinkedHashMap<>();
            log.put("logID", "0");
            for (String column : new String[]{"visitorID", "unitID", "userID", "passID", "vehicle", "plate", "license", "loggedBy"}) {
                log.put(column, request.get(column));
            }
            log.put("timeIn", LocalDateTime.now().format(TIME));
            store.insert("VisitorLogs", "logID", log);
            return BackendServer.Answer.xml("<logVisitorIn success=\"1\" logID=\"" + log.get("logID") + "\"/>");
        });

        // The visitor's newest pass still in force, or a new one-day pass.
        server.route("modules/concierge/getPassID.aspx", request -> {
            String today = LocalDate.now().format(DAY);
            Map<String, String> found = null;
            for (Map<String, String> p : store.select("VisitorPasses", p -> p.get("visitorID").equals(request.get("visitorID")))) {
                String until = LocalDate.parse(p.get("date"), DAY).plusDays(number(p.get("days"))).format(DAY);
                if (until.compareTo(today) >= 0 && (found == null || number(p.get("passID")) > number(found.get("passID")))) {
                    found = p;
                }
            }
            if (found == null) {
                found = new LinkedHashMap<>();
                found.put("passID", "0");
                found.put("userID", request.get("userID"));
                found.put("phone", "");
                found.put("days", "1");
                found.put("date", today);
                found.put("visitorID", request.get("visitorID"));
                found.put("visitorType", request.get("visitorType"));
                store.insert("VisitorPasses", "passID", found);
            }
            return BackendServer.Answer.xml(Xml.element("visitorPass", found));
        });

        server.route("modules/concierge/setVisitorParkingPass.aspx", request -> {
            LocalDateTime now = LocalDateTime.now();
            Map<String, String> pass = new LinkedHashMap<>();
            pass.put("parkingPassID", "0");
            for (String column : new String[]{"passID", "visitorID", "parkingSpaceID", "unitID", "userID", "license", "vehicle"}) {
                pass.put(column, request.get(column));
            }
            pass.put("parkingDate", now.format(TIME));
            pass.put("expires", now.plusHours(Math.max(1, number(request.get("duration")))).format(TIME));
            store.insert("VisitorParkingPasses", "parkingPassID", pass);
            int total = store.select("VisitorParkingPasses", p -> p.get("passID").equals(request.get("passID"))).size();
            return BackendServer.Answer.xml("<setVisitorParkingPass success=\"1\" passID=\"" + Xml.esc(request.get("passID"))
                    + "\" totalPassRequests=\"" + total + "\"/>");
        });

        // A space is available while no parking pass on it is in force.
        server.route("modules/concierge/getVisitorParkingSpaces.aspx", request -> {
            String now = LocalDateTime.now().format(TIME);
            StringBuilder xml = new StringBuilder("<parkingSpaces>");
            for (Map<String, String> space : store.table("VisitorParkingSpaces")) {
                boolean taken = !store.select("VisitorParkingPasses", p -> p.get("parkingSpaceID").equals(space.get("parkingSpaceID"))
                        && p.get("expires").compareTo(now) > 0).isEmpty();
                Map<String, String> row = new LinkedHashMap<>(space);
                row.put("available", taken ? "0" : "1");
                xml.append(Xml.element("parkingSpace", row));
            }
            return BackendServer.Answer.xml(xml.append("</parkingSpaces>").toString());
        });

        // table, field, value, keyField, keyValue: the field of every row whose keyField is keyValue.
        server.route("system/updateFieldValue.aspx", request -> {
            int updated = 0;
            if (!request.get("field").isEmpty()) {
                for (Map<String, String> row : store.select(request.get("table"), r -> request.get("keyValue").equals(r.get(request.get("keyField"))))) {
                    row.put(request.get("field"), request.get("value"));
                    updated++;
                }
            }
            return BackendServer.Answer.xml("<updateFieldValue success=\"" + (updated > 0 ? "1" : "0") + "\" updated=\"" + updated + "\"/>");
        });

        // The print form of a pass (tpass PB single, PP long term) or a badge (CB), as a page.
        server.route("PrintForm.aspx", request -> {
            String tpass = request.get("tpass");
            String title = tpass.equals("PB") ? "Visitor Parking Pass" : tpass.equals("PP") ? "Long Term Parking Pass"
                    : tpass.equals("CB") ? "Visitor Badge" : "";
            Map<String, String> log = store.find("VisitorLogs", "logID", request.get("logID"));
            if (title.isEmpty() || log == null) {
                return new BackendServer.Answer(404, "text/html; charset=utf-8",
                        "<html><body><p>Unknown form or visitor log.</p></body></html>".getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder html = new StringBuilder("<html><body><h1>").append(Xml.esc(title)).append("</h1><table>");
            for (Map.Entry<String, String> field : request.query.entrySet()) {
                if (!field.getKey().equals("tpass") && !field.getValue().isEmpty()) {
                    html.append("<tr><td>").append(Xml.esc(field.getKey())).append("</td><td>")
                            .append(Xml.esc(field.getValue())).append("</td></tr>");
                }
            }
            html.append("<tr><td>timeIn</td><td>").append(Xml.esc(log.get("timeIn"))).append("</td></tr></table></body></html>");
            return new BackendServer.Answer(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        });
    }
}
