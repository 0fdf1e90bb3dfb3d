/*
 * Holds one shop book entry: bookId, bookName, bUrl and bPage as Strings, and buy and yulan as
 * ints. They are read and written only through plain getters and setters, with no checks.
 */
package com.zalvonex.iting.entity;

public class BShop {
    private String bookId;
    private String bookName;
    /**
     * buy and yulan are primitives, so with either constructor they start at 0 until they are set.
     */
    private int buy;
    private  int yulan;

    public int getBuy() {
        return buy;
    }

    public void setBuy(int buy) {
        this.buy = buy;
    }

    public int getYulan() {
        return yulan;
    }

    public void setYulan(int yulan) {
        this.yulan = yulan;
    }

    public BShop() {
    }


    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getbUrl() {
        return bUrl;
    }

    public void setbUrl(String bUrl) {
        this.bUrl = bUrl;
    }

    public String getbPage() {
        return bPage;
    }

    public void setbPage(String bPage) {
        this.bPage = bPage;
    }

    /**
     * Java allows these fields to be declared after their accessors, and toString prints them
     * along with the other four fields.
     */
    private String bUrl;
    private String bPage;
    /**
     * Sets only bUrl and bPage; bookId and bookName stay null.
     */
    public BShop(String bUrl, String bPage) {
        this.bUrl=bUrl;
        this.bPage=bPage;
    }

    @Override
    public String toString() {
        return "BShop{" +
                "bUrl='" + bUrl + '\'' +
                ", bPage='" + bPage + '\'' +
                ", bookId='" + bookId + '\'' +
                ", bookName='" + bookName + '\'' +
                ", buy=" + buy +
                ", yulan=" + yulan +
                '}';
    }
}
