/*
 * Holds one language entry: a display name, a code, a second language string, an int flags value
 * and a mutable checked flag used for selection. The constructor sets everything except the
 * checked flag, which starts false until setCheck runs. Each field has a plain getter and setter,
 * and toString prints all five fields for logging.
 */
package com.torletor.videodownloader.alldownloader.Model;

public class LangModel {
    private String code;
    private boolean isCheck;
    private String name;
    private String strLang;
    private int flags;

    public LangModel(String name, String code, String strLang, int flags) {
        this.name = name;
        this.code = code;
        this.strLang = strLang;
        this.flags = flags;
    }

    public String getCode() {
        return this.code;
    }

    public int getFlags() {
        return this.flags;
    }

    public String getName() {
        return this.name;
    }

    public String getStrLang() {
        return this.strLang;
    }

    public boolean isCheck() {
        return this.isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStrLang(String strLang) {
        this.strLang = strLang;
    }

    @Override
    public String toString() {
        return "LangModel{code='" + this.code + '\'' + ", isCheck=" + this.isCheck + ", name='" + this.name + '\'' + ", strLang='" + this.strLang + '\'' + ", flags=" + this.flags + '}';
    }
}
