/*
 * Holds a parsed response whose payload is a total count plus a list of waste entries, matching
 * the JSON sample in the field comments. Each entry carries a name, two integer codes and three
 * text fields. The nested DataDTO and WasteListDTO classes mirror that nesting one level each. The
 * outer class adds only the data field to what it inherits from PublicData.
 */
package com.talvalix.chathistorybackup.bean;

import com.hfd.common.model.PublicData;

import java.util.List;

public class WasteBean extends PublicData {
    /**
     * wasteList : [{"wasteName":"","sortType":0,"aiPre":0,"sortExplain":"","containType":"","putTip":""}]
     * total : 0
     */

    private DataDTO data;


    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * The total and the list are set independently, so nothing here makes total equal
     * wasteList.size(). Either field stays null when the payload omits it.
     */
    public static class DataDTO {
        private Integer total;
        private List<WasteListDTO> wasteList;

        public Integer getTotal() {
            return total;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        public List<WasteListDTO> getWasteList() {
            return wasteList;
        }

        public void setWasteList(List<WasteListDTO> wasteList) {
            this.wasteList = wasteList;
        }

        /**
         * One element of wasteList, filled field by field through the setters below.
         */
        public static class WasteListDTO {
            /**
             * wasteName :
             * sortType : 0
             * aiPre : 0
             * sortExplain :
             * containType :
             * putTip :
             */

            private String wasteName;
            /**
             * sortType and aiPre are boxed Integer, so a missing key leaves null rather than 0,
             * and unboxing such a value into an int throws NullPointerException.
             */
            private Integer sortType;
            private Integer aiPre;
            private String sortExplain;
            private String containType;
            private String putTip;

            public String getWasteName() {
                return wasteName;
            }

            public void setWasteName(String wasteName) {
                this.wasteName = wasteName;
            }

            public Integer getSortType() {
                return sortType;
            }

            public void setSortType(Integer sortType) {
                this.sortType = sortType;
            }

            public Integer getAiPre() {
                return aiPre;
            }

            public void setAiPre(Integer aiPre) {
                this.aiPre = aiPre;
            }

            public String getSortExplain() {
                return sortExplain;
            }

            public void setSortExplain(String sortExplain) {
                this.sortExplain = sortExplain;
            }

            public String getContainType() {
                return containType;
            }

            public void setContainType(String containType) {
                this.containType = containType;
            }

            public String getPutTip() {
                return putTip;
            }

            public void setPutTip(String putTip) {
                this.putTip = putTip;
            }
        }
    }

}
