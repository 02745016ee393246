/*
 * Generic base for paged Data blocks, where a subclass such as Data extends PageData<Row> to fix
 * T. That lets Gson resolve the row type from the superclass.
 */
package com.telderix.qmsales.entity;

import java.util.List;

/**
 * 分页列表的公共字段：当前页的行 dataList 与 totalCount/pageNo/pageSize，各分页返回的 Data 继承并给出行类型
 */
public class PageData<T> {

    private List<T> dataList;

    /**
     * Stored as text like pageNo and pageSize, so all three need parsing before arithmetic.
     */
    private String totalCount;

    private String pageNo;

    private String pageSize;

    public List<T> getDataList() {
        return dataList;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getPageNo() {
        return pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }
}
