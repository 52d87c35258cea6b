/*
 * The replacement backend's sign-in paths (see BackendServer): the project's URL lookup, the
 * access-code login, settings, resource texts, the menu, the local tables' downloads, device
 * registration and the door-lock battery. The lookup and the login set the session's cookies
 * (projectID, userID) that the app's calls and its browser screen send back.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SignInApi {

    private SignInApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("mobile/getURL.asp", request -> {
            Map<String, String> project = store.find("Projects", "projectID", request.get("projID"));
            if (project == null) {
                return BackendServer.Answer.json("{\"success\":false,\"error\":\"Unknown project\"}");
            }
            BackendServer.Answer answer = BackendServer.Answer.json("{\"success\":true,\"url\":\"" + server.base + "\",\"community\":\""
                    + project.get("community") + "\",\"projectID\":\"" + project.get("projectID") + "\"}");
            answer.cookie = "projectID=" + project.get("projectID") + "; Path=/";
            return answer;
        });
        server.route("mobile/ws/dologin.asmx/doLogin", request -> {
            Map<String, String> access = store.find("AccessCodes", "accessCode", request.get("accessCode"));
            if (access == null) {
                return BackendServer.Answer.xml("<allowedAccess success=\"0\">"
                        + Xml.text("description", "The access code is not valid.") + "</allowedAccess>");
            }
            Map<String, String> user = store.find("Users", "userID", access.get("userID"));
            Map<String, String> unit = store.find("Units", "unitID", user.get("unitId"));
            Map<String, String> complex = store.find("Complexes", "complexID", unit.get("complexId"));
            BackendServer.Answer answer = BackendServer.Answer.xml("<allowedAccess success=\"1\">"
                    + Xml.text("unitID", unit.get("unitID")) + Xml.text("unit", unit.get("unit"))
                    + Xml.text("complexID", access.get("complexID")) + Xml.text("complex", complex.get("complex"))
                    + Xml.text("levelID", access.get("levelID"))
                    + "<user>" + Xml.text("userID", user.get("userID")) + Xml.text("firstName", user.get("firstName"))
                    + Xml.text("lastName", user.get("lastName")) + Xml.text("email", user.get("email")) + "</user>"
                    + "</allowedAccess>");
            answer.cookie = "userID=" + user.get("userID") + "; Path=/";
            return answer;
        });
        server.route("system/getSettings.aspx", request -> {
            StringBuilder xml = new StringBuilder("<settings>");
            for (Map<String, String> setting : store.table("Settings")) {
                xml.append(Xml.element("setting", setting));
            }
            List<Map<String, String>> battery = store.table("LockBattery");
            if (!battery.isEmpty()) {
                Map<String, String> level = new LinkedHashMap<>();
                level.put("name", "batteryLevel");
                level.put("value", battery.get(battery.size() - 1).get("status"));
                xml.append(Xml.element("setting", level));
            }
            return BackendServer.Answer.xml(xml.append("</settings>").toString());
        });
        server.route("system/getTable.aspx", request -> {
            StringBuilder xml = new StringBuilder("<rows>");
            for (Map<String, String> row : store.table(request.get("table"))) {
                xml.append(Xml.element("row", row));
            }
            return BackendServer.Answer.xml(xml.append("</rows>").toString());
        });
        // A tile (level 1) of type 1 or 3 opens its target in the browser screen, so it is given as
        // an address of this server; level-2 items keep their plain targets, which the dashboard's
        // shortcuts compare ("messaging", "reservations.aspx", ...).
        server.route("system/getMainMenu.aspx", request -> {
            StringBuilder xml = new StringBuilder("<menu success=\"1\">");
            for (Map<String, String> item : store.table("Menu")) {
                xml.append("<item level=\"").append(item.get("level")).append("\" type=\"").append(item.get("type"))
                        .append("\" itemID=\"").append(item.get("itemID")).append("\">");
                boolean page = "1".equals(item.get("level")) && ("1".equals(item.get("type")) || "3".equals(item.get("type")));
                xml.append(Xml.text("target", page ? server.base + item.get("target") : item.get("target")));
                for (String child : new String[]{"icon", "caption", "c2cButton1", "c2cButton2", "c2cButtonCall", "c2cLegend", "c2cPicture"}) {
                    xml.append(Xml.text(child, item.get(child)));
                }
                xml.append("</item>");
            }
            return BackendServer.Answer.xml(xml.append("</menu>").toString());
        });
        server.route("system/setMobileDevice.aspx", request -> {
            Map<String, String> device = store.find("Devices", "deviceUUID", request.get("deviceUUID"));
            if (device == null) {
                device = new LinkedHashMap<>();
                device.put("deviceUUID", request.get("deviceUUID"));
                store.insert("Devices", "deviceID", device);
            }
            for (String field : new String[]{"lastLogin", "deviceName", "deviceType", "deviceToken", "userID"}) {
                if (!request.get(field).isEmpty()) {
                    device.put(field, request.get(field));
                }
            }
            device.put("deviceTokenID", "T" + device.get("deviceID"));
            return BackendServer.Answer.xml("<setMobileDevice success=\"1\" deviceID=\"" + device.get("deviceID") + "\">"
                    + Xml.text("deviceToken", device.get("deviceTokenID")) + "</setMobileDevice>");
        });
        server.route("modules/assaabloy/updateBatteryStatus.aspx", request -> {
            Map<String, String> status = new LinkedHashMap<>();
            status.put("door", request.get("door"));
            status.put("status", request.get("status"));
            store.table("LockBattery").add(status);
            return BackendServer.Answer.xml("<r success=\"1\"/>");
        });
    }
}
