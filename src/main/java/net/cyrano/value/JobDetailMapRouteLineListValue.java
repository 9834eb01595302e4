/*
 * Pairs one route line from the Baidu map search library with the two titles and the icon resource
 * id needed to show it as a list entry, plus its step instructions.
 */
package net.cyrano.value;

import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;

public class JobDetailMapRouteLineListValue {
    // 标题
    private String title = "", secondTitle = "";
    // 列表使用，表示右边的图标
    private int resId = 0;
    // 路线方案
    private RouteLine routeLine;
    // 此路线的说明
    private ArrayList<String> routeLineInstructionsOfList;

    public String getSecondTitle() {
        return secondTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setSecondTitle(String secondTitle) {
        this.secondTitle = secondTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRouteLine(RouteLine routeLine) {
        this.routeLine = routeLine;
    }

    /**
     * Null until setRouteLine is called; the object is stored as given.
     */
    public RouteLine getRouteLine() {
        return routeLine;
    }

    /**
     * Returns the stored list itself, null until set, so changes the caller makes to it show up
     * here too.
     */
    public ArrayList<String> getRouteLineInstructionsOfList() {
        return routeLineInstructionsOfList;
    }

    public void setRouteLineInstructionsOfList(
            ArrayList<String> routeLineInstructionsOfList) {
        this.routeLineInstructionsOfList = routeLineInstructionsOfList;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
