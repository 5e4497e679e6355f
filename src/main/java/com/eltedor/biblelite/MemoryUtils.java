/*
 * Builds the card layout for a round. map_cardtype maps a card type name to four drawable ids.
 * createMap fills cardnum slots with each id twice in a row, then hands them to shuffle, which
 * returns a random order. addArrayToList appends an array's values to the given list and returns
 * that same list.
 */
package com.eltedor.biblelite;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class MemoryUtils 
{
	public static final int[] mBook1Memory = {R.drawable.memory1_1, R.drawable.memory1_2, R.drawable.memory1_3, R.drawable.memory1_4};
	
	public static final int[] mBook2Memory = {R.drawable.memory2_1, R.drawable.memory2_2, R.drawable.memory2_3, R.drawable.memory2_4};

	public static final HashMap<String, int[]> map_cardtype = new HashMap<String, int[]>();
	
	static
	{
		map_cardtype.put("book1", mBook1Memory);
		map_cardtype.put("book2", mBook2Memory);
	}
	
	/**
	 * Add array to list
	 * 
	 * @param foraddarray values to add
	 * @param foraddlist list to add to
	 * @return List<Integer>
	 */
	public static List<Integer> addArrayToList(int[] foraddarray,
			List<Integer> foraddlist) {
		for (int i = 0; i < foraddarray.length; i++) {
			foraddlist.add(foraddarray[i]);
		}
		return foraddlist;
	}
	
	/** Randomly produce m array */
	public static int[] createMap(int cardnum, String cardType) {
		int[] initvalues = new int[cardnum];
		
		int index = 0;
		
		// cardType must be a key of map_cardtype ("book1" or "book2").
		int[] typedata = map_cardtype.get(cardType);
		
		boolean twice=false;
		
		// Each image is used for two consecutive cards
		for (int i = 0; i < initvalues.length; i++) 
		{	
			initvalues[i]=typedata[index];
			// Example for 8 cards: 1_1, 1_1, 1_2, 1_2, 1_3, 1_3, 1_4, 1_4; index wraps to 0 past
			// the last image, so more than 8 cards reuse images.
			if(twice){index++;twice=false;}
			else{twice=true;}
			if(index>typedata.length-1){index=0;}
		}
		// Randomly sort the array
		return shuffle(initvalues);
	}
	
	public static int[] shuffle(int[] cardvalues) {
		// Works on a copy, so the caller's array keeps its order.
		int[] seed = new int[cardvalues.length];

		for (int k = 0; k < cardvalues.length; k++) 
		{
			seed[k] = cardvalues[k];
		}
		int[] ranArr = new int[cardvalues.length];
		Random ran = new Random();
		for (int i = 0; i < seed.length; i++) 
		{
			// Picks from the seed.length - i entries not yet used, then moves the last unused
			// entry into slot j; e.g. with 8 values, i = 0 and j = 3 takes seed[3] and copies
			// seed[7] over it.
			int j = ran.nextInt(seed.length - i);
			ranArr[i] = seed[j];
			seed[j] = seed[seed.length - 1 - i];
		}
		return ranArr;
	}
}
