package com.TalveDex.Entity;

/**
 * Holds the nation value as a process-wide singleton; created and cleared by TalveDexCore, and
 * null between remove and the next create.
 */
public class ExtraDataBean
{
	private static ExtraDataBean instance = null;
	private String nation;
	private String extraData;
	
	public static ExtraDataBean createExtraDataBean()
	{
		if(instance == null)
		{
			instance = new ExtraDataBean();
		}
		return instance;
	}

	public static void removeExtraDataBean()
	{
		if(instance != null)
		{
			instance = null;
		}
	}
	
	public static ExtraDataBean getExtraDataBean()
	{
		return instance;
	}

	public String getNation()
	{
		return nation;
	}

	public void setNation(String nation)
	{
		this.nation = nation;
	}
	
	/**
	 * Rebuilt on every call, so the field never keeps a stale value: nation when set, otherwise
	 * "---".
	 */
	public String getExtraData()
	{
		//自定义数据，未设置时为 "---"
		extraData = "---";
		if(getNation() != null){ 
			extraData = getNation(); 
		}
		
		return extraData;
	}
	
}
