/*
 * Reorders a list in place and returns the same list: exchangeWithPage moves one page of elements
 * to the front, and randSort shuffles the list.
 */
package com.velritec.utils;

import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ListSortTool<E> {

	/**
	 * Moves page requestPage (counted from 1) to the front and keeps the order of the rest; with
	 * 10 items and pagesize 3, page 2 gives 3,4,5,0,1,2,6,7,8,9 and page 4 gives 9,0..8. A
	 * pagesize of 0 throws ArithmeticException, and a page past the end, or any page of an empty
	 * list, makes subList throw.
	 */
	public List<E> exchangeWithPage(List<E> src,int pagesize,int requestPage){
		int subStart = 0,subEnd = 0,include,exclude,pages;
		if(src.size()%pagesize == 0)pages = src.size()/pagesize;
		else pages = src.size()/pagesize+1;
		int lastRamain = src.size()%pagesize;
		if(requestPage==pages&&lastRamain!=0){
			subStart = (requestPage-1)*pagesize;
			subEnd = (requestPage-1)*pagesize+(lastRamain-1);
		}else{
			subStart = (requestPage-1)*pagesize;
			subEnd = (requestPage-1)*pagesize+pagesize-1;
		}
		include = subStart;
		exclude = subEnd+1;			
		List<E> sub = src.subList(include, exclude);
		int deleteStart = subStart+sub.size();		
		int deleteEnd = subEnd+sub.size();		
		src.addAll(0, sub);
		// The copies now sit at the front, so the originals start at sub.size() further on;
		// removing from the highest index down keeps the lower indices valid.
		for(int i=deleteEnd;i>=deleteStart;i--){
			src.remove(i);
		}
		return src;
	}
	
	public List<E> randSort(List<E> src){
		final Random r = new Random();
		Collections.shuffle(src, r);
		return src;
	}
	
	
}
