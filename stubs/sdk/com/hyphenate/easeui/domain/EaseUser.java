/* Stand-in for EaseUI, the Hyphenate chat UI kit (not served by any registry): the pieces the app calls. */
package com.hyphenate.easeui.domain;

/**
 * A chat contact: chat user name, nick name, avatar URL, the app's user id and company.
 */
public class EaseUser {
    private String username;
    private String nick;
    private String avatar;
    private String id;
    private String company;

    public EaseUser() {
    }

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUserName(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
