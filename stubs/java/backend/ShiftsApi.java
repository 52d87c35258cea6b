/*
 * The replacement backend's shift-note and message paths (see BackendServer): the notes in force
 * (those not yet expired), a new note with its departments and expiry, its deletion, the
 * departments, a user's inbox and a reply to a message or to a note's writer. Data: the tables
 * ShiftNotes, Departments and Messages (stubs/data), with the senders' names from Users. Line
 * breaks of notes and messages are sent as &#10; (attribute values would lose them).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

final class ShiftsApi {

    private ShiftsApi() {
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static String name(Store store, String userID) {
        Map<String, String> user = store.find("Users", "userID", userID);
        return user == null ? "" : (user.get("firstName") + " " + user.get("lastName")).trim();
    }

    private static String success(boolean done) {
        return "<r success=\"" + (done ? "1" : "0") + "\"/>";
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("modules/shiftnotes/getShiftNotes.aspx", request -> {
            String minute = now("yyyyMMddHHmm");
            StringBuilder xml = new StringBuilder("<shiftNotes success=\"1\">");
            for (Map<String, String> note : store.select("ShiftNotes", n -> n.get("expires").compareTo(minute) > 0)) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("shiftNoteID", note.get("shiftNoteID"));
                row.put("from", name(store, note.get("fromUserID")));
                row.put("date", note.get("date"));
                row.put("subject", note.get("subject"));
                row.put("note", note.get("note"));
                row.put("expires", note.get("expires"));
                row.put("departments", note.get("departments"));
                xml.append(Xml.element("shiftNote", row).replace("\n", "&#10;"));
            }
            return BackendServer.Answer.xml(xml.append("</shiftNotes>").toString());
        });
        server.route("modules/shiftnotes/getDepartments.aspx", request -> {
            StringBuilder xml = new StringBuilder("<departments success=\"1\">");
            for (Map<String, String> department : store.table("Departments")) {
                xml.append(Xml.element("department", department));
            }
            return BackendServer.Answer.xml(xml.append("</departments>").toString());
        });
        server.route("modules/shiftnotes/setShiftNote.aspx", request -> {
            String text = request.get("note");
            String firstLine = text.split("\n", 2)[0].trim();
            Map<String, String> note = new LinkedHashMap<>();
            note.put("shiftNoteID", "");
            note.put("fromUserID", request.get("userID"));
            note.put("date", now("yyyy-MM-dd HH:mm"));
            note.put("subject", firstLine.length() > 60 ? firstLine.substring(0, 60) : firstLine);
            note.put("note", text);
            note.put("expires", request.get("expires"));
            note.put("departments", request.get("departments"));
            store.insert("ShiftNotes", "shiftNoteID", note);
            return BackendServer.Answer.xml("<r success=\"1\" shiftNoteID=\"" + note.get("shiftNoteID") + "\"/>");
        });
        server.route("modules/shiftnotes/deleteShiftNote.aspx", request -> {
            Map<String, String> note = store.find("ShiftNotes", "shiftNoteID", request.get("shiftNoteID"));
            return BackendServer.Answer.xml(success(note != null && store.table("ShiftNotes").remove(note)));
        });
        server.route("modules/messaging/getMessages.aspx", request -> {
            StringBuilder xml = new StringBuilder("<messages success=\"1\">");
            for (Map<String, String> message : store.select("Messages", m -> m.get("toUserID").equals(request.get("userID")))) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("messageID", message.get("messageID"));
                row.put("from", name(store, message.get("fromUserID")));
                row.put("fromUserID", message.get("fromUserID"));
                row.put("date", message.get("date"));
                row.put("subject", message.get("subject"));
                row.put("body", message.get("body"));
                xml.append(Xml.element("message", row).replace("\n", "&#10;"));
            }
            return BackendServer.Answer.xml(xml.append("</messages>").toString());
        });
        // a reply goes to the sender of the message (messageID) or the writer of the note (shiftNoteID)
        server.route("modules/messaging/sendMessage.aspx", request -> {
            Map<String, String> original = request.get("shiftNoteID").isEmpty()
                    ? store.find("Messages", "messageID", request.get("messageID"))
                    : store.find("ShiftNotes", "shiftNoteID", request.get("shiftNoteID"));
            if (original == null) {
                return BackendServer.Answer.xml(success(false));
            }
            Map<String, String> message = new LinkedHashMap<>();
            message.put("messageID", "");
            message.put("fromUserID", request.get("userID"));
            message.put("toUserID", original.get("fromUserID"));
            message.put("date", now("yyyy-MM-dd HH:mm"));
            message.put("subject", "Re: " + original.get("subject"));
            message.put("body", request.get("body"));
            store.insert("Messages", "messageID", message);
            return BackendServer.Answer.xml(success(true));
        });
    }
}
