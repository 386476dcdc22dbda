/*
 * Builds and shows an AlertDialog with a date picker and a 24-hour time picker, and writes the
 * chosen value into a TextView. The shared calendar field is set from initDateTime, parsed with
 * dateFormate, or else keeps the current time. Every date or time change goes through
 * onDateChanged, which copies both pickers into calendar, formats it into dateTime and shows it as
 * the dialog title. An optional CheckDate hook is given that calendar before the positive button
 * writes dateTime out.
 */
package com.evmelor.doctor.menzhen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evmelor.doctor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择控件
 */
public class DateTimePickDialogUtil implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener{
	   private DatePicker datePicker;
	   private TimePicker timePicker;
	   private AlertDialog ad;
	   /**
	    * Latest picker value, always in yyyy-MM-dd HH:mm whatever dateFormate is; it is what the
	    * positive button writes to the target TextView.
	    */
	   private String dateTime;
	   private String initDateTime;
	   private Activity activity;
	   private String dateFormate;
	   /**
	    * Holds the current selection: init seeds it and onDateChanged overwrites it. It starts at
	    * construction time, and that value stays if parsing initDateTime fails.
	    */
	   Calendar calendar = Calendar.getInstance();
	   private CheckDate cd;
	   
	   public DateTimePickDialogUtil(Activity activity, String initDateTime,String dateFormate){
	     this.activity = activity ;
	     this.initDateTime = initDateTime;
	     this.dateFormate = dateFormate;
	   }
	   
	   /**
	    * Uses the default pattern and formats the current time with it, so init later parses that
	    * text straight back into calendar.
	    */
	   public DateTimePickDialogUtil(Activity activity){
		    this.activity = activity ;
		    this.dateFormate= "yyyy-MM-dd HH:mm";
		    Date d = new Date( System.currentTimeMillis());
		    SimpleDateFormat format = new SimpleDateFormat(dateFormate);
		    initDateTime = format.format(d);
	   } 
	   
	   /**
	    * With a non-empty initDateTime the calendar is set by parsing it; otherwise calendar keeps
	    * its current time and initDateTime is rebuilt from its fields for the dialog title.
	    */
	   public void init(DatePicker datePicker, TimePicker timePicker) {
	     if(initDateTime!= null && !"".equals(initDateTime) ){
	    	 getCalendarByInintDate(initDateTime);
	     }else{
	    	 initDateTime = calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) 
	    			 		+ "-" 	+ calendar.get(Calendar.DATE) + " " + calendar.get(Calendar.HOUR_OF_DAY) 
	    			 		+  ":" + calendar.get(Calendar.MINUTE);
	     }
	     datePicker.init(calendar.get(Calendar.YEAR),
	                     calendar.get(Calendar.MONTH),
	                     calendar.get(Calendar.DAY_OF_MONTH),
	                     this);
	     timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
	     timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	     
	   } 
	   public AlertDialog dateTimePicKDialog(final TextView inputDate) {
	     LinearLayout dateTimeLayout = (LinearLayout) activity
	         .getLayoutInflater().inflate(R.layout.dialog_datetime_view, null);
	     datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
	     timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
	     init(datePicker, timePicker);
	     timePicker.setIs24HourView(true);
	     timePicker.setOnTimeChangedListener(this);
	     ad = new AlertDialog.Builder(activity)
	         .setTitle(initDateTime)
	         .setView(dateTimeLayout)
	         .setPositiveButton("设置", new DialogInterface.OnClickListener() {
	           @Override
	           public void onClick(DialogInterface dialog, int whichButton) {
	             // A CheckDate that rejects the calendar leaves inputDate unchanged.
	             if(cd!= null && !cd.checkDate(calendar)){
	            	 return;
	             }
	             inputDate.setText(dateTime);
	             dialog.dismiss();
	           }
	         })
	         .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	           @Override
	           public void onClick(DialogInterface dialog, int whichButton) {
	             dialog.dismiss();
	           }
	         })
	         .show();
	     
	     // Runs after show() because onDateChanged calls ad.setTitle and ad is only assigned here;
	     // it also fills dateTime, so confirming without touching the pickers still writes a
	     // value.
	     onDateChanged(null, 0, 0, 0);
	     return ad;
	   }
	   @Override
	   public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
	     onDateChanged(null, 0, 0, 0);
	   }
	   @Override
	   public void onDateChanged(DatePicker view, int year, int monthOfYear,
	       int dayOfMonth) {
	         // The arguments are ignored and both pickers are read directly, which is why the time
	         // listener and the dialog builder can call this with null and zeros.
	         calendar
	                .set(datePicker.getYear(), datePicker.getMonth(),
	                     datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
	                     timePicker.getCurrentMinute());
	         SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	         dateTime= sdf.format(calendar.getTime()); 
	     ad.setTitle(dateTime);
	   }
	   
	   public void setCD (CheckDate cd){
		   this.cd = cd;
	   }
	   
	   public interface CheckDate{
		   public boolean checkDate(Calendar c);
	   }
	   
	   /**
	    * Parses with dateFormate, so initDateTime must match that pattern; on ParseException the
	    * trace is printed and calendar is returned unchanged.
	    */
	   private Calendar getCalendarByInintDate(String initDate ){
		   SimpleDateFormat sdf = new SimpleDateFormat();
		   sdf.applyPattern(this.dateFormate);
		   Date date;
			try {
				date = sdf.parse(initDate);
				calendar.setTime(date);			
			} catch (ParseException e) {
				e.printStackTrace();
			}
		  return calendar;
	   }
}
