/*
 * Holds one tracking event's name, tracking value and offset as strings, plus two flags; both
 * flags start false and change only through their setters.
 */
package com.brilavik.common.network.data;

import java.io.Serializable;

/**
 * One tracking event of a video ad; check marks it for sending, send whether it was sent.
 */
public class DataTracking implements Serializable {

	private String event;
	private String event_traking;
	private String offset;
	private boolean check;
	/**
	 * There is no getter, so the send flag can be seen only in the toString output.
	 */
	private boolean send;

	@Override
	public String toString() {
		String str = "";

		str += (" event : " + event + "\n");
		str += (" event_traking : " + event_traking + "\n");
		str += (" offset : " + offset + "\n");
		str += (" check : " + check + "\n");
		str += (" send : " + send + "\n");
		return str;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public void setEvent_traking(String event_traking) {
		this.event_traking = event_traking;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public void setSend(boolean send) {
		this.send = send;
	}
}
