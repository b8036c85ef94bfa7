/*
 * Immutable pair of a success flag and a photo string, set only through the constructor and read
 * through getters.
 */
package com.ralvalor.safeclient.certcreation.receiver;

public class FaceEvent {

    private boolean success;
    private String photo;

    public FaceEvent(boolean success, String photo) {
        this.success = success;
        this.photo = photo;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getPhoto() {
        return photo;
    }
}
