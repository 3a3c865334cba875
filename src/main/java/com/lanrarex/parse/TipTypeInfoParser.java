/*
 * Reads one tip type from a map: its type name, the type_en string and the numeric type_id,
 * wrapping any exception in ParseException. TipInfoParser reads the same type and type_id keys.
 */
package com.lanrarex.parse;

import com.lanrarex.error.FoxflyException;
import com.lanrarex.error.ParseException;
import com.lanrarex.type.TipTypeInfo;

import java.util.Map;

public class TipTypeInfoParser extends AbstractParser<TipTypeInfo> {

	@Override
	public TipTypeInfo parse(Map<String, Object> map) throws FoxflyException {
		try {
			TipTypeInfo tipTypeInfo = new TipTypeInfo();
			tipTypeInfo.setType(asString(map.get(ParseParams.TYPE)));
			tipTypeInfo.setTypeEn(asString(map.get(ParseParams.TYPE_EN)));
			tipTypeInfo.setTypeId(asInt(map.get(ParseParams.TYPE_ID)));
			return tipTypeInfo;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

}
