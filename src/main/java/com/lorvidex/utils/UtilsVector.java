package com.lorvidex.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Static helpers for lists. Ordering relies on elements implementing UtilsVectorComparator.
 */
public class UtilsVector
{
	/***********************************************************************************
	 *
	 *  appendList
	 *
	 *  Appends all elements of vector2 to the vector1.  Only a shallow copy of each
	 *  object is made.
	 *
	 *  Returns: Nothing.
	 *
	 ***********************************************************************************/

	public static <T> void appendList(List<T> vector1, List<T> vector2)
	{
		// The size is read on every pass. If both arguments are the same list, the loop never ends
		// because each add grows it.
		for (int tc = 0; tc < vector2.size(); tc++) {
			vector1.add(vector2.get(tc));
		}
	}

	/***********************************************************************************
	 *
	 *  copyList
	 *
	 *  Copies the elements of the collection 'srList' into a new list.  A shallow copy
	 *  is made for each element.
	 *
	 *  Returns: The new list.
	 *
	 ***********************************************************************************/

	public static <T> List<T> copyList(Collection<T> srList)
	{
		List<T> rslList = new ArrayList<T>();
		for (T item : srList) {
			rslList.add(item);
		}
		return rslList;
	}

    /***********************************************************************************
	 *
	 *  replaceList
	 *
	 *  Within the list 'destList', removes 'numToReplace' number of item(s) starting at
	 *  index position 'startIdx', and then inserts the list 'srList' at the same position.
	 *
	 *  If 'srList' is null then no items are inserted.
	 *
	 *  If 'startIdx' + 'numToReplace' exceeds the size of 'destList' then no action.
	 *
	 *  Returns: Nothing.
	 *
	 ***********************************************************************************/

	public static <T> void replaceList(List<T> destList, int startIdx, int numToReplace, List<T> srList)
	{
		// When the range is out of bounds, nothing is removed or inserted. A negative startIdx is
		// not rejected and lets remove throw.
		if (startIdx + numToReplace <= destList.size()) {
			for (int tc = numToReplace; tc > 0; tc--) {
				// Each removal shifts the later items down, so removing repeatedly at startIdx
				// deletes numToReplace consecutive items.
				destList.remove(startIdx);
			}
			if (srList != null) {
				// Insertion proceeds at increasing positions, which keeps srList in its original
				// order inside destList.
				for (int tc1 = 0, tc2 = startIdx; tc1 < srList.size(); tc1++, tc2++) {
					destList.add(tc2, srList.get(tc1));
				}
			}
		}
	}

    /***********************************************************************************
	 *
	 *  vectorMin
	 *
	 *  Returns the index of the smallest element within the set of vector elements indexed
	 *  by 'startIdx' to 'endIdx'.
	 *
	 *  This function will return -1 if "vect" is null or any of the parameters
	 *  'startIdx' or 'endIdx' are invalid.
	 *
	 *  The elements in "vect" must be of type 'UtilsVectorComparator'; otherwise -1
	 *  is returned.
	 *
	 ***********************************************************************************/

	public static int vectorMin(List<? extends Object> vect, int startIdx, int endIdx)
	{
		int resultIdx = -1;

		if (vect != null && startIdx >= 0 && startIdx <= endIdx && endIdx < vect.size()) {

			Object smallestSoFar = vect.get(startIdx);
			int smallestSoFarIdx = startIdx;

			// If the first element is not a comparator, the method returns -1 without scanning the
			// rest.
			if (smallestSoFar instanceof UtilsVectorComparator) {
				for (int tc = startIdx + 1; tc <= endIdx; tc++) {
					Object nextObj = vect.get(tc);
					if (!(nextObj instanceof UtilsVectorComparator)) {
						// A single non-comparator element in the range makes the whole result -1.
						smallestSoFarIdx = -1;
						break;
					}
					// The comparison is strict, so ties keep the earliest index. This makes
					// vectorSort choose the first minimum.
					if (((UtilsVectorComparator) nextObj).compareTo(((UtilsVectorComparator) smallestSoFar)) < 0) {
						smallestSoFar = nextObj;
						smallestSoFarIdx = tc;
					}
				}
				resultIdx = smallestSoFarIdx;
			}
		}

		return resultIdx;
	}

    /***********************************************************************************
	 *
	 *  vectorMax
	 *
	 *  Returns the index of the largest element within the set of vector elements indexed
	 *  by 'startIdx' to 'endIdx'.
	 *
	 *  This function will return -1 if "vect" is null or any of the parameters
	 *  'startIdx' or 'endIdx' are invalid.
	 *
	 *  The elements in "vect" must be of type 'UtilsVectorComparator'; otherwise -1
	 *  is returned.
	 *
	 ***********************************************************************************/

	public static int vectorMax(List<? extends Object> vect, int startIdx, int endIdx)
	{
		int resultIdx = -1;

		if (vect != null && startIdx >= 0 && startIdx <= endIdx && endIdx < vect.size()) {

			Object largestSoFar = vect.get(startIdx);
			int largestSoFarIdx = startIdx;

			if (largestSoFar instanceof UtilsVectorComparator) {
				for (int tc = startIdx + 1; tc <= endIdx; tc++) {
					Object nextObj = vect.get(tc);
					if (!(nextObj instanceof UtilsVectorComparator)) {
						largestSoFarIdx = -1;
						break;
					}
					// The comparison is strict, so ties keep the earliest largest element.
					if (((UtilsVectorComparator) nextObj).compareTo(((UtilsVectorComparator) largestSoFar)) > 0) {
						largestSoFar = nextObj;
						largestSoFarIdx = tc;
					}
				}
				resultIdx = largestSoFarIdx;
			}
		}

		return resultIdx;
	}

