/* Stand-in for the maker's a3rdplugin ConfigBean (not served): one named choice of a settings list. */
package com.ralvalor.a3rdplugin.demo;

public class ConfigBean {
    private final String name;

    public ConfigBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** 列表控件直接显示名称 */
    @Override
    public String toString() {
        return name;
    }
}
