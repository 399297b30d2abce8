// Stand-in for UserVoice's com.uservoice.uservoicesdk.Config (not served): what the feedback screen
// of the UserVoice stand-in is given.
package com.uservoice.uservoicesdk;

import java.util.HashMap;
import java.util.Map;

public class Config {

    private final String mSite;
    private boolean mShowForum = true;
    private boolean mShowPostIdea = true;
    private Map<String, String> mCustomFields = new HashMap<>();
    private String mUserId;
    private String mUserName;
    private String mUserEmail;

    public Config(String site) {
        mSite = site;
    }

    public String getSite() {
        return mSite;
    }

    public void setShowForum(boolean showForum) {
        mShowForum = showForum;
    }

    public void setShowPostIdea(boolean showPostIdea) {
        mShowPostIdea = showPostIdea;
    }

    public void setCustomFields(Map<String, String> customFields) {
        mCustomFields = customFields;
    }

    public void identifyUser(String id, String name, String email) {
        mUserId = id;
        mUserName = name;
        mUserEmail = email;
    }

    @Override
    public String toString() {
        return "site=" + mSite + ", forum=" + mShowForum + ", postIdea=" + mShowPostIdea + ", user=" + mUserId
                + "/" + mUserName + "/" + mUserEmail + ", fields=" + mCustomFields;
    }
}
