package com.milatec.app.data_transfer_object;

/**
 * A third-party account bound to the user (e.g. WeChat); screen_name is its display name.
 */
public class SocialConnection {
    private String provider = "";
    private String screen_name = "";

    public SocialConnection() {
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }
}
