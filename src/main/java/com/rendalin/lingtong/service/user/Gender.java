/*
 * Maps the three genders to the wire codes 0, 1 and 2, as byte or int, and back. Any unrecognised
 * code reads back as SECRET.
 */
package com.rendalin.lingtong.service.user;

public enum Gender {
	SECRET,
	MALE,
	FEMALE;
	
	public final static byte SECRET_CODE = 0;
	public final static byte MALE_CODE = 1;
	public final static byte FEMALE_CODE = 2;
	
	/**
	 * gender must not be null, because switching on a null enum throws NullPointerException.
	 */
	public static byte toByteCode(Gender gender) {
		byte code;
		switch (gender) {
		case MALE:
			code = MALE_CODE;
			break;
		case FEMALE:
			code = FEMALE_CODE;
			break;
		case SECRET:
		default:
			code = SECRET_CODE;
			break;
		}
		
		return code;
	}
	
	public static int toIntCode(Gender gender) {
		int code;
		switch (gender) {
		case MALE:
			code = MALE_CODE;
			break;
		case FEMALE:
			code = FEMALE_CODE;
			break;
		case SECRET:
		default:
			code = SECRET_CODE;
			break;
		}
		
		return code;
	}
	
	/**
	 * Any code other than 1 or 2 gives SECRET. For example, 5 becomes SECRET.
	 */
	public static Gender fromByteCode(byte code) {
		Gender gender;
		switch (code) {
		case MALE_CODE:
			gender = Gender.MALE;
			break;
		case FEMALE_CODE:
			gender = Gender.FEMALE;
			break;
		case SECRET_CODE:
		default:
			gender = Gender.SECRET;
			break;
		}
		
		return gender;
	}
	
	public static Gender fromIntCode(int code) {
		Gender gender;
		switch (code) {
		case MALE_CODE:
			gender = Gender.MALE;
			break;
		case FEMALE_CODE:
			gender = Gender.FEMALE;
			break;
		case SECRET_CODE:
		default:
			gender = Gender.SECRET;
			break;
		}
		
		return gender;
	}
}
