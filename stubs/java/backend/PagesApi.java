/*
 * The replacement backend's pages for the app's browser screen (see BackendServer), plain HTML
 * computed from the tables and the request: a user's reports (interfaces/concierge_portal/reports/
 * frmReports.aspx?userID=: the visitor logs they made, the packages they logged that are still
 * pending, their valet check-ins), the project's reports (frmGlobalReports.aspx?userID=: the same
 * counts for everyone) and the reservations page of the menu (reservations.aspx: the project and
 * the user of the session's cookies; no reservations are kept here). Stored documents
 * (stubs/data/files) are served as files.
 */
package backend;

import java.util.Map;
import java.util.function.Predicate;

final class PagesApi {

    private PagesApi() {
    }

    private static String page(String title, String body) {
        return "<html><head><title>" + Xml.esc(title) + "</title></head><body><h1>" + Xml.esc(title) + "</h1>"
                + body + "</body></html>";
    }

    private static String name(Map<String, String> user) {
        return (user.get("firstName") + " " + user.get("lastName")).trim();
    }

    /** The counts of the user's rows (all rows when mine is false), as a table. */
    private static String counts(Store store, String userID, boolean mine) {
        Predicate<String> by = id -> !mine || userID.equals(id);
        return "<table>"
                + "<tr><td>Visitor logs</td><td>" + store.select("VisitorLogs", l -> by.test(l.get("loggedBy"))).size() + "</td></tr>"
                + "<tr><td>Pending packages</td><td>" + store.select("packagespending", p -> by.test(p.get("userID"))).size() + "</td></tr>"
                + "<tr><td>Valet check-ins</td><td>" + store.select("ValetCheckIns", c -> by.test(c.get("userID"))).size() + "</td></tr>"
                + "</table>";
    }

    private static BackendServer.Route report(Store store, String title, boolean mine) {
        return request -> {
            Map<String, String> user = store.find("Users", "userID", request.get("userID"));
            if (user == null) {
                return BackendServer.Answer.html(404, page(title, "<p>There is no user " + Xml.esc(request.get("userID")) + ".</p>"));
            }
            return BackendServer.Answer.html(200, page(title, "<p>" + Xml.esc(name(user)) + "</p>"
                    + counts(store, user.get("userID"), mine)));
        };
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("interfaces/concierge_portal/reports/frmReports.aspx", report(store, "Reports", true));
        server.route("interfaces/concierge_portal/reports/frmGlobalReports.aspx", report(store, "Global reports", false));
        server.route("reservations.aspx", request -> {
            Map<String, String> project = store.find("Projects", "projectID", request.cookie("projectID"));
            Map<String, String> user = store.find("Users", "userID", request.cookie("userID"));
            if (project == null || user == null) {
                return BackendServer.Answer.html(401, page("Reservations", "<p>Sign in first.</p>"));
            }
            return BackendServer.Answer.html(200, page("Reservations", "<p>" + Xml.esc(project.get("community")) + "</p><p>"
                    + Xml.esc(name(user)) + "</p>"));
        });
    }
}
