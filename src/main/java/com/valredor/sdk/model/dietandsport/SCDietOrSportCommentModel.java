/*
 * Holds one comment: its text, a creation time as a String and a nested UserInfo for its author.
 * UserInfo is a separate Serializable holder with uid, name, nickName and an icon URL. The outer
 * object keeps a reference to it, so changes made to that UserInfo after setUserInfo are seen
 * through getUserInfo.
 */
package com.valredor.sdk.model.dietandsport;

import com.valredor.sdk.base.SCBaseModel;

import java.io.Serializable;

/**
 * 饮食/运动话题评论
 */
public class SCDietOrSportCommentModel extends SCBaseModel {

    private String content;
    private String creatTime;
    /**
     * Null until set, so callers must check for null before reading nested fields.
     */
    private UserInfo userInfo;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 评论者
     */
    public static class UserInfo implements Serializable {

        /**
         * Fixed serialization version id; changing it breaks reading UserInfo objects serialized
         * earlier.
         */
        private static final long serialVersionUID = 1L;

        private String uid;
        private String name;
        private String nickName;
        private String userIconUrl;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getUserIconUrl() {
            return userIconUrl;
        }

        public void setUserIconUrl(String userIconUrl) {
            this.userIconUrl = userIconUrl;
        }
    }
}
