package com.renrovel.bookshop.columns;

/**
 * One past order entry. The amount and the creation time are kept as strings.
 */
public final class HistoryOrder {
    public int status;
    public String orderId;
    public String orderName;
    public String payAmount;
    public String note;
    public String createTime;
    public String payUrl;
    public String payMethod;
    /** File name of the book's cover, kept under book<status>/face/. */
    public String faceName;
}
