/*
 * Read-only holder: with no constructor or setters, the fields are set only reflectively by the
 * response parser, and they keep the server's key names.
 */
package com.solveno.videoapp.retromodel;

// One ICE server from the call server: its address, user name and password.
public class StunServerModel {

    private String url;
    private String unm;
    private String psw;

    public String getUrl() {
        return url;
    }

    public String getUnm() {
        return unm;
    }

    public String getPsw() {
        return psw;
    }
}
