package com.elrolin.anframe.data.result;

/**
 * Gson fills these fields by name, so they must match the JSON keys.
 */
public class BaseResult {
	
	//return code indicating whether success
	public int result_code;
	
	//info message for failure info
	public String result_msg;
}
