/*
 * Splits a URI-like string into the text before the first ':', user info, host, port, path and
 * query, and drops any fragment. Each part has a getter. All parsing happens in the constructor; a
 * part that is not found stays null and the port stays -1.
 */
package org.egret.s;

public class a {
    private String a;

    private String b = null;
    private String c = null;
    private String d = null;
    private String e = null;
    private String f = null;

    private int g = -1;


    public a(String str) {
        try {
            this.a = str;
            int p0 = str.indexOf(':');
            // A string with no ':' makes substring(0, -1) throw, which leaves every part null.
            b = str.substring(0, p0);
            d = str.substring(p0 + 1);

            if (d.startsWith("//")) {
                d = d.substring(2);
            }
            int p1;

            // Ignore fragment part
            p1 = d.indexOf('#');
            if (p1 != -1) {
                d = d.substring(0, p1);
            }

            // Parse query
            p1 = d.indexOf('?');
            if (p1 != -1) {
                f = d.substring(p1 + 1);
                d = d.substring(0, p1);
            }

            p1 = d.indexOf('/');
            if (p1 != -1) {
                e = d.substring(p1);
                d = d.substring(0, p1);
            }

            // Parse user info
            p1 = d.indexOf('@');
            if (p1 != -1) {
                c = d.substring(0, p1);
                d = d.substring(p1 + 1);
            }

            // Parse port
            String portStr = null;

            if (d.indexOf('[') == 0) {
                // Case with []
                p1 = d.indexOf(']');
                // A port is split off only when ':' comes right after ']', so "[::1]:80" gives
                // host "[::1]" and port 80.
                if (p1 != -1 && (d.indexOf(':', p1 + 1) == p1 + 1)) {
                    portStr = d.substring(p1 + 2);
                    d = d.substring(0, p1 + 1);
                }
            } else {
                // Case without []
                p1 = d.indexOf(':');
                // With more than one ':' and no brackets, as in "::1", no port is split off and
                // the whole text stays the host.
                if (p1 != -1 && p1 == d.lastIndexOf(':')) {
                    portStr = d.substring(p1 + 1);
                    d = d.substring(0, p1);
                }
            }

            if (portStr != null) {
                // A non-numeric port throws here after d has been trimmed, so the host is kept and
                // g stays -1.
                g = Integer.parseInt(portStr);
            }
        } catch (Exception e) {
            // Parsing exception. Just ignore them and keep what have been parsed.
            e.printStackTrace();
        }
    }

    public String a() {
        return this.d;
    }

    public int b() {
        return this.g;
    }

    public String c() {
        return this.e;
    }

    public String d() {
        return this.f;
    }

    public String e() {
        return this.b;
    }
}
