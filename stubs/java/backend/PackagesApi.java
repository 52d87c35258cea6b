/*
 * The replacement backend's package paths (see BackendServer): a package logged at the desk (with
 * the photo taken when it came in), a label image the app couldn't read, and a delivery of a unit's
 * pending packages. The pending list (packagespending) and the deliveries (PaquetesEntregados) are
 * the tables the app downloads through system/getTable.aspx.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PackagesApi {

    private static final String[] PACKAGE_FIELDS = {"package", "courierId", "name", "UnitId", "LocationId", "direction",
            "tracking", "userId", "username", "size", "date", "responsible", "storageLocationID", "logDescription"};

    private PackagesApi() {
    }

    private static BackendServer.Answer refused(String root, String description) {
        return BackendServer.Answer.xml("<" + root + " success=\"0\" description=\"" + Xml.esc(description) + "\"/>");
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("modules/packages/setPackage.aspx", request -> {
            if (request.get("package").isEmpty() || request.get("tracking").isEmpty()) {
                return refused("package", "A package needs its code and tracking number.");
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("packageID", "");
            for (String field : PACKAGE_FIELDS) {
                row.put(field, request.get(field));
            }
            row.put("photo", request.body.length > 0 ? "1" : "0");
            store.insert("Packages", "packageID", row);
            String id = row.get("packageID");
            if (request.body.length > 0) {
                store.file("graphics/packagesPicture/" + id + ".jpg", request.body);
            }
            if (!request.get("UnitId").isEmpty() && !"0".equals(request.get("UnitId"))) {
                Map<String, String> courier = store.find("Couriers", "courierID", request.get("courierId"));
                Map<String, String> pending = new LinkedHashMap<>();
                pending.put("packageid", id);
                pending.put("unitID", request.get("UnitId"));
                pending.put("courierID", request.get("courierId"));
                pending.put("trackingNumber", request.get("tracking"));
                pending.put("fromm", courier == null ? "" : courier.get("courier"));
                pending.put("too", request.get("name"));
                pending.put("userID", request.get("userId"));
                store.table("packagespending").add(pending);
            }
            return BackendServer.Answer.xml("<package success=\"1\" packageID=\"" + id + "\"/>");
        });
        server.route("modules/packages/setUnreadLabel.aspx", request -> {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("labelID", "");
            for (String field : new String[]{"userId", "communityID", "texto", "courier"}) {
                row.put(field, request.get(field));
            }
            store.insert("UnreadLabels", "labelID", row);
            if (request.body.length > 0) {
                store.file("graphics/packagesUnread/" + row.get("labelID") + ".jpg", request.body);
            }
            return BackendServer.Answer.xml("<label success=\"1\" labelID=\"" + row.get("labelID") + "\"/>");
        });
        server.route("modules/packages/setDelivery.aspx", request -> {
            String unitID = request.get("unitID");
            List<Map<String, String>> delivered = new ArrayList<>();
            synchronized (store) {
                for (String id : request.get("packageIDs").split(",")) {
                    List<Map<String, String>> pending = store.select("packagespending",
                            p -> id.equals(p.get("packageid")) && unitID.equals(p.get("unitID")));
                    if (id.isEmpty() || pending.isEmpty()) {
                        return refused("delivery", "Package " + id + " is not pending for this unit.");
                    }
                    delivered.add(pending.get(0));
                }
                Map<String, String> delivery = new LinkedHashMap<>();
                delivery.put("deliveryID", "");
                for (String field : new String[]{"packageIDs", "unitID", "userID", "visitorID", "signatureName", "deliveredDate", "deliveredBy"}) {
                    delivery.put(field, request.get(field));
                }
                delivery.put("photo", request.body.length > 0 ? "1" : "0");
                store.insert("Deliveries", "deliveryID", delivery);
                if (request.body.length > 0) {
                    store.file("graphics/packagesDelivered/" + delivery.get("deliveryID") + ".jpg", request.body);
                }
                for (Map<String, String> p : delivered) {
                    store.table("packagespending").remove(p);
                    Map<String, String> done = new LinkedHashMap<>();
                    done.put("packageid", p.get("packageid"));
                    store.table("PaquetesEntregados").add(done);
                }
                return BackendServer.Answer.xml("<delivery success=\"1\" deliveryID=\"" + delivery.get("deliveryID") + "\"/>");
            }
        });
    }
}
