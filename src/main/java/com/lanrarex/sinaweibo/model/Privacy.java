/*
 * Groups a user's privacy settings as six independent enum-typed fields, each null until its
 * setter runs. Mobile and Badge also offer valueOf(int) to turn a numeric flag into a constant.
 * The other enums have only the compiler-made valueOf(String), which needs the exact constant
 * name.
 */
package com.lanrarex.sinaweibo.model;

/**
 * 隐私数据
 *
 */
public class Privacy {

    /**
     * 是否允许所有人给我发私信
     */
    public static enum Message {
        /**
         * valueOf(String) is case-sensitive: "followOnly" matches, while "followonly" throws
         * IllegalArgumentException. The same holds for every enum here.
         */
        everybody,
        followOnly
    }
    /**
     * 是否允许所有人对我的微博进行评论
     */
    public static enum Comment {
        everybody,
        followOnly
    }
    /**
     * 是否允许标识用户的地理位置
     */
    public static enum Geo {
        off,
        on
    }
    /**
     * 是否允许所有人通过我的手机号码搜索到我，0：关闭，其他：开启
     *
     */
    public static enum Mobile {
        dissearchable,
        searchable;

        /**
         * Overloads the generated valueOf(String). Only 0 maps to dissearchable; every other int,
         * including negatives such as -1, maps to searchable.
         */
        public static Mobile valueOf(int value) {
            Mobile result;

            switch (value) {
                case 0:
                    result = dissearchable;
                    break;
                default:
                    result = searchable;
            }

            return result;
        }
    }

    /**
     * 是否允许所有人通过我的昵称搜索到我
     */
    public static enum Realname {
        dissearchable,
        searchable
    }

    /**
     * 是否显示用户勋章，0：不显示，其他：显示
     */
    public static enum Badge {
        invisible,
        visible;

        /**
         * Same rule as Mobile.valueOf(int): only 0 gives invisible, so 1 or 2 give visible.
         */
        public static Badge valueOf(int value) {
            Badge result;

            switch (value) {
                case 0:
                    result = invisible;
                    break;
                default:
                    result = visible;
            }

            return result;
        }
    }

    /**
     * No defaults are assigned, so the getter for any setting that was never set returns null.
     */
    private Comment comment;
    private Geo geo;
    private Mobile mobile;
    private Realname realname;
    private Badge badge;
    private Message message;

    public Badge getBadge() {
        return badge;
    }

    public void setBadge(Badge badge) {
        this.badge = badge;
    }

    public Mobile getMobile() {
        return mobile;
    }

    public void setMobile(Mobile mobile) {
        this.mobile = mobile;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public Geo getGeo() {
        return geo;
    }

    public void setGeo(Geo geo) {
        this.geo = geo;
    }

    public Realname getRealname() {
        return realname;
    }

    public void setRealname(Realname realname) {
        this.realname = realname;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
