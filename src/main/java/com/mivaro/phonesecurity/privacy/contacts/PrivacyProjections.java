/*
 * Column lists passed as projections to the privacy URIs. Callers read cursor values by position,
 * and DeletePrivacyTask depends on the order of CALL_COLUMNS and SMS_COLUMNS, so reordering an
 * array shifts the indexes its users read.
 */
package com.mivaro.phonesecurity.privacy.contacts;

public final class PrivacyProjections {

	public static final String[] NAME_COLUMNS = new String[]{
		"_id",
		"custom_name",
		"phone_number",
	};
	
	public static final String[] SUMMARY_COLUMNS = new String[]{
		"_id",
		"custom_name",
		"phone_number",
		"type",
		"_count",
		"read_sum",
		"date"
	};
	
	public static final String[] SMS_SUMMARY_COLUMNS = new String[]{
		"_id",
		"custom_name",
		"phone_number",
		"data",
		"_count",
		"read_sum",
		"date",
		"sim_id",
		"trans_type"
	};
	
	public static final String[] SMS_COLUMNS = new String[]{
		"_id",
		"custom_name",
		"phone_number",
		"date",
		"data",
		"sim_id",
		"trans_type",
		"read_staus",
	};
	
	public static final String[] CALL_COLUMNS = new String[]{
		"_id",
		"custom_name",
		"phone_number",
		"date",
		"duration",
		"sim_id",
		"type",
		"read_staus"
	};
	
	public static final String[] SMS_BRIEF_COLUMNS = new String[]{
		"_id",//0
		"data",//1
		"date",//2
		"sim_id",//3
		"trans_type"//4
	};
}
