/*
 * Gson target for a paged reply listing a user's subordinates: data wraps a PageData page whose
 * items are DataList rows. Any field the reply omits stays null.
 */
package com.telderix.qmsales.entity.finance;

import com.telderix.qmsales.entity.BaseReturn;
import com.telderix.qmsales.entity.PageData;

/**
 * 下级用户列表（分页）
 */
public class UnderListReturn extends BaseReturn {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Only fixes the item type; the paging fields come from PageData.
     */
    public static class Data extends PageData<DataList> {
    }

    /**
     * One subordinate user; nickName and companyName are the row shown by TransferTargetPopupAdapter.
     */
    public static class DataList {

        /**
         * Key of the subordinate, kept apart from the two display names.
         */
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
