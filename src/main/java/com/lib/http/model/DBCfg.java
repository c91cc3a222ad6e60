/*
 * Key-value record for local settings. id identifies the stored row, while key and value are plain
 * strings read and written through getters and setters.
 */
package com.lib.http.model;

/**
 * 本地配置项，按 key 存取 value。
 */
public class DBCfg {
    private long id;
    private String key;
    private String value;

    /**
     * The no-argument constructor lets the record start empty and be filled by setters.
     */
    public DBCfg() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
