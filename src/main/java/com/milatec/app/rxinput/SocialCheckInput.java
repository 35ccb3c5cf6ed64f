/*
 * Plain input holder for a social check: a numeric platform type plus platform id, open id and
 * access token strings, filled either by the four-argument constructor or by the no-argument one
 * followed by the setters.
 */
package com.milatec.app.rxinput;

public class SocialCheckInput {
    private int platform_type;

    private String  platform_id;

    private String open_id;

    private String access_token;

    public SocialCheckInput(int platform_type, String platform_id, String open_id, String access_token) {
        this.platform_type = platform_type;
        this.platform_id = platform_id;
        this.open_id = open_id;
        this.access_token = access_token;
    }

    /**
     * Leaves platform_type at 0 and all three strings null until the setters run.
     */
    public SocialCheckInput(){

    }

    public int getPlatform_type() {
        return platform_type;
    }

    public void setPlatform_type(int platform_type) {
        this.platform_type = platform_type;
    }

    public String getPlatform_id() {
        return platform_id;
    }

    public void setPlatform_id(String platform_id) {
        this.platform_id = platform_id;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
