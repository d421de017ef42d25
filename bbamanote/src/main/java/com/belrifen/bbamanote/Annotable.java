/*
 * Represents one course item that can be opened for note-taking, identified by course and content
 * ids plus an optional xid. getAmanoteURL builds the note-taking link from these ids and from
 * PlugInHelper's site URL and version. serialize wraps the xid, the content id and that link into
 * a JSON object literal with escaped strings, ready to embed in a page script.
 */
package com.belrifen.bbamanote;

import blackboard.persist.Id;

public class Annotable {
    private Id courseId;
    private Id contentId;
    private String xid;

    public Annotable(Id courseId, Id contentId, String xid) {
        this.courseId = courseId;
        this.contentId = contentId;
        this.xid = xid;
    }

    /**
     * Leaves xid null, so both the link and the JSON omit it.
     */
    public Annotable(Id courseId, Id contentId) {
        this.courseId = courseId;
        this.contentId = contentId;
    }

    /**
     * If getPlugInVersion returns null, string concatenation writes the literal text null as the
     * version.
     */
    public String getAmanoteURL() {

        String openInAmanoteURL = "https://app.amanote.com/blackboard/note-taking?";

        openInAmanoteURL += "siteURL=" + PlugInHelper.getSiteURL() + "&";
        openInAmanoteURL += "courseId=" + courseId.toExternalString() + "&";
        openInAmanoteURL += "contentId=" + contentId.toExternalString() + "&";
        openInAmanoteURL += "oauth=true&";
        openInAmanoteURL += "pluginVersion=" + PlugInHelper.getPlugInVersion();

        if (xid != null) {
            openInAmanoteURL += "&xid=" + this.xid;
        }

        return openInAmanoteURL;
    }
    /**
     * Keys come in the order xid (when present), contentId, amanoteURL, separated by commas and
     * newlines, with no comma after the last.
     */
    public String serialize() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        if (xid != null) {
            sb.append("\"xid\": \"" + jsonString(xid) + "\",\n");
        }
        sb.append("\"contentId\": \"" + jsonString(contentId.toExternalString()) + "\",\n");
        sb.append("\"amanoteURL\": \"" + jsonString(getAmanoteURL()) + "\"\n");
        sb.append("}");
        return sb.toString();
    }

    private static String jsonString(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\'' || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
