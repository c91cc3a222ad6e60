/*
 * Shared string keys for intent extras and stored preferences, so a value written under a key is
 * read back under the same one. For example, the push service compares owner uids with the id
 * saved under KEY_USERID and passes caller details to the voice-chat screen under KEY_USERIMG,
 * KEY_USERID and KEY_USERNAME.
 */
package com.lib.constants;

public class KeyConstants {

    /**
     * Unlike the other keys, this value is a file name.
     */
    public static final String KEY_KVS = "kvs.json";

    public static final String KEY_USERIMG = "userImg";
    public static final String KEY_USERNAME = "userName";
    public static final String KEY_USERID = "userId";
    public static final String KEY_LOGINTYPE = "loginType";
    public static final String KEY_MAILBOX = "mailBox";
    public static final String KEY_FROM = "from";
    public static final String KEY_FILE = "file";
    public static final String KEY_POSITION = "position";
    public static final String KEY_SIZE = "size";
    public static final String KEY_INTRODUCTION = "introduction";
    public static final String KEY_DATA = "data";
    public static final String KEY_RELEASE = "release";
    public static final String KEY_TIME = "time";
    public static final String KEY_JOB = "job";
    public static final String KEY_CONFIG = "config";
    public static final String KEY_LASTBOXID = "lastBoxId";
    public static final String KEY_UID = "uid";
    public static final String KEY_PAYTYPEINDEX = "payTypeIndex";
    public static final String KEY_PAYLASTTIME = "payLastTime";
    public static final String KEY_INITMAILBOX="initMailBox";

}
