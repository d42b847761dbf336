/*
 * Holds one news item as six Strings, copied one-to-one from the camelCase constructor parameters
 * into lowercase fields and returned by getters.
 */
package com.bridetix.rakernas.models;

public class News {

    public String  newsid;
    public String  newstittle;
    public String  newscontent;
    public String  newspath;
    public String  newspublishedby;
    /**
     * newspublishedon stays text, so sorting by it sorts lexically, not by date.
     */
    public String newspublishedon;

    public News(String newsId, String newsTittle, String newsContent, String newsPath, String newsPublishedBy, String newsPublishedon){
        this.newsid = newsId;
        this.newstittle = newsTittle;
        this.newscontent = newsContent;
        // newspath is kept as a raw string; nothing here resolves or checks it.
        this.newspath = newsPath;
        this.newspublishedby = newsPublishedBy;
        this.newspublishedon = newsPublishedon;
    }

    public String getNewsid() {
        return newsid;
    }

    public String getNewstittle() {
        return newstittle;
    }

    public String getNewscontent() {
        return newscontent;
    }

    public String getNewspath() {
        return newspath;
    }

    public String getNewspublishedby() {
        return newspublishedby;
    }

    public String getNewspublishedon() {
        return newspublishedon;
    }

}
