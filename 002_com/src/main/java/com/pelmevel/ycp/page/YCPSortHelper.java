/*
 * Turns raw bytes into a string whose ordinary string order follows the order of the encoded data.
 * It Base64-encodes the bytes and then passes each character through translateMap. There the
 * character for 6-bit value 0 gets the lowest character code and value 63 the highest, unlike the
 * standard alphabet, where digits sort before letters.
 */
package com.pelmevel.ycp.page;

import com.obbenor.woodstock.util.Base64Coder;

class YCPSortHelper {
	
	// remaps the Base64 alphabet so that encoded keys sort in byte order
	private static final byte [] translateMap = new byte[256];

	static {
		// Every byte not set below stays 0, which getSortableKey treats as the end of the key.
		for (int i = 0; i < translateMap.length; i++) {
			translateMap[i]=0;
		}		
		translateMap['+'] = 'y';
		translateMap['/'] = 'z';
		translateMap['0'] = 'o';
		translateMap['1'] = 'p';
		translateMap['2'] = 'q';
		translateMap['3'] = 'r';
		translateMap['4'] = 's';
		translateMap['5'] = 't';
		translateMap['6'] = 'u';
		translateMap['7'] = 'v';
		translateMap['8'] = 'w';
		translateMap['9'] = 'x';
		// Value 0 ('A') becomes '+', value 1 becomes '/', then the values run through '0'-'9',
		// 'A'-'Z' and 'a'-'z', so mapped characters rise with the value they encode.
		translateMap['A'] = '+';
		translateMap['B'] = '/';
		translateMap['C'] = '0';
		translateMap['D'] = '1';
		translateMap['E'] = '2';
		translateMap['F'] = '3';
		translateMap['G'] = '4';
		translateMap['H'] = '5';
		translateMap['I'] = '6';
		translateMap['J'] = '7';
		translateMap['K'] = '8';
		translateMap['L'] = '9';
		translateMap['M'] = 'A';
		translateMap['N'] = 'B';
		translateMap['O'] = 'C';
		translateMap['P'] = 'D';
		translateMap['Q'] = 'E';
		translateMap['R'] = 'F';
		translateMap['S'] = 'G';
		translateMap['T'] = 'H';
		translateMap['U'] = 'I';
		translateMap['V'] = 'J';
		translateMap['W'] = 'K';
		translateMap['X'] = 'L';
		translateMap['Y'] = 'M';
		translateMap['Z'] = 'N';
		translateMap['a'] = 'O';
		translateMap['b'] = 'P';
		translateMap['c'] = 'Q';
		translateMap['d'] = 'R';
		translateMap['e'] = 'S';
		translateMap['f'] = 'T';
		translateMap['g'] = 'U';
		translateMap['h'] = 'V';
		translateMap['i'] = 'W';
		translateMap['j'] = 'X';
		translateMap['k'] = 'Y';
		translateMap['l'] = 'Z';
		translateMap['m'] = 'a';
		translateMap['n'] = 'b';
		translateMap['o'] = 'c';
		translateMap['p'] = 'd';
		translateMap['q'] = 'e';
		translateMap['r'] = 'f';
		translateMap['s'] = 'g';
		translateMap['t'] = 'h';
		translateMap['u'] = 'i';
		translateMap['v'] = 'j';
		translateMap['w'] = 'k';
		translateMap['x'] = 'l';
		translateMap['y'] = 'm';
		translateMap['z'] = 'n';
		
	}
	
	public static String getSortableKey(byte [] rawData) {
		byte [] b64data=new Base64Coder().encode(rawData);
		int len = b64data.length;

		// Stops at the first character with no mapping, such as an '=' padding character, so
		// padding never reaches the key; e.g. a padded 4-character encoding of one byte ends in
		// two '=' and the key keeps 2 characters.
		for (int i =0; i<b64data.length; i++) {
			b64data[i] = translateMap[b64data[i]];
			if (b64data[i] == 0) {
				len = i;
				break;
			}
		}
		return new String(b64data, 0, len);
	}
	
	

}
