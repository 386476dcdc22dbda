/*
 * Wraps a list of ProBean2 entries and nothing else.
 */
package com.bean;

import java.util.List;

public class Service_ProBean1 {

	public List<ProBean2> list;
}
