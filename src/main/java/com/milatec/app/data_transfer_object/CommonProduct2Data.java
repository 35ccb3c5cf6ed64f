/*
 * Holds one product record as flat fields paired with plain getters and setters that only store
 * and return values. Each field except is_collect starts with a non-null default (zero, false, an
 * empty string or an empty ArrayList), so a fresh instance holds no nulls until a setter passes
 * one. is_collect is instead set while the object is constructed, by asking the shared state
 * singleton whether its collected-products items contain its current common product. List fields
 * use typed declarations but raw List getters and setters, so element types are not enforced when
 * callers read or replace those lists.
 */
package com.milatec.app.data_transfer_object;

import com.milatec.app.source.state;

import java.util.ArrayList;
import java.util.List;

public class CommonProduct2Data {
    private int target_type = 0;
    private boolean is_fast_purchase = false;
    /**
     * Setters for list fields store the caller's list reference without copying, so later changes
     * to that list show through this object, and the getters hand out the live list the same way.
     */
    private List<String> extra_images =new ArrayList<>();
    /**
     * String fields such as code, short_url and the three template fields start as empty strings;
     * the class never builds, checks or formats their content.
     */
    private String code ="";
    private String short_url ="";
    private String template ="";
    private String sns_template ="";
    private String sns_reply_template ="";
    /**
     * is_hurry, has_materials, is_sns, is_show_all and is_comment_show_all are ints, unlike the
     * boolean is_ fields, and this class applies no range to them; any value set is returned
     * unchanged.
     */
    private int is_hurry = 0;
    private int has_materials = 0;
    private int is_sns = 0;
    /**
     * push_groups is declared to hold Integers, but its raw accessors let other element types in,
     * which then fail with ClassCastException only when read back as Integer.
     */
    private List<Integer> push_groups =new ArrayList<>();
    private boolean is_xinjiang = false;
    /**
     * updated_at and updated_time are separate strings; setting one leaves the other untouched.
     */
    private String updated_at ="";
    private String from ="";
    private int is_show_all = 0;
    private int is_comment_show_all = 0;
    private boolean is_title = false;
    private String activity_id ="";
    private String activity_type ="";
    /**
     * Money amounts (commission_money here, and coupon_price, origin_price and price below) are
     * ints; no scaling, rounding or currency handling happens in this class.
     */
    private int commission_money = 0;
    /**
     * commission_rate is a float stored as given; nothing here relates it to commission_money or
     * checks its range.
     */
    private float commission_rate = 0f;
    /**
     * contents and comments declare Content and CommandData elements, yet getContents and
     * getComments return raw List, so callers cast each element they read.
     */
    private List<Content> contents =new ArrayList<>();
    /**
     * Coupon start and finish times are kept as unparsed strings, and the counts coupon_picked,
     * coupon_remain, coupon_remain_count and coupon_total are stored independently, so no sum or
     * limit between them is enforced.
     */
    private String coupon_finished_at ="";
    private int coupon_picked = 0;
    private int coupon_price = 0;
    private int coupon_remain = 0;
    private int coupon_remain_count = 0;
    private String coupon_started_at ="";
    private int coupon_total = 0;
    /**
     * has_pushed and has_sns_pushed are independent flags; neither setter touches the other.
     */
    private boolean has_pushed = false;
    private boolean has_sns_pushed = false;
    /**
     * Two identifiers coexist, the String id and the long product_id, and the class never keeps
     * them in step or derives one from the other.
     */
    private String id ="";
    /**
     * image is a single string while images and slide_images are separate lists; none is filled
     * from another.
     */
    private String image ="";
    private List<String> images =new ArrayList<>();
    private List<String> slide_images =new ArrayList<>();
    private boolean is_live = false;
    private int origin_price = 0;
    private int price = 0;
    private long product_id = 0L;
    private String provider ="";
    private String push_content ="";
    private String push_image ="";
    private String push_video ="";
    /**
     * Sales figures sales_2hours_count, sales_count and sales_today are longs stored
     * independently, so a caller cannot rely on any ordering between them.
     */
    private long sales_2hours_count = 0;
    private long sales_count = 0;
    /**
     * product_id and shop_id default to 0L, so a caller cannot tell an unset id from one
     * explicitly set to zero.
     */
    private long shop_id = 0L;
    private String shop_name ="";
    private String shop_type ="";
    private String short_title ="";
    private List<String> tags =new ArrayList<>();
    private String text ="";
    private String title ="";
    private String updated_time ="";
    private String type_name ="";
    private List<CommandData> comments =new ArrayList<>();
    private boolean is_team_product = false;
    /**
     * fast_started_at is a plain string independent of is_fast_purchase; setting one never changes
     * the other.
     */
    private String fast_started_at ="";
    private long sales_today = 0L;
    private List<String> keywords =new ArrayList<>();
    /**
     * showKeyWords does not hide or clear keywords; the flag and the list are stored and returned
     * separately.
     */
    private boolean showKeyWords = false;

