/*
 * Wraps the list of referrals and nothing else.
 */
package com.bean;

import java.util.ArrayList;

public class ReferInfo {

	public ArrayList<Refer> referralItem;
}
