package com.talvalix.chathistorybackup.bean;

/**
 * The user stored on the phone (see LocalData.getUser).
 */
public class UserBean {

    public static class UserInfo {
        private String oaid;

        public String getOaid() {
            return oaid;
        }
    }
}
