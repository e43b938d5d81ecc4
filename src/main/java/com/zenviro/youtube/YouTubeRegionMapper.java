package com.zenviro.youtube;

import java.util.HashMap;
import java.util.HashSet;

public class YouTubeRegionMapper {

	// region codes collected once from the enums below
	private static final HashSet<String> ytRegionSet=new HashSet<String>();
	private static final HashMap<String,String> derivedRegionSet;
	static{
		for (YT_REGION value: YT_REGION.values()) ytRegionSet.add(value.name());
		derivedRegionSet=new HashMap<String,String>();
		for (SA_REGION value: SA_REGION.values()) derivedRegionSet.put(value.name(), "SA");
	}

	// returns "US" if it doesn't have it in the list
	public static String getRegion(final String theRegion) {
		// Matching ignores case, e.g. "sa" returns "SA". A null input throws here.
		final String theRegionUpper=theRegion.toUpperCase();
		if (ytRegionSet.contains(theRegionUpper)) return theRegionUpper;
		// Codes listed in SA_REGION map to "SA", e.g. "KW" gives "SA".
		if (derivedRegionSet.containsKey(theRegionUpper)) return derivedRegionSet.get(theRegionUpper);

		return "US"; // default
	}
	
	private enum YT_REGION {
        AR, AU, BE, BR, CA, CL, CO, CZ, EG, FR, DE, GB, HK, HU, IN, IE, IL, IT, JP, JO, MY, MX, MA, NL, NZ, PE, PH, PL, RU, SA, SG, ZA, KR, ES, SE, TW, AE, US
	}	

	// countries reported as the "SA" region
	private enum SA_REGION {
		KW,OM,BH,LB,SY,YE,QA
	}

}
