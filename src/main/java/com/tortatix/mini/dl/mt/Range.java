/*
 * Holds one inclusive byte span of a download and the next offset to fetch; ranges compare by
 * start.
 */
package com.tortatix.mini.dl.mt;

public class Range implements Comparable<Range>{
	 long _start = 0;
	 long _end = 0;
	 long _current = 0;
	@Override
	public int compareTo(Range r) {
		return (int) (_start-r._start);
	}

}
