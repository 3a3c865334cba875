/*
 * Copies the identity_ids list into a SearchUserResultInfo without converting it.
 */
package com.lanrarex.parse;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.SearchUserResultInfo;

import java.util.List;
import java.util.Map;

public class SearchUserResultInfoParser extends AbstractParser<SearchUserResultInfo>{

	@Override
	public SearchUserResultInfo parse(Map<String, Object> paramsMap)
			throws FoxflyException {
		SearchUserResultInfo searchUserResultInfo = new SearchUserResultInfo();
		// There is no try block here, so a null map or a non-list value raises an unchecked
		// exception that reaches the caller unwrapped, and the cast does not check element types.
		searchUserResultInfo.setIdentityIds((List<Integer>) paramsMap.get(ParseParams.IDENTITY_IDS));
		return searchUserResultInfo;
	}

}
