package com.talvalix.chathistorybackup.bean;

import com.hfd.common.model.PublicData;

import java.util.List;

/**
 * This phone's backups on the server, under data.
 */
public class BackBean extends PublicData {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One backed-up file. type: 1 image, 2 video, 3 audio, 4 document; useType: 1 WeChat, 2 QQ.
     * fixedUrl is its path on the server, url the full address the app builds from it.
     */
    public static class DataBean {
        private long id;
        private int type;
        private int useType;
        private String fileName;
        private String fixedUrl;
        private String url;
        private boolean selected;

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getUseType() {
            return useType;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFixedUrl() {
            return fixedUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
