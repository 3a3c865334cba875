/*
 * Holds one cell's MCC, MNC, cell id and lac. The constructor sets all four once, and there are no
 * setters, so they are only read afterwards.
 */
package com.lanrarex.type;

public class CellInfo {
	
	private String mcc;
	private String mnc;
	private int cellId;
	private int lac;
	
	public CellInfo(String mcc,String mnc,int cellId,int lac){
		this.mcc=mcc;
		this.mnc=mnc;
		this.cellId=cellId;
		this.lac=lac;
	}
	
	public String getMCC(){
		return this.mcc;
	}
	
	public String getMNC(){
		return this.mnc;
	}
	
	public int getCellId(){
		return this.cellId;
	}
	
	public int getLac(){
		return this.lac;
	}

}