    /**
     * Evaluated once, while the constructor runs field initializers, by reading state.INSTANCE:
     * true when the collected-products items contain the state's current common product under that
     * element type's equals. The new object itself is not what gets compared. The value is a
     * snapshot that later changes to the shared state do not update, and if state.INSTANCE,
     * getCollectProducts or getItems yields null, construction throws NullPointerException.
     */
    private boolean is_collect = state.INSTANCE.getCollectProducts().getItems()
            .contains(state.INSTANCE.getCommonProductData());

    /**
     * Returns the construction-time snapshot or the last setIs_collect argument; it does not query
     * the shared state again.
     */
    public boolean isIs_collect() {
        return is_collect;
    }

    /**
     * Overrides the computed snapshot only; it does not add the product to, or remove it from, the
     * shared collection.
     */
    public void setIs_collect(boolean is_collect) {
        this.is_collect = is_collect;
    }

    public int getTarget_type() {
        return target_type;
    }

    public void setTarget_type(int target_type) {
        this.target_type = target_type;
    }

    public boolean isIs_fast_purchase() {
        return is_fast_purchase;
    }

    public void setIs_fast_purchase(boolean is_fast_purchase) {
        this.is_fast_purchase = is_fast_purchase;
    }

    public List getExtra_images() {
        return extra_images;
    }

