/*
 * Orders contacts by initial: "@" comes first, "#" comes last, and other initials follow string
 * order.
 */
package com.velvoto.utils;

import java.util.Comparator;

public class PinyinComparator implements Comparator<ContactDate> {

	@Override
	public int compare(ContactDate lhs, ContactDate rhs) {

		if (lhs.getInitial().equals(rhs.getInitial())) {
			return 0;
		} else if ((lhs.getInitial().equals("@") || rhs.getInitial().equals("#"))) {
			return -1;
		} else if ((lhs.getInitial().equals("#") || rhs.getInitial().equals(
				"@"))) {
			return 1;
		} else {
			return lhs.getInitial().compareTo(rhs.getInitial());
		}
	}

}
