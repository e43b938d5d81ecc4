/*
 * Plain holder pairing an event id with its stored amount, as read by
 * DataBaseUtil.selectAllRecord; the amount can also hold RecordEventUtil's markers -2 and -1.
 */
package com.dorrolin.androidClient.sdkevent;

/**
* 用来封装事件的ID，和该事件所发送的次数	
*/
public class EventType {	
	
	private String eventID;
	private int eventAmount;
	
	public EventType(String eventID,int eventAmount) {
		this.eventID = eventID;
		this.eventAmount = eventAmount;
	}
	
	protected EventType() {

	}
	
	public String getEventID() {
		return eventID;
	}
	protected void setEventID(String eventID) {
		this.eventID = eventID;
	}
	public int getEventAmount() {
		return eventAmount;
	}
	protected void setEventAmount(int eventAmount) {
		this.eventAmount = eventAmount;
	}

}
