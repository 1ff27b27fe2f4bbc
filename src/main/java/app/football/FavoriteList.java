/*
 * Keeps favorite ids in an array of NamedItem, building a new array and replacing items on each
 * add or remove.
 */
package app.football;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavoriteList {
	public NamedItem[] items = {};
	
	public void add(String id) {
		boolean item_in_array = false;
		// Scans the whole array; when the id is already present nothing is added, so ids stay
		// unique.
		for(int i = 0; i < items.length; i++){
		    if(items[i].value.equals(id)){
		    	item_in_array = true;
		    }
		}				
		if (item_in_array == false) {
			List list = new ArrayList(Arrays.asList(items));
			NamedItem item = new NamedItem();
			item.value = id;
			list.add(item);
			items = (NamedItem[]) list.toArray(new NamedItem[list.size()]);			
		}
	}

	public void remove(String id) {
		List list = new ArrayList(Arrays.asList(items));
		// Only the first matching entry is removed; an absent id leaves the content unchanged but
		// still replaces the array with a copy.
		for(int i = 0; i < list.size(); i++){
		    if(((NamedItem)list.get(i)).value.equals(id)){
		    	list.remove(i);
		    	break;
		    }
		}
		items = (NamedItem[]) list.toArray(new NamedItem[list.size()]);
	}
	
	public boolean contains(String id) {
		for(int i = 0; i < items.length; i++){
		    if(items[i].value.equals(id)){
		    	return true;
		    } 
		}
		return false;
	}
	
}
