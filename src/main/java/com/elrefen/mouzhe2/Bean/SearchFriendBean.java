/*
 * A user search hit with userid, nickname, userpic, isfriend and usertitle strings.
 */
package com.elrefen.mouzhe2.Bean;

public class SearchFriendBean extends BaseSearchBean {
    public String userid;
    public String nickname;
    public String userpic;
    public String isfriend;
    public String usertitle;

}
