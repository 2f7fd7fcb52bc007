/*
 * A mutable bag of per-event string properties such as text, positions, page names, drag values,
 * coordinates and direction. copyNotEmptyValue makes a new instance carrying most of them.
 */
package com.ximalaya.ting.android.xmtrace.model;

import java.util.Map;

public class SpecialProperty {

    public String text;
    public String contentDescription;
    public String position;
    public String index;
    public String vpIndex;
    public String cateGoryName;
    /**
     * Defaults to the literal "currPage", and exploreType to "", while the other fields start as
     * null.
     */
    public String currPage = "currPage";
    public String prePage;
    public String switchButton;
    public String dragStartValue;
    public String dragStopValue;
    public String srcModule;
    public String pageStayTime;
    public String pageShowNum;
    public String exploreType = "";
    public Map<String, String> subText;
    public String heatMapIndex;
    public String topLeftPosition;
    public String lowerRightPosition;
    public String dimension;
    public String direction;


    /**
     * Copies every field as is, nulls and empty strings included, except vpIndex and heatMapIndex,
     * which stay null in the copy. subText is shared rather than cloned, so changes to that map
     * show in both objects.
     */
    public SpecialProperty copyNotEmptyValue() {
        SpecialProperty specialProperty = new SpecialProperty();

        specialProperty.vpIndex = null;

        specialProperty.text = this.text;
        specialProperty.contentDescription = this.contentDescription;
        specialProperty.position = this.position;
        specialProperty.index = this.index;
        specialProperty.cateGoryName = this.cateGoryName;
        specialProperty.currPage = this.currPage;
        specialProperty.prePage = this.prePage;
        specialProperty.switchButton = this.switchButton;
        specialProperty.dragStartValue = this.dragStartValue;
        specialProperty.dragStopValue = this.dragStopValue;

        specialProperty.srcModule = this.srcModule;
        specialProperty.pageStayTime = this.pageStayTime;
        specialProperty.pageShowNum = this.pageShowNum;
        specialProperty.exploreType = this.exploreType;
        specialProperty.subText = this.subText;
        specialProperty.topLeftPosition = this.topLeftPosition;
        specialProperty.lowerRightPosition = this.lowerRightPosition;
        specialProperty.dimension = this.dimension;
        specialProperty.direction = this.direction;
        return specialProperty;

    }


}