    /**
     * A null argument is stored as is, so later getters return null instead of the empty default;
     * the same holds for every list and string setter.
     */
    public void setExtra_images(List extra_images) {
        this.extra_images = extra_images;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getShort_url() {
        return short_url;
    }

    public void setShort_url(String short_url) {
        this.short_url = short_url;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getSns_template() {
        return sns_template;
    }

    public void setSns_template(String sns_template) {
        this.sns_template = sns_template;
    }

    public String getSns_reply_template() {
        return sns_reply_template;
    }

    public void setSns_reply_template(String sns_reply_template) {
        this.sns_reply_template = sns_reply_template;
    }

    public int getIs_hurry() {
        return is_hurry;
    }

    public void setIs_hurry(int is_hurry) {
        this.is_hurry = is_hurry;
    }

    public int getHas_materials() {
        return has_materials;
    }

    public void setHas_materials(int has_materials) {
        this.has_materials = has_materials;
    }

    public int getIs_sns() {
        return is_sns;
    }

    public void setIs_sns(int is_sns) {
        this.is_sns = is_sns;
    }

    public List getPush_groups() {
        return push_groups;
    }

    public void setPush_groups(List push_groups) {
        this.push_groups = push_groups;
    }

    public boolean isIs_xinjiang() {
        return is_xinjiang;
    }

    public void setIs_xinjiang(boolean is_xinjiang) {
        this.is_xinjiang = is_xinjiang;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getIs_show_all() {
        return is_show_all;
    }

    public void setIs_show_all(int is_show_all) {
        this.is_show_all = is_show_all;
    }

    public int getIs_comment_show_all() {
        return is_comment_show_all;
    }

    public void setIs_comment_show_all(int is_comment_show_all) {
        this.is_comment_show_all = is_comment_show_all;
    }

    public boolean isIs_title() {
        return is_title;
    }

    public void setIs_title(boolean is_title) {
        this.is_title = is_title;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public int getCommission_money() {
        return commission_money;
    }

    public void setCommission_money(int commission_money) {
        this.commission_money = commission_money;
    }

    public float getCommission_rate() {
        return commission_rate;
    }

    public void setCommission_rate(float commission_rate) {
        this.commission_rate = commission_rate;
    }

    public List getContents() {
        return contents;
    }

    public void setContents(List contents) {
        this.contents = contents;
    }

    public String getCoupon_finished_at() {
        return coupon_finished_at;
    }

    public void setCoupon_finished_at(String coupon_finished_at) {
        this.coupon_finished_at = coupon_finished_at;
    }

    public int getCoupon_picked() {
        return coupon_picked;
    }

    public void setCoupon_picked(int coupon_picked) {
        this.coupon_picked = coupon_picked;
    }

    public int getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(int coupon_price) {
        this.coupon_price = coupon_price;
    }

    public int getCoupon_remain() {
        return coupon_remain;
    }

    public void setCoupon_remain(int coupon_remain) {
        this.coupon_remain = coupon_remain;
    }

    public int getCoupon_remain_count() {
        return coupon_remain_count;
    }

    public void setCoupon_remain_count(int coupon_remain_count) {
        this.coupon_remain_count = coupon_remain_count;
    }

    public String getCoupon_started_at() {
        return coupon_started_at;
    }

    public void setCoupon_started_at(String coupon_started_at) {
        this.coupon_started_at = coupon_started_at;
    }

    public int getCoupon_total() {
        return coupon_total;
    }

    public void setCoupon_total(int coupon_total) {
        this.coupon_total = coupon_total;
    }

    public boolean isHas_pushed() {
        return has_pushed;
    }

    public void setHas_pushed(boolean has_pushed) {
        this.has_pushed = has_pushed;
    }

    public boolean isHas_sns_pushed() {
        return has_sns_pushed;
    }

    public void setHas_sns_pushed(boolean has_sns_pushed) {
        this.has_sns_pushed = has_sns_pushed;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List getImages() {
        return images;
    }

    public void setImages(List images) {
        this.images = images;
    }

    public List getSlide_images() {
        return slide_images;
    }

    public void setSlide_images(List slide_images) {
        this.slide_images = slide_images;
    }

    public boolean isIs_live() {
        return is_live;
    }

    public void setIs_live(boolean is_live) {
        this.is_live = is_live;
    }

    public int getOrigin_price() {
        return origin_price;
    }

    public void setOrigin_price(int origin_price) {
        this.origin_price = origin_price;
    }

    /**
     * Returns the stored int price; comparing it with origin_price or subtracting coupon_price is
     * left to callers.
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public long getProduct_id() {
        return product_id;
    }

    public void setProduct_id(long product_id) {
        this.product_id = product_id;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getPush_content() {
        return push_content;
    }

    public void setPush_content(String push_content) {
        this.push_content = push_content;
    }

    public String getPush_image() {
        return push_image;
    }

    public void setPush_image(String push_image) {
        this.push_image = push_image;
    }

    public String getPush_video() {
        return push_video;
    }

    public void setPush_video(String push_video) {
        this.push_video = push_video;
    }

    public long getSales_2hours_count() {
        return sales_2hours_count;
    }

    public void setSales_2hours_count(long sales_2hours_count) {
        this.sales_2hours_count = sales_2hours_count;
    }

    public long getSales_count() {
        return sales_count;
    }

    public void setSales_count(long sales_count) {
        this.sales_count = sales_count;
    }

    public long getShop_id() {
        return shop_id;
    }

    public void setShop_id(long shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public String getShort_title() {
        return short_title;
    }

    public void setShort_title(String short_title) {
        this.short_title = short_title;
    }

    public List getTags() {
        return tags;
    }

    public void setTags(List tags) {
        this.tags = tags;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdated_time() {
        return updated_time;
    }

    public void setUpdated_time(String updated_time) {
        this.updated_time = updated_time;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public List getComments() {
        return comments;
    }

    public void setComments(List comments) {
        this.comments = comments;
    }

    public boolean isIs_team_product() {
        return is_team_product;
    }

    public void setIs_team_product(boolean is_team_product) {
        this.is_team_product = is_team_product;
    }

    public String getFast_started_at() {
        return fast_started_at;
    }

    public void setFast_started_at(String fast_started_at) {
        this.fast_started_at = fast_started_at;
    }

    public long getSales_today() {
        return sales_today;
    }

    public void setSales_today(long sales_today) {
        this.sales_today = sales_today;
    }

    public List getKeywords() {
        return keywords;
    }

    public void setKeywords(List keywords) {
        this.keywords = keywords;
    }

    public boolean isShowKeyWords() {
        return showKeyWords;
    }

    public void setShowKeyWords(boolean showKeyWords) {
        this.showKeyWords = showKeyWords;
    }
}
