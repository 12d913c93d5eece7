/*
 * Maps user types to the integer codes 3 and 6 and back again.
 */
package com.torneto.service.service;

public enum UserType {
    MPLANET, ZSWL;
    
    private static final int MPLANET_DIGIT = 3;
    private static final int ZSWL_DIGIT = 6;
    
    public static int toInt(UserType userType) {
        int type = MPLANET_DIGIT;
        switch(userType) {
        case MPLANET:
            break;
        case ZSWL:
            type = ZSWL_DIGIT;
            break;
        }
        return type;
    }
    
    /**
     * Any code other than 6, for example 0 or 4, maps to MPLANET, so unknown values are not
     * rejected.
     */
    public static UserType fromInt(int type) {
        UserType userType = MPLANET;
        switch(type) {
        case MPLANET_DIGIT:
            break;
        case ZSWL_DIGIT:
            userType = ZSWL;
            break;
        }
        return userType;
    }
}
