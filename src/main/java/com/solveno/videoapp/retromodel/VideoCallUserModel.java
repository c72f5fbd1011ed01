/*
 * Parsed reply of ApiService.getVideoCallUser; its fields mirror the server's JSON keys, and
 * nothing here sets them apart from the parser.
 */
package com.solveno.videoapp.retromodel;

import java.util.ArrayList;

// The call server's answer: this user's id, the room to join and the ICE servers to use.
public class VideoCallUserModel {

    private String user_id;
    private String room_id;
    /**
     * Stays null unless the reply carries this list, so callers should check before iterating.
     */
    private ArrayList<StunServerModel> stun_server;

    public String getUser_id() {
        return user_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public ArrayList<StunServerModel> getStun_server() {
        return stun_server;
    }
}
