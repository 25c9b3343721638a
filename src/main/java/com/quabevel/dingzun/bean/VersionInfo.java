package com.quabevel.dingzun.bean;

public class VersionInfo {

    public int id;
    public int version_code;
    public String version;
    public String description;
    public String name;
    public ApkUrl url;

    /**
     * The apk download URL sits one level down, inside this object.
     */
    public class ApkUrl{

        public String url;

    }
}
