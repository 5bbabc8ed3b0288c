/*
 * A user's profile together with BaseProtocol's error fields, so one object serves as both reply
 * and profile. It holds account fields, display fields, a flag and three counters. Only some have
 * setters: city, introduce, backgroundUrl and the counters can only be read.
 */
package com.app.model.protocol;

/**
 * A user profile: reply of login, register, logout, info and update; also the cached own profile.
 */
public class UserP extends BaseProtocol {
    private static final long serialVersionUID = 1L;
    private long id;
    private String username;
    /**
     * Has a getter but no setter, so in code it is set only by the four-argument constructor.
     */
    private String password;
    private String nickname;
    private String avatarUrl;
    private int sex;
    private String city;
    private String introduce;
    private String backgroundUrl;
    private boolean flag;
    /**
     * fans, follows and releases are counts with getters only.
     */
    private int fans;
    private int follows;
    private int releases;

    public UserP() {
    }

    /**
     * Fills only username, password, sex and nickname. The id and the counters stay 0, the flag
     * false and the other strings null.
     */
    public UserP(String username, String password, int sex, String nickname) {
        this.username = username;
        this.password = password;
        this.sex = sex;
        this.nickname = nickname;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCity() {
        return city;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getFans() {
        return fans;
    }

    public int getFollows() {
        return follows;
    }

    public int getReleases() {
        return releases;
    }
}