    /***********************************************************************************
	 *
	 *  vectorSort
	 *
	 *  Performs a selection sort on the vector 'vect'.
	 *
	 *  'sortOrder' is TRUE (resp. FALSE) for ascending (descending) sort order.
	 *
	 *  If 'vect' is null then no action is taken.
	 *
     *  Returns: Zero for success, else -1.
	 *
	 ***********************************************************************************/

	public static int vectorSort(List vect, boolean sortOrder)
	{
		int result = 0, i, bestSortIdx;

		if (vect != null) {

			int len = vect.size();

			// This is a selection sort with O(n²) comparisons. Lists with 0 or 1 element return 0
			// without any checks.
			for (i = 0; i < len - 1; i++) {

				// sort ascending: find the first smallest element from 'i' onwards and swap it into position 'i'
				// sort descending: as above but the first largest element

				if (sortOrder) {
					bestSortIdx = vectorMin(vect, i, len - 1);
				} else {
					bestSortIdx = vectorMax(vect, i, len - 1);
				}

				// if the best element was not found, exit immediately

				if (bestSortIdx < 0) {
					// If the sort stops part-way, the list is left partly sorted: positions before
					// i are already final.
					result = -1;
					break;
				}

				// now swap the elements if necessary

				if (i != bestSortIdx) {
					Object tempObj = vect.get(i);
					vect.set(i, vect.get(bestSortIdx));
					vect.set(bestSortIdx, tempObj);
				}
			}
		} else {
			result = -1;
		}

		return result;
	}

	/***********************************************************************************
	 *
	 *  vectorToString
	 *
	 *  Converts the vector 'vector' containing elements of native type or a string into
	 *  a string.
	 *
	 *  Each element is written as a type prefix ("i:", "l:", "f:", "d:" or "s:" for
	 *  integer, long, float, double and string resp.), followed by the element's string
	 *  value and the terminator.
	 *
	 *  Other element types are not supported.
	 *
	 *  'terminator' is a single character that is used to terminate the string
	 *  representation of each element.
	 *
	 *  Use "stringToList" to reverse the transformation for vectors of longs.
	 *
	 *  Returns: The string representation of the vector, or null if an element type
	 *           is not supported.
	 *
	 ***********************************************************************************/

	public static String vectorToString(List<? extends Object> vector, char terminator)
	{
		String str = "";
		Object obj;
		String typePrefix;

		String termStr = String.valueOf(terminator);

		for (int tc = 0; tc < vector.size(); tc++) {
			obj = vector.get(tc);
			if (obj instanceof Integer) {
				typePrefix = "i:";
				str += (typePrefix + (((Integer) obj).toString()) + termStr);
			} else if (obj instanceof Long) {
				typePrefix = "l:";
				str += (typePrefix + (((Long) obj).toString()) + termStr);
			} else if (obj instanceof Float) {
				typePrefix = "f:";
				str += (typePrefix + (((Float) obj).toString()) + termStr);
			} else if (obj instanceof Double) {
				typePrefix = "d:";
				str += (typePrefix + (((Double) obj).toString()) + termStr);
			} else if (obj instanceof String) {
				typePrefix = "s:";
				str += (typePrefix + (String) obj + termStr);
			} else {
				// Any unsupported element, including null, discards everything built so far.
				// String values are not escaped, so a terminator inside one breaks stringToList.
				str = null;
				break;
			}
		}

		return str;
	}
	
	/***********************************************************************************
	 *
	 *  stringToList
	 *
	 *  Converts a string that was previously formated by vectorToString into a list.  
	 *  This method is for String that includes only Longs.
	 *
	 *  For more information about format please see vectorToString.
	 *
	 *  Returns: The list containing elements corresponding to the string, or null if
	 *           the string is malformed.
	 *
	 ***********************************************************************************/

	public static List<Long> stringToList(String str, char terminator)
	{
		List<Long> vect = new ArrayList<Long>();

		String termStr = String.valueOf(terminator);
		
		int startIdx = 0;
		int endIdx = -1;

		int typePrefixLen = 2;
		
		// After a token, tc is set to the terminator index and then incremented, so the next read
		// begins just after it. An empty string returns an empty list.
		for (int tc = 0; tc < str.length(); tc = endIdx, tc++) {
			// Only "l:" entries are accepted. Any other prefix makes the whole result null.
			if (str.startsWith("l:" , tc)){
				startIdx = tc + typePrefixLen;

				endIdx = str.indexOf(termStr, startIdx);
				if (endIdx < 0) {
					vect = null;
					break;									// malformed string
				}
	
				String token = str.substring(startIdx, endIdx); 
				// A non-numeric token throws NumberFormatException instead of returning null.
				Long obj = new Long(Long.parseLong(token));
				vect.add(obj);
				
			}
			else {
				vect = null;			//ill formated string
				break;
			}
		}
		return vect;
	}
}
