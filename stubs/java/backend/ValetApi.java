/*
 * The replacement backend's valet paths (see BackendServer): parking spaces (ValetParkingSpaces,
 * "" unit = the valet pool for guests), residents' vehicles (val_Vehicles, parked while timeIn is
 * later than timeOut; the app parks one through system/updateFieldValue.aspx), guests' check-ins
 * (ValetCheckIns) and the valet requests residents and guests make elsewhere (ValetRequests,
 * status -1 pending, 0 pending delivery, 1 delivered). A space is free while no parked check-in
 * and no parked vehicle holds it. Dates are "yyyy-MM-dd HH:mm:ss".
 */
package backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

final class ValetApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private ValetApi() {
    }

    private static String value(Map<String, String> row, String column) {
        String v = row == null ? null : row.get(column);
        return v == null ? "" : v;
    }

    private static boolean parked(Map<String, String> vehicle) {
        String in = value(vehicle, "timeIn");
        return !in.isEmpty() && value(vehicle, "timeOut").compareTo(in) < 0;
    }

    /** Who holds the space (a parked check-in other than exceptCheckIn, or a parked vehicle), or null. */
    private static String holder(Store store, Map<String, String> space, String exceptCheckIn) {
        for (Map<String, String> c : store.table("ValetCheckIns")) {
            if ("1".equals(c.get("parked")) && value(space, "parkingSpaceID").equals(c.get("parkingSpaceID"))
                    && !value(c, "checkInID").equals(exceptCheckIn)) {
                return "checkIn " + c.get("checkInID");
            }
        }
        for (Map<String, String> v : store.table("val_Vehicles")) {
            if (parked(v) && value(space, "parkingSpace").equalsIgnoreCase(value(v, "parkingSpace"))) {
                return "vehicle " + v.get("vehicleID");
            }
        }
        return null;
    }

    private static Map<String, String> result(String success) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("success", success);
        return row;
    }

    private static BackendServer.Answer refused(String root, String error) {
        Map<String, String> row = result("0");
        row.put("error", error);
        return BackendServer.Answer.xml(Xml.element(root, row));
    }

    static void register(BackendServer server) {
        Store store = server.store;

        server.route("modules/valet/getValetParkingSpaces.aspx", request -> {
            Map<String, StringBuilder> units = new LinkedHashMap<>();
            for (Map<String, String> space : store.table("ValetParkingSpaces")) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("parkingSpaceID", value(space, "parkingSpaceID"));
                row.put("parkingSpace", value(space, "parkingSpace"));
                row.put("originalParkingSpace", value(space, "originalParkingSpace"));
                row.put("available", holder(store, space, null) == null ? "1" : "0");
                units.computeIfAbsent(value(space, "unit"), u -> new StringBuilder()).append(Xml.element("parkingSpace", row));
            }
            StringBuilder xml = new StringBuilder("<parkingSpaces>");
            units.forEach((unit, spaces) -> xml.append("<unit unit=\"").append(Xml.esc(unit)).append("\">").append(spaces).append("</unit>"));
            return BackendServer.Answer.xml(xml.append("</parkingSpaces>").toString());
        });

        server.route("modules/valet/getAllVehicles2.aspx", request -> {
            StringBuilder xml = new StringBuilder("<vehicles>");
            for (Map<String, String> v : store.table("val_Vehicles")) {
                Map<String, String> user = store.find("Users", "userID", value(v, "userID"));
                Map<String, String> unit = store.find("Units", "unitID", value(user, "unitId"));
                Map<String, String> complex = store.find("Complexes", "complexID", value(unit, "complexId"));
                Map<String, String> space = store.find("ValetParkingSpaces", "parkingSpace", value(v, "parkingSpace"));
                Map<String, String> row = new LinkedHashMap<>();
                for (String column : new String[]{"type", "vehicleID", "brandID", "brand", "model", "color", "year", "license"}) {
                    row.put(column, value(v, column));
                }
                row.put("parkingSpaceID", space == null ? "0" : value(space, "parkingSpaceID"));
                row.put("parkingSpace", value(v, "parkingSpace"));
                row.put("userID", value(v, "userID"));
                row.put("firstName", value(user, "firstName"));
                row.put("lastName", value(user, "lastName"));
                for (String column : new String[]{"userType", "mobile", "timeIn", "image", "logo", "timeOut", "tagID", "tagStatus"}) {
                    row.put(column, value(v, column));
                }
                row.put("unitID", value(unit, "unitID"));
                row.put("unit", value(unit, "unit"));
                row.put("level", "");
                row.put("complex", value(complex, "complex"));
                row.put("userStatus", user == null ? "0" : "1");
                row.put("fobID", value(v, "fobID"));
                row.put("tagExpiration", value(v, "tagExpiration"));
                row.put("parked", parked(v) ? "1" : "0");
                xml.append(Xml.element("vehicle", row));
            }
            return BackendServer.Answer.xml(xml.append("</vehicles>").toString());
        });

        // The guests' check-ins, or those of one license.
        server.route("modules/valet/getCheckInVehicles.aspx", request -> {
            StringBuilder xml = new StringBuilder("<checkIns>");
            for (Map<String, String> c : store.table("ValetCheckIns")) {
                if (!request.get("license").isEmpty() && !request.get("license").equalsIgnoreCase(value(c, "license"))) {
                    continue;
                }
                StringBuilder item = new StringBuilder("<checkIn>");
                for (String column : new String[]{"checkInID", "parked", "dateIn", "dateOut", "name", "license", "mobile", "email", "parkingSpace", "unit", "note", "vehicleInfo"}) {
                    item.append(Xml.text(column, value(c, column)));
                }
                xml.append(item).append("</checkIn>");
            }
            return BackendServer.Answer.xml(xml.append("</checkIns>").toString());
        });

        // A guest's check-in: new (checkInID 0) or changed; refused when another vehicle holds the space.
        server.route("modules/valet/setCheckInVehicle.aspx", request -> {
            Map<String, String> checkIn = null;
            if (!request.get("checkInID").isEmpty() && !"0".equals(request.get("checkInID"))) {
                checkIn = store.find("ValetCheckIns", "checkInID", request.get("checkInID"));
                if (checkIn == null) {
                    return refused("checkIn", "There is no check-in " + request.get("checkInID") + ".");
                }
            }
            Map<String, String> space = store.find("ValetParkingSpaces", "parkingSpaceID", request.get("parkingSpaceID"));
            if (space != null && holder(store, space, value(checkIn, "checkInID")) != null) {
                return refused("checkIn", "The parking space " + value(space, "parkingSpace") + " is taken.");
            }
            Map<String, String> row = checkIn != null ? checkIn : new LinkedHashMap<>();
            for (String column : new String[]{"name", "license", "mobile", "email", "note", "vehicleInfo", "parkingSpaceID", "parkingSpace", "unitID", "unit"}) {
                // a changed check-in with no space picked (parkingSpaceID 0) keeps its own
                if (checkIn == null || !column.startsWith("parkingSpace") || !"0".equals(request.get("parkingSpaceID"))) {
                    row.put(column, request.get(column));
                }
            }
            if (checkIn == null) {
                row.put("dateIn", LocalDateTime.now().format(TIME));
                row.put("dateOut", "");
                row.put("parked", "1");
                row.put("userID", request.get("userID"));
                store.insert("ValetCheckIns", "checkInID", row);
            }
            Map<String, String> answer = result("1");
            answer.put("checkInID", row.get("checkInID"));
            return BackendServer.Answer.xml(Xml.element("checkIn", answer));
        });

        server.route("modules/valet/setCheckOutVehicle.aspx", request -> {
            Map<String, String> checkIn = store.find("ValetCheckIns", "checkInID", request.get("checkInID"));
            if (checkIn == null || !"1".equals(checkIn.get("parked"))) {
                return refused("checkOut", checkIn == null ? "There is no check-in " + request.get("checkInID") + "."
                        : "The vehicle is already checked out.");
            }
            checkIn.put("parked", "0");
            checkIn.put("dateOut", LocalDateTime.now().format(TIME));
            Map<String, String> answer = result("1");
            answer.put("checkInID", checkIn.get("checkInID"));
            return BackendServer.Answer.xml(Xml.element("checkOut", answer));
        });

        // The requests not delivered yet, with the resident and vehicle, or the guest's check-in.
        server.route("modules/valet/getPendingValetRequests.aspx", request -> {
            StringBuilder xml = new StringBuilder("<requests>");
            for (Map<String, String> r : store.table("ValetRequests")) {
                if ("1".equals(r.get("status"))) {
                    continue;
                }
                Map<String, String> user = store.find("Users", "userID", value(r, "userID"));
                Map<String, String> vehicle = store.find("val_Vehicles", "vehicleID", value(r, "vehicleID"));
                Map<String, String> checkIn = store.find("ValetCheckIns", "checkInID", value(r, "checkInID"));
                Map<String, String> unit = user != null ? store.find("Units", "unitID", value(user, "unitId"))
                        : store.find("Units", "unit", value(checkIn, "unit"));
                Map<String, String> complex = store.find("Complexes", "complexID", value(unit, "complexId"));
                Map<String, String> row = new LinkedHashMap<>();
                row.put("requestType", value(r, "requestType"));
                row.put("requestID", value(r, "requestID"));
                row.put("recurrenceID", value(r, "recurrenceID"));
                row.put("requestDate", value(r, "requestDate"));
                row.put("userID", value(r, "userID"));
                row.put("firstName", value(user, "firstName"));
                row.put("lastName", value(user, "lastName"));
                row.put("complex", value(complex, "complex"));
                row.put("level", "");
                row.put("unit", unit != null ? value(unit, "unit") : value(checkIn, "unit"));
                row.put("requestType_serviceID", value(r, "serviceID"));
                row.put("vehicleID", value(r, "vehicleID"));
                row.put("brand", value(vehicle, "brand"));
                row.put("model", vehicle != null ? value(vehicle, "model") : value(checkIn, "vehicleInfo"));
                row.put("color", value(vehicle, "color"));
                row.put("license", vehicle != null ? value(vehicle, "license") : value(checkIn, "license"));
                row.put("parkingSpace", vehicle != null ? value(vehicle, "parkingSpace") : value(checkIn, "parkingSpace"));
                row.put("valetTicket_Service", value(r, "valetTicket"));
                row.put("luggageTicket_Recurrence", value(r, "luggageTicket"));
                row.put("flag_When", value(r, "flag_When"));
                row.put("image", value(vehicle, "image"));
                row.put("logo", value(vehicle, "logo"));
                row.put("status", value(r, "status"));
                row.put("countdown", value(r, "countdown"));
                row.put("tagID", value(vehicle, "tagID"));
                row.put("checkInID", value(r, "checkInID"));
                row.put("nameCheckIn", value(checkIn, "name"));
                row.put("mobileCheckIn", value(checkIn, "mobile"));
                row.put("emailCheckIn", value(checkIn, "email"));
                xml.append(Xml.element("request", row));
            }
            return BackendServer.Answer.xml(xml.append("</requests>").toString());
        });
    }
}
