/*
 * Holds one content item's catalog data as a serializable bean: identifiers and store SKUs,
 * titles, prices kept as text, URLs for the basic and deluxe packages, thumbnails and samples,
 * search words, and integer flags. ContentHelper derives the local directory name from the content
 * URL and chooses between the basic and deluxe URL by comparing a TYPE_ constant.
 * ContentDownloadTask and ContentUpdateTask carry an instance into those calls. Items sort by
 * their order field through compareTo. The setters do no checking, so any field stays null or zero
 * until it is set.
 */
package jp.co.meltedor.englishapp.contents;

import java.io.Serializable;

/**
 * <p>コンテンツを扱う</p>
 * <p>コンテンツ単品の情報を持つクラスです。</p>
 */
public class Content implements Serializable, Comparable<Content> {

    private int id;
    private String sku;
    private String title;
    private String shortTitle;
    /**
     * Prices are kept as strings, so callers get no numeric parsing or validation from this class.
     */
    private String price;
    private String publish;
    private String description;
    private String thumbUrl;
    private String thumbUrlForStore;
    private String sampleUrl;
    /**
     * Null until set; ContentHelper.toArray produces arrays of this shape by splitting a
     * "|"-separated string.
     */
    private String[] serchWords = null;
    /**
     * ContentHelper takes the last path segment before ".zip" as the local directory name, e.g.
     * ".../abc.zip" gives "abc", so this must be non-null before any path helper is called.
     */
    private String contentUrl;
    private String sampleImageUrl;
    private String skuDx;
    private String skuDxOption;
    private String priceDx;
    private String priceExtra;
    /**
     * ContentHelper.hasDelux is true only when this is non-null and non-empty; it is the URL used
     * for any non-basic type when downloading and for both deluxe types when checking updates.
     */
    private String contentsDxUrl;
    private String webAndroid;
    /**
     * Holds one of the TYPE_ constants below.
     */
    private int type;
    private int newFlag;
    private int freeFlag;
    private int serialDownloadFlag;
    /**
     * The sole sort key used by compareTo.
     */
    private int order;
    private int targetId;
    private int seriesId;

    /**
     * TYPE_BASIC selects contentUrl everywhere. Any other value makes startDownloadContent use the
     * deluxe URL, while ContentUpdateTask falls back to the basic URL for values outside these
     * constants, such as TYPE_NONE.
     */
    public static final int TYPE_BASIC = 0;
    public static final int TYPE_DELUX = 1;
    public static final int TYPE_DELUX_CONTENT = 2;
    public static final int TYPE_NONE = -1;

    /**
     * These three share the value 1, so they are told apart only by which flag field they are
     * compared with.
     */
    public static final int NEW = 1;
    public static final int FREE = 1;
    public static final int INFO = 1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType(){ return type; }

    public void setType(int type) { this.type = type; }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getThumbUrlForStore() {
        return thumbUrlForStore;
    }

    public void setThumbUrlForStore(String thumbUrlForStore) {this.thumbUrlForStore = thumbUrlForStore;}

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getSampleUrl() {
        return sampleUrl;
    }

    public void setSampleUrl(String sampleUrl) {
        this.sampleUrl = sampleUrl;
    }

    public String getSampleImageUrl() {
        return sampleImageUrl;
    }

    public void setSampleImageUrl(String sampleImageUrl) {
        this.sampleImageUrl = sampleImageUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to its elements are visible
     * through this object.
     */
    public String[] getSerchWords() {
        return serchWords;
    }

    public void setSerchWords(String[] serchWords) {
        this.serchWords = serchWords;
    }

    public int getNewFlag() {
        return newFlag;
    }

    public void setNewFlag(int newFlag){
        this.newFlag = newFlag;
    }

    public int getFreeFlag() {
        return freeFlag;
    }

    public void setFreeFlag(int freeFlag) {
        this.freeFlag = freeFlag;
    }

    public int getSerialDownloadFlag() {
        return serialDownloadFlag;
    }

    public void setSerialDownloadFlag(int serialDownloadFlag) {
        this.serialDownloadFlag = serialDownloadFlag;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getSkuDx() {
        return skuDx;
    }

    public void setSkuDx(String skuDx) {
        this.skuDx = skuDx;
    }

    public String getSkuDxOption() {
        return skuDxOption;
    }

    public void setSkuDxOption(String skuDxOption) {
        this.skuDxOption = skuDxOption;
    }

    public String getPriceDx() {
        return priceDx;
    }

    public void setPriceDx(String priceDx) {
        this.priceDx = priceDx;
    }

    public String getPriceExtra() {
        return priceExtra;
    }

    public void setPriceExtra(String priceExtra) {
        this.priceExtra = priceExtra;
    }

    public String getContentsDxUrl() {
        return contentsDxUrl;
    }

    public void setContentsDxUrl(String contentsDxUrl) {
        this.contentsDxUrl = contentsDxUrl;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public String getWebAndroid() {
        return webAndroid;
    }

    public void setWebAndroid(String webAndroid) {
        this.webAndroid = webAndroid;
    }

    /**
     * Returns the difference of the two order values: order 3 against order 5 gives -2, so lower
     * order sorts first. Equal orders compare as 0 whatever the other fields hold.
     */
    @Override
    public int compareTo(Content o) {
        return this.getOrder() - o.getOrder();
    }
}
