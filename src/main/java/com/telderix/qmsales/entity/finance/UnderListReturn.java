package com.telderix.qmsales.entity.finance;

import com.telderix.qmsales.entity.BaseReturn;

import java.util.List;

/**
 * 下级用户列表（分页）
 */
public class UnderListReturn extends BaseReturn {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<DataList> dataList;

        private String totalCount;

        private String pageNo;

        private String pageSize;

        public List<DataList> getDataList() {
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

    /**
     * One subordinate user; nickName and companyName are the row shown by TransferTargetPopupAdapter.
     */
    public static class DataList {

        private String userCode;

        private String nickName;

        private String companyName;

        public String getUserCode() {
            return userCode;
        }

        public String getNickName() {
            return nickName;
        }

        public String getCompanyName() {
            return companyName;
        }
    }
}
