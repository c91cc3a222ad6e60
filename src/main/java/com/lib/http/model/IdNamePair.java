/*
 * Plain holder that pairs a numeric id with its display name. A no-argument constructor and
 * setters let it be filled field by field.
 */
package com.lib.http.model;

/**
 * 配置项（学历、工种、工资等）的 id 和名称。
 */
public class IdNamePair {
    private int id;
    private String name;

    public IdNamePair() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
