package com.bean;

import java.io.Serializable;

/**
 * One selectable indicator inside a group; isCheck keeps its selection state.
 */
public class FocusGroupsBean implements Serializable{
	public String mid;//组类型
	public String id;//指标id
	public String name ;//指标名字
	public boolean isCheck ;//选中状态
	public String pid  ;//咨询对象id
	public String packName;
}
