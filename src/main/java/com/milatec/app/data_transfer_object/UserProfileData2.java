/*
 * Holds one user's profile response as plain mutable state: a top-level record with a token, two
 * flags, a time-to-live number, a tag set and a URL, plus a nested Profile and Taoke, where
 * Profile points to an OpenId and Taoke points to an App. Every field has a getter and setter that
 * store and return the value exactly as given, with no validation, copying or defaults beyond
 * Java's own (false, 0, 0.0f, null). The nested types are non-static inner classes, so code
 * outside an instance must create them as outer.new Profile(), and each one keeps a reference to
 * its enclosing UserProfileData2. Accessor names copy the field names, underscores included, e.g.
 * isOver_push for over_push.
 */
package com.milatec.app.data_transfer_object;

import java.util.Set;

/**
 * Nothing here fills profile or taoke, so both stay null until their setters run, and a chain such
 * as getProfile().getId() needs a null check first.
 */
public class UserProfileData2 {

    /**
     * Separate from Profile.token; setting one never changes the other.
     */
    private String token;
    /**
     * A primitive boolean, so an unset value reads false and cannot be told apart from an explicit
     * false.
     */
    private boolean failed;
    private boolean over_push;
    private Profile profile;
    private Taoke taoke;
    /**
     * A Set, so repeated tags collapse to one entry; null until setTags is called.
     */
    private Set<String> tags;
    /**
     * A primitive long, so an unset value reads 0.
     */
    private long ttl;
    private String x_url;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    /**
     * The boolean getter uses the "is" prefix followed by the field name as written, giving
     * isOver_push rather than isOverPush.
     */
    public boolean isOver_push() {
        return over_push;
    }

