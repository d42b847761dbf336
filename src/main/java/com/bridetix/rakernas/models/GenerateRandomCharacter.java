/*
 * Builds random strings by picking characters one at a time from a fixed 62-character alphabet of
 * lowercase letters, uppercase letters and digits; both public methods draw each index from
 * getRandomNumber.
 */
package com.bridetix.rakernas.models;

import java.util.Random;

public class GenerateRandomCharacter {
    /**
     * Default length for the no-argument overload, so it always returns five characters, for
     * example "aZ3k9".
     */
    private int RANDOM_STRING_LENGTH = 5;
    private static final String CHAR_LIST =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

    public String generateRandomString(){
        StringBuffer randStr = new StringBuffer();
        for(int i=0; i<RANDOM_STRING_LENGTH; i++){
            int number = getRandomNumber();
            char ch = CHAR_LIST.charAt(number);
            randStr.append(ch);
        }
        return randStr.toString();
    }

    public String generateRandomString(int lenght){
        StringBuffer randStr = new StringBuffer();
        // A zero or negative length skips the loop and returns an empty string.
        for(int i=0; i<lenght; i++){
            int number = getRandomNumber();
            char ch = CHAR_LIST.charAt(number);
            randStr.append(ch);
        }
        return randStr.toString();
    }

    private int getRandomNumber() {
        int randomInt = 0;
        Random randomGenerator = new Random();
        // nextInt(62) returns 0 to 61, so the value is always a valid index into CHAR_LIST.
        randomInt = randomGenerator.nextInt(CHAR_LIST.length());
        if (randomInt - 1 == -1) {
            return randomInt;
        } else {
            return randomInt;
        }
    }
}
