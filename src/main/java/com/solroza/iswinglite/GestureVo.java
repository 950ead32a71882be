/*
 * Holds one gesture row: its id, the app bound to it and one extra field, with the column names
 * that GestureDataHelper uses. It is Serializable so that GestureDetail can put it in an Intent
 * extra.
 */
package com.solroza.iswinglite;

import java.io.Serializable;

public class GestureVo implements Serializable {
	private static final long serialVersionUID = -4480406345603285713L;

	public final static String GESTID = "gestid";
	public final static String BINDAPP = "bindapp";
    public final static String OTHER1 = "other1";
    
	private String gestid;
	private String bindapp;
	private String other1;

	public String getGestid() {
		return gestid;
	}

	public void setGestid(String gestid) {
		this.gestid = gestid;
	}

	public String getBindapp() {
		return bindapp;
	}

	public void setBindapp(String bindapp) {
		this.bindapp = bindapp;
	}

	public String getOther1() {
		return other1;
	}

	public void setOther1(String other1) {
		this.other1 = other1;
	}

}
