/*
 * Serializable holder for one series, with a numeric id, a name and two Android-specific strings,
 * a URL scheme and a web value, all reached through getters and setters. Being Serializable lets
 * newInstance put it into a Bundle.
 */
package jp.co.meltedor.englishapp.store;

import java.io.Serializable;

public class Series implements Serializable {
    private int id;
    private String seriesName;
    private String urlscheme_android;
    private String web_android;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getUrlschemeAndroid() {
        return urlscheme_android;
    }
    public String getSeriesWeb(){return web_android;}

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setUrlschemeAndroid(String urlscheme_android) {
        this.urlscheme_android = urlscheme_android;
    }
    /**
     * Sets the value that getSeriesWeb returns.
     */
    public void setWebAndroid(String web_android) {
        this.web_android = web_android;
    }
}
