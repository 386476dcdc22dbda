/*
 * Extends the BaseV callbacks with a getter for the Activity the view runs in.
 */
package com.telbelix;

import android.app.Activity;

public interface DowloadEcgReportV extends BaseV {

	Activity getAct();
}