    public void setOver_push(boolean over_push) {
        this.over_push = over_push;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public Taoke getTaoke() {
        return taoke;
    }

    public void setTaoke(Taoke taoke) {
        this.taoke = taoke;
    }

    public Set<String> getTags() {
        return tags;
    }

    /**
     * Keeps the caller's set object itself, not a copy, so later changes made through either
     * reference are visible through getTags.
     */
    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    public long getTtl() {
        return ttl;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    public String getX_url() {
        return x_url;
    }

    public void setX_url(String x_url) {
        this.x_url = x_url;
    }
    /**
     * A non-static inner class: creating one outside UserProfileData2 requires an existing outer
     * instance, as in data.new Profile().
     */
    public  class Profile {

        private String alipay;
        private String alipay_name;
        /**
         * Held as a long rather than a boolean, like several other numeric fields here, so tests
         * compare it with a number and an unset value reads 0.
         */
        private long app_notification_enabled;
        private String app_reg_id;
        private String avatar;
        private String bank_branch;
        private String bank_id;
        private String bank_name;
        /**
         * Declared as Object, so it holds whatever value was stored, of any type, or null; callers
         * must check with instanceof before casting.
         */
        private Object became_at;
        private int chatroom_is_robot;
        private long class_id;
        /**
         * A float keeps about seven significant digits; for example 0.1f widened to double reads
         * back as 0.10000000149011612, so exact comparisons of rates can fail.
         */
        private float commission_rate;
        private String created_at;
        private Object deleted_at;
        /**
         * Held as text, unlike the float rates beside it, so arithmetic needs Float.parseFloat
         * first; "0.05" parses to 0.05f, null throws NullPointerException and non-numeric text
         * throws NumberFormatException.
         */
        private String grandpa_bonus_rate;
        private long grandpa_id;
        private float grandson_bonus_rate;
        private long group_id;
        /**
         * Defaults to 0 when never set, so 0 here cannot be told apart from a missing id.
         */
        private long id;
        private String invite_code;
        private int is_robot;
        private String label;
        private String name;
        /**
         * Holds an inner OpenId, which has to be created through an outer instance, e.g. data.new
         * OpenId("x", true).
         */
        private OpenId open_id;
        private float parent_bonus_rate;
        private long parent_id;
        /**
         * Object-typed like became_at: any runtime type, or null, may be stored, so readers must
         * type-check before use.
         */
        private Object permissions;
        private String phone;
        private int push_customize_content;
        private int push_customize_groups;
        private int push_enable_filehelper;
        private long push_enable_kouling;
        private long push_gap_minutes;
        private long push_ignore_me;
        private int push_sns_ignore_me;
        private String qrcode;
        private long relation_id;
        private String relation_name;
        private long relation_needed;
        private String relation_spm_id;
        private long role;
        private String role_resources;
        private String signature;
        private float son_bonus_rate;
        private String spm_id;
        private String spm_name;
        private long status;
        private long taoke_id;
        /**
         * Independent of the top-level UserProfileData2.token field with the same name; the two
         * can hold different values.
         */
        private String token;
        /**
         * Whole numbers only: a long cannot hold a fractional part.
         */
        private long total_income;
        private String unsecure_password;
        private String updated_at;
        private long wallet;
        /**
         * Object-typed; the getter returns exactly what was stored, possibly null.
         */
        private Object wechat_service;
        private String weixin_open_id;
        private String weixin_uid;
        private long ws_enabled;
        private String ws_id;
        private String ws_login_time;
        private String ws_logout_time;
        private String ws_nickname;
        private long ws_served_groups;
        private String ws_server;
        private String ws_service_expired_at;
        private long ws_status ;
        private int is_team_leader ;

        public int getIs_team_leader() {
            return is_team_leader;
        }

        public void setIs_team_leader(int is_team_leader) {
            this.is_team_leader = is_team_leader;
        }

        public String getAlipay() {
            return alipay;
        }

        public void setAlipay(String alipay) {
            this.alipay = alipay;
        }

        public String getAlipay_name() {
            return alipay_name;
        }

        public void setAlipay_name(String alipay_name) {
            this.alipay_name = alipay_name;
        }

        public long getApp_notification_enabled() {
            return app_notification_enabled;
        }

        public void setApp_notification_enabled(long app_notification_enabled) {
            this.app_notification_enabled = app_notification_enabled;
        }

        public String getApp_reg_id() {
            return app_reg_id;
        }

        public void setApp_reg_id(String app_reg_id) {
            this.app_reg_id = app_reg_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getBank_branch() {
            return bank_branch;
        }

        public void setBank_branch(String bank_branch) {
            this.bank_branch = bank_branch;
        }

        public String getBank_id() {
            return bank_id;
        }

        public void setBank_id(String bank_id) {
            this.bank_id = bank_id;
        }

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        /**
         * Returns the stored Object unchanged; no conversion to a date type happens here.
         */
        public Object getBecame_at() {
            return became_at;
        }

        public void setBecame_at(Object became_at) {
            this.became_at = became_at;
        }

        public int getChatroom_is_robot() {
            return chatroom_is_robot;
        }

        public void setChatroom_is_robot(int chatroom_is_robot) {
            this.chatroom_is_robot = chatroom_is_robot;
        }

        public long getClass_id() {
            return class_id;
        }

        public void setClass_id(long class_id) {
            this.class_id = class_id;
        }

        public float getCommission_rate() {
            return commission_rate;
        }

        public void setCommission_rate(float commission_rate) {
            this.commission_rate = commission_rate;
        }

        /**
         * The timestamp is kept as a raw String; nothing here parses or checks its format.
         */
        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public Object getDeleted_at() {
            return deleted_at;
        }

        public void setDeleted_at(Object deleted_at) {
            this.deleted_at = deleted_at;
        }

        public String getGrandpa_bonus_rate() {
            return grandpa_bonus_rate;
        }

        public void setGrandpa_bonus_rate(String grandpa_bonus_rate) {
            this.grandpa_bonus_rate = grandpa_bonus_rate;
        }

        public long getGrandpa_id() {
            return grandpa_id;
        }

        public void setGrandpa_id(long grandpa_id) {
            this.grandpa_id = grandpa_id;
        }

        public float getGrandson_bonus_rate() {
            return grandson_bonus_rate;
        }

        public void setGrandson_bonus_rate(float grandson_bonus_rate) {
            this.grandson_bonus_rate = grandson_bonus_rate;
        }

        public long getGroup_id() {
            return group_id;
        }

        public void setGroup_id(long group_id) {
            this.group_id = group_id;
        }

        /**
         * Returns 0 for a Profile whose id was never set.
         */
        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public void setInvite_code(String invite_code) {
            this.invite_code = invite_code;
        }

        public int getIs_robot() {
            return is_robot;
        }

        public void setIs_robot(int is_robot) {
            this.is_robot = is_robot;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * May return null, since open_id is a reference with no default instance.
         */
        public OpenId getOpen_id() {
            return open_id;
        }

        public void setOpen_id(OpenId open_id) {
            this.open_id = open_id;
        }

        public float getParent_bonus_rate() {
            return parent_bonus_rate;
        }

        public void setParent_bonus_rate(float parent_bonus_rate) {
            this.parent_bonus_rate = parent_bonus_rate;
        }

        public long getParent_id() {
            return parent_id;
        }

        public void setParent_id(long parent_id) {
            this.parent_id = parent_id;
        }

        public Object getPermissions() {
            return permissions;
        }

        public void setPermissions(Object permissions) {
            this.permissions = permissions;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getPush_customize_content() {
            return push_customize_content;
        }

        public void setPush_customize_content(int push_customize_content) {
            this.push_customize_content = push_customize_content;
        }

        public int getPush_customize_groups() {
            return push_customize_groups;
        }

        public void setPush_customize_groups(int push_customize_groups) {
            this.push_customize_groups = push_customize_groups;
        }

        public int getPush_enable_filehelper() {
            return push_enable_filehelper;
        }

        public void setPush_enable_filehelper(int push_enable_filehelper) {
            this.push_enable_filehelper = push_enable_filehelper;
        }

        public int getPush_sns_ignore_me() {
            return push_sns_ignore_me;
        }

        public void setPush_sns_ignore_me(int push_sns_ignore_me) {
            this.push_sns_ignore_me = push_sns_ignore_me;
        }

        public long getPush_enable_kouling() {
            return push_enable_kouling;
        }

        public void setPush_enable_kouling(long push_enable_kouling) {
            this.push_enable_kouling = push_enable_kouling;
        }

        public long getPush_gap_minutes() {
            return push_gap_minutes;
        }

        public void setPush_gap_minutes(long push_gap_minutes) {
            this.push_gap_minutes = push_gap_minutes;
        }

        public long getPush_ignore_me() {
            return push_ignore_me;
        }

        public void setPush_ignore_me(long push_ignore_me) {
            this.push_ignore_me = push_ignore_me;
        }

        public String getQrcode() {
            return qrcode;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public long getRelation_id() {
            return relation_id;
        }

        public void setRelation_id(long relation_id) {
            this.relation_id = relation_id;
        }

        public String getRelation_name() {
            return relation_name;
        }

        public void setRelation_name(String relation_name) {
            this.relation_name = relation_name;
        }

        public long getRelation_needed() {
            return relation_needed;
        }

        public void setRelation_needed(long relation_needed) {
            this.relation_needed = relation_needed;
        }

        public String getRelation_spm_id() {
            return relation_spm_id;
        }

        public void setRelation_spm_id(String relation_spm_id) {
            this.relation_spm_id = relation_spm_id;
        }

        public long getRole() {
            return role;
        }

        public void setRole(long role) {
            this.role = role;
        }

        public String getRole_resources() {
            return role_resources;
        }

        public void setRole_resources(String role_resources) {
            this.role_resources = role_resources;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public float getSon_bonus_rate() {
            return son_bonus_rate;
        }

        public void setSon_bonus_rate(float son_bonus_rate) {
            this.son_bonus_rate = son_bonus_rate;
        }

        public String getSpm_id() {
            return spm_id;
        }

        public void setSpm_id(String spm_id) {
            this.spm_id = spm_id;
        }

        public String getSpm_name() {
            return spm_name;
        }

        public void setSpm_name(String spm_name) {
            this.spm_name = spm_name;
        }

        public long getStatus() {
            return status;
        }

        public void setStatus(long status) {
            this.status = status;
        }

        public long getTaoke_id() {
            return taoke_id;
        }

        public void setTaoke_id(long taoke_id) {
            this.taoke_id = taoke_id;
        }

        /**
         * Returns this Profile's own token, not the one on the enclosing UserProfileData2.
         */
        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public long getTotal_income() {
            return total_income;
        }

        public void setTotal_income(long total_income) {
            this.total_income = total_income;
        }

        /**
         * Returns the stored text as is, or null if never set.
         */
        public String getUnsecure_password() {
            return unsecure_password;
        }

        public void setUnsecure_password(String unsecure_password) {
            this.unsecure_password = unsecure_password;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        /**
         * A primitive long, so it never returns null; an unset wallet reads 0.
         */
        public long getWallet() {
            return wallet;
        }

        public void setWallet(long wallet) {
            this.wallet = wallet;
        }

        public Object getWechat_service() {
            return wechat_service;
        }

        public void setWechat_service(Object wechat_service) {
            this.wechat_service = wechat_service;
        }

        public String getWeixin_open_id() {
            return weixin_open_id;
        }

        public void setWeixin_open_id(String weixin_open_id) {
            this.weixin_open_id = weixin_open_id;
        }

        public String getWeixin_uid() {
            return weixin_uid;
        }

        public void setWeixin_uid(String weixin_uid) {
            this.weixin_uid = weixin_uid;
        }

        public long getWs_enabled() {
            return ws_enabled;
        }

        public void setWs_enabled(long ws_enabled) {
            this.ws_enabled = ws_enabled;
        }

        public String getWs_id() {
            return ws_id;
        }

        public void setWs_id(String ws_id) {
            this.ws_id = ws_id;
        }

        public String getWs_login_time() {
            return ws_login_time;
        }

        public void setWs_login_time(String ws_login_time) {
            this.ws_login_time = ws_login_time;
        }

        public String getWs_logout_time() {
            return ws_logout_time;
        }

        public void setWs_logout_time(String ws_logout_time) {
            this.ws_logout_time = ws_logout_time;
        }

        public String getWs_nickname() {
            return ws_nickname;
        }

        public void setWs_nickname(String ws_nickname) {
            this.ws_nickname = ws_nickname;
        }

        public long getWs_served_groups() {
            return ws_served_groups;
        }

        public void setWs_served_groups(long ws_served_groups) {
            this.ws_served_groups = ws_served_groups;
        }

        public String getWs_server() {
            return ws_server;
        }

        public void setWs_server(String ws_server) {
            this.ws_server = ws_server;
        }

        public String getWs_service_expired_at() {
            return ws_service_expired_at;
        }

        public void setWs_service_expired_at(String ws_service_expired_at) {
            this.ws_service_expired_at = ws_service_expired_at;
        }

        /**
         * Returns 0 when never set, like the other long fields in Profile.
         */
        public long getWs_status() {
            return ws_status;
        }

        public void setWs_status(long ws_status) {
            this.ws_status = ws_status;
        }
    }

    /**
     * An inner class with both an all-fields constructor and a no-argument one; like the others,
     * it can only be created through an enclosing UserProfileData2 instance.
     */
    public  class OpenId {
        // Field names are used as the serialized keys.
        private String  String;
        private boolean  Valid;

        /**
         * The lower-case parameter names differ from the capitalised fields only by case, and Java
         * treats them as distinct names.
         */
        public OpenId(String string, boolean valid) {
            this.String = string;
            this.Valid = valid;
        }

        /**
         * Leaves String null and Valid false until the setters run.
         */
        public OpenId() {
        }

        /**
         * The bare name String in this return statement resolves to the field, not the type.
         */
        public String getString() {
            return String;
        }

        public void setString(String string) {
            this.String = string;
        }

        public boolean isValid() {
            return Valid;
        }

        public void setValid(boolean valid) {
            this.Valid = valid;
        }
    }

    /**
     * Mixes int, Long and boolean switches; the Long fields are boxed, so unlike the int ones they
     * can be null.
     */
    public class Taoke {

        private App app;
        private int agent_pay_enabled;
        private int agent_robot_enabled;
        private int agent_robot_visible;
        private String avatar;
        /**
         * A boxed Long: unset means null, and unboxing it, as in long c = t.getCms_enabled(),
         * throws NullPointerException.
         */
        private Long cms_enabled;
        private Long order_enabled;
        private Long relation_auth_enabled;
        private int settle_enabled;
        private String team;
        private String url;
        private boolean xjby;
        private boolean show_pay_entry ;
        private int  team_mode ;

        /**
         * Arguments are purely positional. Adjacent params of the same type, such as the three
         * ints or xjby and show_pay_entry, compile silently when swapped. The Long params reject a
         * plain int literal, since Java will not widen int and then box it to Long, so pass 1L
         * rather than 1.
         */
        public Taoke(App app, int agent_pay_enabled, int agent_robot_enabled, int agent_robot_visible, String avatar, Long cms_enabled, Long order_enabled, Long relation_auth_enabled, int settle_enabled, String team, String url, boolean xjby, boolean show_pay_entry, int team_mode) {
            this.app = app;
            this.agent_pay_enabled = agent_pay_enabled;
            this.agent_robot_enabled = agent_robot_enabled;
            this.agent_robot_visible = agent_robot_visible;
            this.avatar = avatar;
            this.cms_enabled = cms_enabled;
            this.order_enabled = order_enabled;
            this.relation_auth_enabled = relation_auth_enabled;
            this.settle_enabled = settle_enabled;
            this.team = team;
            this.url = url;
            this.xjby = xjby;
            this.show_pay_entry = show_pay_entry;
            this.team_mode = team_mode;
        }

        /**
         * Leaves the int fields at 0, the booleans false, and app, the Long and the String fields
         * null.
         */
        public Taoke() {

        }

        public App getApp() {
            return app;
        }

        public void setApp(App app) {
            this.app = app;
        }

        public int getAgent_pay_enabled() {
            return agent_pay_enabled;
        }

        public void setAgent_pay_enabled(int agent_pay_enabled) {
            this.agent_pay_enabled = agent_pay_enabled;
        }

        public int getAgent_robot_enabled() {
            return agent_robot_enabled;
        }

        public void setAgent_robot_enabled(int agent_robot_enabled) {
            this.agent_robot_enabled = agent_robot_enabled;
        }

        public int getAgent_robot_visible() {
            return agent_robot_visible;
        }

        public void setAgent_robot_visible(int agent_robot_visible) {
            this.agent_robot_visible = agent_robot_visible;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * May return null; unboxing it into a long without a check throws NullPointerException.
         */
        public Long getCms_enabled() {
            return cms_enabled;
        }

        public void setCms_enabled(Long cms_enabled) {
            this.cms_enabled = cms_enabled;
        }

        public Long getOrder_enabled() {
            return order_enabled;
        }

        public void setOrder_enabled(Long order_enabled) {
            this.order_enabled = order_enabled;
        }

        public Long getRelation_auth_enabled() {
            return relation_auth_enabled;
        }

        public void setRelation_auth_enabled(Long relation_auth_enabled) {
            this.relation_auth_enabled = relation_auth_enabled;
        }

        public int getSettle_enabled() {
            return settle_enabled;
        }

        public void setSettle_enabled(int settle_enabled) {
            this.settle_enabled = settle_enabled;
        }

        public String getTeam() {
            return team;
        }

        public void setTeam(String team) {
            this.team = team;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * A plain boolean accessor; an unset value reads false.
         */
        public boolean isXjby() {
            return xjby;
        }

        public void setXjby(boolean xjby) {
            this.xjby = xjby;
        }

        public boolean isShow_pay_entry() {
            return show_pay_entry;
        }

        public void setShow_pay_entry(boolean show_pay_entry) {
            this.show_pay_entry = show_pay_entry;
        }

        /**
         * Returns 0 when never set.
         */
        public int getTeam_mode() {
            return team_mode;
        }

        public void setTeam_mode(int team_mode) {
            this.team_mode = team_mode;
        }
    }

    /**
     * The innermost nested record, reached through Taoke.getApp(); like the others, it must be
     * created through an outer instance, e.g. data.new App().
     */
    public class App {
        private String contact_qrcode;
        private String download_qrcode;
        private String download_url;
        /**
         * Leaves all three strings null.
         */
        public App() {

        }
        /**
         * All three params are Strings, so swapping two of them compiles without error and stores
         * values in the wrong fields.
         */
        public App(String contact_qrcode, String download_qrcode, String download_url) {
            this.contact_qrcode = contact_qrcode;
            this.download_qrcode = download_qrcode;
            this.download_url = download_url;
        }

        public String getContact_qrcode() {
            return contact_qrcode;
        }

        public void setContact_qrcode(String contact_qrcode) {
            this.contact_qrcode = contact_qrcode;
        }

        public String getDownload_qrcode() {
            return download_qrcode;
        }

        public void setDownload_qrcode(String download_qrcode) {
            this.download_qrcode = download_qrcode;
        }

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }
    }
}
